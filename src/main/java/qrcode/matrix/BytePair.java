/*
 * Holds two byte arrays as a pair, exposing x as first and y as second.
 */
package qrcode.matrix;

public final class BytePair {
    public final byte[] x;
    public final byte[] y;

    public BytePair(byte[] x, byte[] y) {
        this.x = x;
        this.y = y;
    }

    public byte[] getFirst() {
        return x;
    }

    public byte[] getSecond() {
        return y;
    }
}
