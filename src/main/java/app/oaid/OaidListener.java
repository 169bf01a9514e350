/*
 * Callback that receives one OAID string, empty when none could be obtained.
 */
package app.oaid;

public interface OaidListener {
    void onOaid(String oaid);
}
