/*
 * Mutable pair of an int index and an enabled flag, defaulting to 0 and false.
 */
package com.transsion.theme.holder;

public class ViewState {
    /**
     * Read and written only through getIndex and setIndex.
     */
    private int value;
    private boolean enabled;

    public int getIndex() {
        return value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIndex(int index) {
        value = index;
    }
}
