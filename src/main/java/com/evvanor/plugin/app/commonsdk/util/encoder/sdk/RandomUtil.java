/*
 * Builds short random or derived strings: 10 picks from a 36-symbol alphabet, 10 random decimal
 * digits, a sample of every seventh character of a repeated input, and a reversal. The methods
 * share no state. Three of them catch any exception, print it and return null.
 */
package com.evvanor.plugin.app.commonsdk.util.encoder.sdk;

import java.util.Random;

public class RandomUtil {




    public static String randomAlphanumeric() {
        try {
            String result = "";
            char[] chars = {'0', 'a', 'q', '1', 'b', 's', '2', 'r', 'c', '3', 't', 'd', '4', 'u', 'e', '5',
                    'g', 'v', '6', 'f', 'p', '7', 'h', 'w', '8', 'o', 'x', '9', 'i', 'j', 'k', 'l',
                    'm', 'n', 'y', 'z'};
            System.out.println("数字长度:" + chars.length);
            Random rnd = new Random();
            while (result.length() < 10) {
                // nextInt(36) matches the alphabet length, so every index is valid, and symbols
                // may repeat.
                result += chars[rnd.nextInt(36)];
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String randomDigits() {

        String str = "";
        int tmp;
        for (int i = 0; i < 10; i++) {
            // Math.random() is below 1, so the cast gives 0..9, and the result may start with 0.
            tmp = (int) (Math.random() * 10);
            str += tmp;
        }
        return str;
    }


    public static String sampleEverySeventh(String des) {
        try {
            // Repeating the input four times lets short input still give samples. For example,
            // "abc" becomes 12 chars, and indexes 0 and 7 give "ab" before 14 passes the end.
            des = des + des + des + des;
            String result = new String();
            int N = des.length();
            int i = 0;
            // The loop stops at the end of the repeated text or at 16 characters, whichever comes
            // first.
            while (i <= N - 1 && result.length() < 16) {
                result += des.charAt(i);
                i += 7;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String reverse(String orign) {
        try {
            String d = new String();
            int i = 0;
            int len = orign.length();
            while (i < len) {
                // Characters are appended from the end. A null input throws inside the try, which
                // leads to the null return.
                d += orign.charAt(len - 1 - i);
                i++;
            }
            return d;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
