/*
 * Receives response text, null on failure; download passes an empty string on success.
 */
package app.net.http;

public interface StringCallback {
    void onResult(String result);
}
