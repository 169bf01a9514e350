/*
 * Derives a string of up to 16 characters by taking every seventh character of the input repeated
 * four times.
 */
package app.account.storage2;

public class KeyGenerator {
    public static String generateKey(String input) {
        try {
            String expandedInput = input + input + input + input;
            String result = new String();
            int len = expandedInput.length();
            // Example: "abcdefghij" becomes 40 characters, and indices 0, 7, 14, 21, 28 and 35
            // give "ahebif". Reaching 16 characters needs an input of at least 27 characters, and
            // empty input yields "".
            for (int i = 0; i <= len - 1 && result.length() < 16; i += 7) {
                result += expandedInput.charAt(i);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
