/*
 * Streams one entry of a ZipArchive and counts the bytes consumed, so mark and reset can work over
 * a zip stream. mark only records the current count. reset closes the underlying stream, opens the
 * entry again from the archive's zip file and skips forward to the recorded count.
 */
package hu.telvilia.cryptosigno.app.common.certificates;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

public class ZipEntryInputStream extends InputStream {

    protected ZipEntry entry;
    protected InputStream stream;
    /**
     * Counts bytes consumed since the entry was last opened; the array reads skip adding a -1
     * end-of-stream return.
     */
    protected long position;
    protected long markPosition;
    final ZipArchive owner;

    public ZipEntryInputStream(ZipArchive owner, ZipEntry entry) throws IOException {
        this.owner = owner;
        this.entry = entry;
        this.position = 0;
        this.markPosition = 0;
        this.stream = ZipArchive.getZipFile(owner).getInputStream(entry);
    }

    public int read() throws IOException {
        position++;
        return stream.read();
    }

    public int read(byte[] b) throws IOException {
        int retval = stream.read(b);
        if (retval > -1) {
            position += retval;
        }
        return retval;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int retval = stream.read(b, off, len);
        if (retval > -1) {
            position += retval;
        }
        return retval;
    }

    public long skip(long n) throws IOException {
        long d = stream.skip(n);
        position += d;
        return d;
    }

    public int available() throws IOException {
        return stream.available();
    }

    public void close() throws IOException {
        stream.close();
    }

    public void mark(int readlimit) {
        markPosition = position;
    }

    public void reset() throws IOException {
        stream.close();
        // With the mark at the start, one reopen is enough. If AppConfig.reopenOnly is zero the
        // method returns here; otherwise it falls through and reopens again, skipping zero bytes.
        if (markPosition == 0) {
            position = 0;
            markPosition = 0;
            stream = ZipArchive.getZipFile(owner).getInputStream(entry);
            if (AppConfig.reopenOnly == 0) {
                return;
            }
        }
        // reopen the entry and skip forward to the marked position
        long mark = markPosition;
        position = 0;
        markPosition = 0;
        stream = ZipArchive.getZipFile(owner).getInputStream(entry);
        // The skip goes through this class, so position is rebuilt from the bytes actually
        // skipped, which can be fewer than mark if the underlying skip stops early.
        skip(mark);
    }

    public boolean markSupported() {
        // Returns true for any readlimit, because reset rebuilds the position by reopening the
        // entry instead of buffering data.
        return true;
    }

}
