package hu.telvilia.cryptosigno.app.common.io;

import hu.telvilia.cryptosigno.app.common.AbstractOperation;
import hu.telvilia.cryptosigno.app.common.OperationCallback;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * An operation on a file chosen by the user: the run checks that the file can be read and gives
 * the file as its result.
 */
public class FileOperation extends AbstractOperation {

    private final File file;

    public FileOperation(File file, OperationCallback callback) {
        super(callback);
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public Object perform() throws Exception {
        if (!file.isFile() || !file.canRead()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        return file;
    }
}
