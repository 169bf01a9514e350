/*
 * Receives an untyped result; AsyncHttp.getAsync passes a String or null.
 */
package app.net.http;

public interface ObjectCallback {
    void onResult(Object result);
}
