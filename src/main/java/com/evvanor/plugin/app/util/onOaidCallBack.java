/*
 * Receives the OAID from OaidUtil, or "" when none is available.
 */
package com.evvanor.plugin.app.util;

public interface onOaidCallBack {
    void OnResult(String oaid);
}
