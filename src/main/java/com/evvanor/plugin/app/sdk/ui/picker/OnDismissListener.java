/*
 * Single callback notified on dismissal, receiving an untyped object argument.
 */
package com.evvanor.plugin.app.sdk.ui.picker;

public interface OnDismissListener {
    public void onDismiss(Object obj);
}
