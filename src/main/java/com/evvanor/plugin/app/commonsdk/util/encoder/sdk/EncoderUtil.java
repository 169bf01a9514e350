/*
 * Static facade that forwards both hashing calls unchanged to EncoderMD5Util, so null handling and
 * exceptions are the same as there.
 */
package com.evvanor.plugin.app.commonsdk.util.encoder.sdk;

public class EncoderUtil {

    public static String encode(String algorithm, String rawText) {
        return EncoderMD5Util.encodeWithAlgorithm(algorithm, rawText);
    }


    public static String encodeByMD5(String orign) {
        return EncoderMD5Util.encodeMD5(orign);
    }
}
