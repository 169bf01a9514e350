/*
 * Static wrappers that create a fresh AesHexCipher on each call and forward encryption, decryption
 * and the hex/byte conversions to it. They keep no state and add no checks of their own.
 */
package com.evvanor.plugin.app.commonsdk.util.encoder.sdk;

import com.milevio.sdk.core.common.crypto.AesHexCipher;

public class Encryption {


    public static String encrypt(String input, String key) {
        return new AesHexCipher().encryptHexText(input, key);
    }


    public static String decrypt(String input, String key) {
        return new AesHexCipher().decryptHexText(input, key);
    }


    public static String parseByte2HexStr(byte buf[]) {
        return new AesHexCipher().bytesToHexText(buf);
    }


    public static byte[] parseHexStr2Byte(String hexStr) {
        return new AesHexCipher().hexTextToBytes(hexStr.getBytes());
    }


}
