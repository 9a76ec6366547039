package telvilia.tsa.asn;

import java.io.IOException;
import java.io.InputStream;

/** 
 * ASN.1 Chunked Input stream 
 */

class ChunkedInputStream 
    extends InputStream
{
    /** 
     * The source of the chunks
     */

    DerInputStream source;

    /**
     * The current chunk
     */

    byte[] buffer;

    /**
     * Bytes remaining
     */

    int remaining;
    
    /**
     * Offset
     */
    
    int offset;

    /**
     * Indicates if we've reached the end of the chunks
     */
    
    boolean endOfStream;

    private final DerInputStream owner;
    
    /**
     * constructs a chunked input stream.
     */

    public ChunkedInputStream(DerInputStream owner, DerInputStream source) {
        this.owner = owner;
        endOfStream = false;
        this.source = source;
    }
    
    public int read(byte b[], int off, int len)
        throws IOException 
    {
        int read  = 0,
            toRead = len;
        do {
            // is there enough in the buffer to satisfy this request?
            if (remaining >= toRead) {
                System.arraycopy(buffer, offset, b, off+read, toRead);
                remaining -= toRead;
                offset += toRead;
                return read + toRead;
            }
            // take what is left, then try reading more data
            if (remaining > 0) {
                System.arraycopy(buffer, offset, b, off+read, remaining);
                toRead -= remaining;
                read += remaining;
                remaining = 0;
            }
        } while (fill() != -1);
        
        return (read == 0) ? -1 : read;
    }
    
    public int read() 
        throws IOException 
    {
        do {
            if (remaining > 0) {
                remaining--;
                return (int)buffer[offset++] & 255;
            }
        } while (fill() != -1);
        return -1;
    }
    
    private int fill()
        throws IOException 
    {
        if (endOfStream) 
            return -1;
        buffer = source.readChunk();
        if (buffer == null) {
            endOfStream = true;
            return -1;
        }
        remaining = buffer.length;
        offset = 0;
        return remaining;
    }
    
    public void close() 
        throws IOException
    {
        source.close();
    }

}
