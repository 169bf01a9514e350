package qrcode.matrix;

import java.util.Arrays;

/**
 * Cells are stored row-major as bits[y][x], so every accessor takes (x, y) but indexes row first.
 */
public final class BitMatrix {
    public final byte[][] bits;
    public final int width;
    public final int height;

    public BitMatrix(int width, int height) {
        // New byte arrays start at 0, so a fresh matrix reads as all 0 until filled or set.
        this.bits = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    /**
     * <p>Sets all bits to the given value.</p>
     *
     * @param value The value to set
     */
    public void fill(byte value) {
        for (byte[] a : bits) {
            Arrays.fill(a, value);
        }
    }

    /**
     * <p>Gets the value stored at the requested position.</p>
     *
     * @param x The horizontal component (i.e. which column)
     * @param y The vertical component (i.e. which row)
     * @return value of given bit in matrix
     */
    public byte get(int x, int y) {
        return bits[y][x];
    }

    /**
     * Returns the live array, so writes through it change this matrix.
     */
    public byte[][] getBits() {
        return bits;
    }

    /**
     * @return The height of the matrix (i.e. number of rows)
     */
    public int getHeight() {
        return height;
    }

    /**
     * @return The width of the matrix (i.e. number of columns)
     */
    public int getWidth() {
        return width;
    }

    public void set(int x, int y, int value) {
        // Only the low 8 bits of value are kept by the byte cast.
        bits[y][x] = (byte)value;
    }

    public void setBoolean(int x, int y, boolean setValue) {
        bits[y][x] = (byte)(setValue ? 1 : 0);
    }

    /**
     * @return the matrix in ASCII art-like format
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; y++) {
            byte[] bitsY = bits[y];
            for (int x = 0; x < width; x++) {
                byte bitValue = bitsY[x];
                // Any value other than 0 or 1 prints as blank, so cells that were never set with 0
                // or 1 stay visible as gaps.
                result.append(bitValue == 0 ? " 0" : bitValue == 1 ? " 1" : "  ");
            }
            result.append('\n');
        }
        return result.toString();
    }
}
