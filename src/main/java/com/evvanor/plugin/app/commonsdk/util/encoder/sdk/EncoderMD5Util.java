/*
 * Hashes a string with a JDK MessageDigest and renders the digest as lowercase hex. Both public
 * methods run the same steps and share the private hex formatter; one fixes the algorithm to MD5
 * and the other takes its name as an argument. Null text yields null rather than a digest.
 */
package com.evvanor.plugin.app.commonsdk.util.encoder.sdk;

import java.security.MessageDigest;

public class EncoderMD5Util {


    public static String encodeWithAlgorithm(String algorithm, String rawText) {
        if (rawText == null) {
            return null;
        }
        try {
            MessageDigest mDigest = MessageDigest.getInstance(algorithm);
            mDigest.update(rawText.getBytes());
            return toHexString(mDigest.digest());
        } catch (Exception e) {
            // An unknown algorithm name reaches the caller here as an unchecked exception that
            // wraps the checked one.
            throw new RuntimeException(e);
        }
    }


    public static String encodeMD5(String rawText) {
        if (rawText == null) {
            return null;
        }
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(rawText.getBytes());
            return toHexString(mDigest.digest());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    private static final char[] hexDigits =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * The builder is sized to two characters per byte, so a 16-byte MD5 digest gives 32
     * characters.
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Each byte becomes two characters, high nibble first. The 0x0f mask after the shift
            // drops the sign-extended bits, so byte -1 (0xff) gives "ff".
            sb.append(hexDigits[(b[i] >> 4) & 0x0f]);
            sb.append(hexDigits[b[i] & 0x0f]);
        }
        return sb.toString();
    }


}
