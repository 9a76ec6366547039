/*
 * Buffers output so that toByteArray returns the written blocks in reverse order of writing, with
 * each block keeping its own byte order; writing {1,2} then {3,4} stores 2,1,4,3 and returns
 * 3,4,1,2.
 */
package telvilia.tsa.asn;

import java.io.ByteArrayOutputStream;

/**
 * Byte array output stream that reverses each written block
 * and the final byte array.
 */

class ReversingOutputStream extends ByteArrayOutputStream
{

    public ReversingOutputStream(int outputSize) {
        super(outputSize);
    }


    public void write(byte b[], int off, int len) {
        byte[] b2 = new byte[len];
        System.arraycopy(b, off, b2, 0, len);
        super.write(reverse(b2), 0, len);
    }


    public void write(byte b[]) {
        byte b2[] = b.clone();
        super.write(reverse(b2), 0, b2.length);
    }
    

    public void write(int b) {
        super.write(b);
    }
    

    private byte[] reverse(byte b[]) {
        for (int i = 0, j = b.length-1; i < j; i++, j--) {
            byte temp = b[i];
            b[i] = b[j];
            b[j] = temp;
        }
        return b;
    }


    /**
     * Reversing the whole buffer undoes each block's own reversal and also flips the order of the
     * blocks.
     */
    public synchronized byte[] toByteArray() {
        return reverse(super.toByteArray());
    }
}
