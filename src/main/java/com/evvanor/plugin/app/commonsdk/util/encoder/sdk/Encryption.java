package com.evvanor.plugin.app.commonsdk.util.encoder.sdk;

public class Encryption {


    public static String encrypt(String input, String key) {
        return EncryptionNextUtil.encrypt(input, key);
    }


    public static String decrypt(String input, String key) {
        return EncryptionNextUtil.decrypt(input, key);
    }


    public static String parseByte2HexStr(byte buf[]) {
        return EncryptionNextUtil.parseByte2HexStr(buf);
    }


    public static byte[] parseHexStr2Byte(String hexStr) {
        return EncryptionNextUtil.parseHexStr2Byte(hexStr);
    }


}
