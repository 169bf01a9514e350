/*
 * QR error-correction levels, each holding its two-bit code and mapped back from that code through
 * a lookup table.
 */
package com.evvanor.zxing.qrcode.decoder;

public enum ErrorCorrectionLevel {

    /** 低的. */
    L(0x01),
    /** 中等. */
    M(0x00),
    /** 四分位. */
    Q(0x03),
    /** 高的. */
    H(0x02);

    // 以 bits 值为下标
    public static final ErrorCorrectionLevel[] levelsByBits = new ErrorCorrectionLevel[]{M, L, H, Q};

    /**
     * The two-bit code, not the ordinal: L is 1 and M is 0.
     */
    private final int bits;

    ErrorCorrectionLevel(int level) {
        this.bits = level;
    }

    public int getBits() {
        return this.bits;
    }

    public static ErrorCorrectionLevel forBits(int bits) {
        // Only codes 0 to 3 are valid. For example, forBits(1) returns levelsByBits[1], which is
        // L, matching L(0x01), so forBits(getBits()) always returns the same level.
        if (bits < 0 || bits >= levelsByBits.length) {
            throw new IllegalArgumentException();
        }
        return levelsByBits[bits];
    }
}
