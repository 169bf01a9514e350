/*
 * Single callback that receives the index of the item that was selected.
 */
package com.evvanor.plugin.app.sdk.ui.picker;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
