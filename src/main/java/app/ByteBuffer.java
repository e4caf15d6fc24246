package app;

import java.io.OutputStream;

// An OutputStream over a byte array that grows as needed
public class ByteBuffer extends OutputStream {

    private byte[] array;
    private int size;

    public ByteBuffer(int size) {
        array = new byte[size];
    }

    // writes over b from its start
    public ByteBuffer(byte[] b) {
        array = b;
    }

    public void write(int b) {
        if (size == array.length) {
            byte[] larger = new byte[array.length * 2 + 16];
            System.arraycopy(array, 0, larger, 0, size);
            array = larger;
        }
        array[size++] = (byte)b;
    }

    public byte[] array() {
        return array;
    }

    public int size() {
        return size;
    }

    // counts n bytes that were put straight into array()
    public void advance(int n) {
        size += n;
    }
}
