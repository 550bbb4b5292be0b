/*
 * Contract for selectable list items: check selection, report a changed position, reset.
 */
package com.transsion.theme.local.model;

public interface LocalItemCallback {
    boolean canSelect();
    void onItemChanged(int position);
    void reset();
}
