/*
 * Provides a reversible byte-shift codec keyed by a fixed string. encodeString adds each UTF-8
 * byte to the key byte at the same position, cycling through the key, and writes each sum as "%n".
 * decodeNumbers extracts every digit run, subtracts the same key bytes and rebuilds UTF-8 text.
 * The class also masks email names, passes key derivation to KeyGenerator and removes a regex's
 * first match.
 */
package app.account.storage2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringCodec {
    public static final Pattern digitsPattern = Pattern.compile("\\d+");
    private static final String key = "www.publisher.example";

    public static String decodeNumbers(String encoded) {
        if (encoded == null || encoded.length() == 0) {
            return encoded;
        }
        // Only digit runs count, so any separator works and "%" is not required.
        Matcher matcher = digitsPattern.matcher(encoded);
        ArrayList<Integer> numbers = new ArrayList<>();
        while (matcher.find()) {
            try {
                // Integer.valueOf throws on a run too large for an int, and the input is then
                // returned unchanged.
                numbers.add(Integer.valueOf(matcher.group()));
            } catch (Exception e) {
                e.printStackTrace();
                return encoded;
            }
        }
        if (numbers.size() <= 0) {
            return encoded;
        }
        try {
            int len = numbers.size();
            byte[] decoded = new byte[len];
            byte[] keyBytes = key.getBytes();
            for (int i = 0; i < len; i++) {
                // Key bytes repeat with period key.length. A byte b encoded with key byte k
                // becomes b + k, between 0 and 510, and subtracting k here restores b exactly.
                decoded[i] = (byte) ((numbers.get(i).intValue() - (keyBytes[i % keyBytes.length] & 255)));
            }
            return new String(decoded, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return encoded;
        }
    }

    public static String encodeString(String original) {
        try {
            byte[] data = original.getBytes("utf-8");
            byte[] keyBytes = key.getBytes();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < data.length; i++) {
                // Both operands are masked to 0..255, so each emitted number lies between 0 and
                // 510.
                sb.append("%" + ((data[i] & 255) + (keyBytes[i % keyBytes.length] & 255)));
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return original;
        }
    }

    public static String maskEmail(String email) {
        String copy = new String(email);
        String[] parts = copy.split("@");
        String name = parts[0];
        String domain = parts[1];
        if (name.length() > 4) {
            String start = name.substring(0, 2);
            String end = name.substring(name.length() - 2, name.length());
            return start + "******" + end + "@" + domain;
        }
        return copy;
    }

    public static String generateKey(String password) {
        return KeyGenerator.generateKey(password);
    }

    /**
     * Empty input or no match returns null. Otherwise every literal occurrence of the first match
     * is removed, so "\\d+" on "a12b12c3" gives "abc3".
     */
    public static String removeMatch(String pattern, String input) {
        Pattern compiled = Pattern.compile(pattern);
        if (input.isEmpty()) {
            return null;
        }
        Matcher matcher = compiled.matcher(input);
        if (matcher.find()) {
            return input.replace(matcher.group(), "");
        }
        return null;
    }
}
