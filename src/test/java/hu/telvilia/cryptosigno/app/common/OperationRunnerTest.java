package hu.telvilia.cryptosigno.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hu.telvilia.cryptosigno.app.common.io.FileOperation;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class OperationRunnerTest {

    @Test(timeout = 10000)
    public void handsTheResultOrTheErrorToTheCallback() throws Exception {
        final List<AbstractOperation> called = new ArrayList<AbstractOperation>();
        OperationCallback callback = op -> called.add(op);
        File file = File.createTempFile("operation", ".txt");
        file.deleteOnExit();

        FileOperation good = new FileOperation(file, callback);
        good.start().join();
        FileOperation missing = new FileOperation(new File(file.getPath() + ".missing"), callback);
        missing.start().join();

        assertEquals(2, called.size());
        assertSame(good, called.get(0));
        assertNull(good.getError());
        assertEquals(file, good.getResult());
        assertSame(missing, called.get(1));
        assertTrue(missing.getError() instanceof FileNotFoundException);
        assertNull(missing.getResult());
    }
}
