/*
 * Encrypts and decrypts strings with AES and carries the ciphertext as uppercase hex text. The
 * text-level methods turn the string into bytes, run encryptAesBytes or decryptAesBytes with the
 * key's raw bytes, then convert through bytesToHexText or hexTextToBytes. The two note methods fix
 * the key, and the text-level methods return null on failure instead of throwing.
 */
package com.milevio.sdk.core.common.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密解密工具。
 *
 * <p>key 的字节直接作为 AES key 使用，密文以大写十六进制文本表示。</p>
 */
public class AesHexCipher {

    /**
     * AES 加密后转成大写十六进制文本。
     */
    public String encryptHexText(String plainText, String key) {
        try {
            // Plaintext bytes use the platform default charset, and decryptHexText decodes with
            // the same default, so both sides must run with matching defaults.
            return this.bytesToHexText(this.encryptAesBytes(plainText.getBytes(),
                    key));
        } catch (Exception e) {
            // Any failure ends here and yields null, including a key whose byte length AES
            // rejects, so callers must check for null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 两个十六进制字符转换成 1 个字节。
     */
    public final byte[] hexTextToBytes(byte[] hexBytes) {
        // Each byte needs exactly two hex characters, so an odd count cannot pair up.
        if (hexBytes.length % 2 != 0) {
            throw new IllegalArgumentException("非法数据异常!");
        }
        byte[] rawBytes = new byte[hexBytes.length / 2];
        for (int i = 0; i < hexBytes.length; i += 2) {
            String tempHex = new String(hexBytes, i, 2);
            // The pair is parsed in radix 16 and then narrowed: "FF" gives 255, which is stored as
            // byte -1. A non-hex pair throws NumberFormatException.
            rawBytes[i / 2] = (byte) Integer.parseInt(tempHex, 16);
        }
        return rawBytes;
    }

    /**
     * 1 个字节转换成两个十六进制字符。
     */
    public final String bytesToHexText(byte[] rawBytes) {
        String hexText = "";
        for (int i = 0; i < rawBytes.length; i++) {
            // Masking undoes sign extension, so byte -1 becomes 255 and prints as "ff".
            int value = rawBytes[i] & 0xFF;
            String tempHex = Integer.toHexString(value);
            // Single-digit values get a leading zero so that every byte takes two characters, e.g.
            // 10 gives "0a".
            if (tempHex.length() == 1) {
                hexText = hexText + "0";
            }
            hexText = hexText + tempHex;
        }
        return hexText.toUpperCase();
    }

    /**
     * AES 加密。
     */
    public final byte[] encryptAesBytes(byte[] plainBytes, String key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // The transformation names only the algorithm, so mode and padding are the provider's
        // defaults. The decrypt method uses the same string so that both sides agree.
        Cipher cipher = Cipher.getInstance("AES");
        // The key's bytes are used as they are, with no derivation, so their length must be one
        // AES accepts or init throws InvalidKeyException.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return cipher.doFinal(plainBytes);
    }

    /**
     * AES 解密。
     */
    public final byte[] decryptAesBytes(byte[] cipherBytes, String key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES");
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        return cipher.doFinal(cipherBytes);
    }

    /**
     * 使用固定 key 解密十六进制文本。
     */
    public String DecryptNote(String cipherHexText) {
        // Uses the same fixed key as Encryptnote and FileStorage, so text written by either can be
        // read here.
        return decryptHexText(cipherHexText, "YOUR_AES_KEY_16B");
    }

    /**
     * 十六进制密文解密为字符串。
     */
    public String decryptHexText(String cipherHexText, String key) {
        try {
            // The hex text is converted through its own bytes, decrypted, and then decoded with
            // the default charset. Odd-length input, a wrong key or bad padding all return null.
            return new String(this.decryptAesBytes(this
                    .hexTextToBytes(cipherHexText.getBytes()), key));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 使用固定 key 加密明文。
     */
    public String Encryptnote(String plainText) {
        return encryptHexText(plainText, "YOUR_AES_KEY_16B");
    }
}
