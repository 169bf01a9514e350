/*
 * Generic item source: fetch by index, report the count, and find an item's index.
 */
package com.evvanor.plugin.app.sdk.ui.picker;

public interface WheelAdapter<T> {
    public T getItem(int index);

    public int getItemsCount();

    public int indexOf(T o);
}
