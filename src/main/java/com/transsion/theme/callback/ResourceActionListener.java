/*
 * Listener contract through which an implementer receives changes to a range, selection, name,
 * single item values and enabled state.
 */
package com.transsion.theme.callback;

public interface ResourceActionListener {
    void onRangeChanged(int from, int to);
    void onIndexSelected(int index);
    void onNameChanged(String name);
    void onItemUpdated(int position, String value);
    void onEnabledChanged(boolean enabled);
}
