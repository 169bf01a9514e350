/*
 * Provides static helpers for hashing and key-like strings. md5Hex digests a string's bytes and
 * renders them as lowercase hex through bytesToHex. The two derive methods sample characters at a
 * fixed stride, capped at 16, and createRandomInt builds ten random digits.
 */
package com.milevio.sdk.core.common.crypto;

import java.security.MessageDigest;

/**
 * MD5、十六进制转换与字符抽取工具。
 */
public class KeyUtil {
    /**
     * Indexed by a 4-bit value, so entries 10 to 15 give lowercase a to f.
     */
    public static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 计算字符串字节的 MD5，并返回小写十六进制文本。
     */
    public static String md5Hex(String text) {

        if (text == null) {
            return null;
        }

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(text.getBytes());

            return bytesToHex(md5.digest());
        } catch (Exception e) {
            // Checked digest failures are rethrown unchecked, whereas the derive methods return
            // null.
            throw new RuntimeException(e);
        }
    }

    /**
     * 字节数组转十六进制字符串。
     */
    public static String bytesToHex(byte[] bytes) {
        int n = bytes.length;
        StringBuilder hex = new StringBuilder(n * 2);

        for (int i = 0; i < n; i++) {

            // The shift sign-extends, so the mask keeps only the high nibble: byte 0xAB (-85)
            // gives 10 and then 11, which appends "ab".
            hex.append(hexDigits[(bytes[i] >> 4) & 0x0f]);
            hex.append(hexDigits[bytes[i] & 0x0f]);
        }

        return hex.toString();
    }

    /**
     * 每隔两个字符取一个，最多取 16 个。
     */
    public static String deriveEvery3Chars(String base) {
        // Takes indices 0, 3, 6 and so on until it has 16 characters or reaches the end. A
        // 32-character base yields 11 characters, and a null base returns null.
        try {
            String result = new String();
            int x = 0;
            int totalLen = base.length() - 1;
            while (x <= totalLen) {
                if (result.length() < 16) {
                    result = result + base.charAt(x);
                    x += 3;
                } else {
                    break;
                }
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将 base 重复四次后，每隔六个字符取一个，最多取 16 个。
     */
    public static String deriveEvery6Chars(String base) {
        try {
            // Repeating the base lets the stride-7 walk reach 16 characters: a 32-character base
            // becomes 128 characters, and indices 0 to 105 give exactly 16.
            base = base + base + base + base;
            String result = new String();
            int x = 0;
            int totalLen = base.length() - 1;
            while (x <= totalLen) {
                if (result.length() < 16) {
                    result = result + base.charAt(x);
                    x += 7;
                } else {
                    break;
                }
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String createRandomInt() {
        String result = "";
        for (int x = 0; x < 10; x++) {
            // The first digit may be 0, so the result is ten characters long but not always a
            // ten-digit number.
            int r = (int) (Math.random() * 10);
            result = result + r;
        }
        return result;
    }
}
