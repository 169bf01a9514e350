/*
 * Scores QR code matrices for mask selection and decides which cells a given mask pattern flips.
 * Each penalty reads the matrix's bit array directly, treating 1 as dark and 0 as light. Scores
 * for runs, 2x2 blocks, finder-like patterns and dark/light balance come from separate methods,
 * and calculatePenalty sums only the row and column run scores.
 */
package qrcode.matrix;

public final class MaskUtil {
    /**
     * Calculates points of the given matrix.
     *
     * @param matrix QR code matrix
     * @return points
     */
    public static int calculatePenalty(BitMatrix matrix) {
        return runPenalty(matrix, true) + runPenalty(matrix, false);
    }

    /**
     * @param matrix QR code matrix
     * @param isHorizontal whether horizontal or vertical
     * @return points
     */
    public static int runPenalty(BitMatrix matrix, boolean isHorizontal) {
        int outerLen = isHorizontal ? matrix.getHeight() : matrix.getWidth();
        int innerLen = isHorizontal ? matrix.getWidth() : matrix.getHeight();
        int count = 0;
        byte[][] bits = matrix.getBits();
        for (int outer=0; outer < outerLen; outer++) {
            int num = 0;
            // lastBit starts at -1, which no 0 or 1 cell equals, so every row or column opens with
            // a fresh run.
            byte lastBit = -1;
            for (int inner=0; inner < innerLen; inner++) {
                byte curBit = isHorizontal ? bits[outer][inner] : bits[inner][outer];
                if (curBit == lastBit) {
                    num++;
                } else {
                    // A run of n >= 5 equal cells scores 3 + (n - 5); for example a run of 7
                    // scores 5 and a run of 4 scores nothing.
                    if (num >= 5) {
                        count += 3 + (num - 5);
                    }
                    lastBit = curBit;
                    num = 1;
                }
            }
            // The final run of a line is scored here, since no differing cell follows it to close
            // it inside the loop.
            if (num >= 5)
                count += 3 + num - 5;
        }
        return count;
    }

    /**
     * @param matrix QR code matrix
     * @return points
     */
    public static int blockPenalty(BitMatrix matrix) {
        byte[][] bits = matrix.getBits();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int count = 0;
        // Each 2x2 square of equal cells counts once and squares overlap, so a solid 3x3 area
        // holds four squares and scores 12.
        for (int row=0; row < height-1; row++) {
            byte[] nextRow = bits[row+1];
            byte[] curRow = bits[row];
            for (int col=0; col < width-1; col++) {
                byte pixelCol = curRow[col];
                if (pixelCol == curRow[col+1] &&
                    pixelCol == nextRow[col] && pixelCol == nextRow[col+1]) {
                    count++;
                }
            }
        }
        return 3 * count;
    }

    /**
     * @param matrix QR code matrix
     * @return points
     */
    public static int finderPenalty(BitMatrix matrix) {
        byte[][] bits = matrix.getBits();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int count = 0;
        for (int row=0; row < height; row++) {
            byte[] arr = bits[row];
            for (int col=0; col < width; col++) {
                // Matches the 1011101 dark/light pattern starting at col and counts it when the
                // four cells before or after it are light; those ranges are clipped at the edge,
                // so a pattern touching the border counts.
                if (col+6 < width &&
                    arr[col] == 1 && arr[col+1] == 0 && arr[col+2] == 1 &&
                    arr[col+3] == 1 && arr[col+4] == 1 && arr[col+5] == 0 && arr[col+6] == 1 &&
                    (isWhiteRange(arr, col-4, col) ||
                        isWhiteRange(arr, col+7, col+11))) {
                    count++;
                }
                // The same test runs down the column from row; each horizontal or vertical hit
                // adds one, and every hit is worth 40 points.
                if (row+6 < height &&
                    bits[row][col] == 1 && bits[row+1][col] == 0 && bits[row+2][col] == 1 &&
                    bits[row+3][col] == 1 && bits[row+4][col] == 1 &&
                    bits[row+5][col] == 0 && bits[row+6][col] == 1 &&
                    (isWhiteColumnRange(bits, col, row-4, row) ||
                        isWhiteColumnRange(bits, col, row+7, row+11))) {
                    count++;
                }
            }
        }
        return count * 40;
    }

    /**
     * @param matrix QR code matrix
     * @return points
     */
    public static int balancePenalty(BitMatrix matrix) {
        byte[][] bits = matrix.getBits();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int blackBits = 0;
        for (int row=0; row < height; row++) {
            byte[] arr = bits[row];
            for (int col=0; col < width; col++) {
                if (arr[col] == 1) {
                    blackBits++;
                }
            }
        }
        int totalBits = height * width;
        // avg is |2 * dark - total|, twice the distance from a half-dark matrix.
        int avg = blackBits * 2 - totalBits;
        if (avg < 0) {
            avg = -avg;
        }
        // Integer division floors the result, so each full 5% away from half dark adds 10 points;
        // e.g. 60 dark of 100 gives 20 * 10 / 100 = 2, scoring 20. A 0x0 matrix divides by zero
        // and throws ArithmeticException.
        avg = avg * 10 / totalBits;
        return avg * 10;
    }

    /**
     * @param pattern QR code pattern
     * @param x Horizontal position
     * @param y Vertical position
     * @return true if given cell must be masked.
     */
    public static boolean isMasked(int pattern, int x, int y) {
        int t;
        // Each case yields zero exactly at the cells the pattern masks; pattern 0 masks cells
        // where x + y is even, so (0,0) is masked and (1,0) is not.
        switch (pattern) {
            case 0: t = ((y + x) & 0x1); break;
            case 1: t = (y & 1); break;
            case 2: t = (x % 3); break;
            case 3: t = ((y + x) % 3); break;
            case 4: t = (((y / 2) + (x / 3)) & 1); break;
            // Cases 5 and 6 reuse t to hold x * y before reducing it; for x=2, y=3, t=6 gives 0 +
            // 0, so the cell is masked under both.
            case 5: t = ((t = (y * x)) % 3) + (t & 1); break;
            case 6: t = (((t = (y * x)) % 3) + (t & 1)) & 1; break;
            case 7: t = ((((y + x) & 1) + ((y * x) % 3)) & 1); break;
            // Only patterns 0 to 7 are accepted; any other value throws.
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + pattern);
        }
        return t == 0;
    }

    /**
     * Checks the half-open range [start, end) after clipping it to the array, so a range lying
     * wholly outside returns true.
     */
    public static boolean isWhiteRange(byte[] arr, int start, int end) {
        start = Math.max(start, 0);
        end = Math.min(end, arr.length);
        for (int i=start; i < end; i++) {
            if (arr[i] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Column counterpart of isWhiteRange, clipping the row range to [0, bits.length).
     */
    public static boolean isWhiteColumnRange(byte[][] bits, int col, int start, int end) {
        start = Math.max(start, 0);
        end = Math.min(end, bits.length);
        for (int i=start; i < end; i++) {
            if (bits[i][col] == 1) {
                return false;
            }
        }
        return true;
    }
}
