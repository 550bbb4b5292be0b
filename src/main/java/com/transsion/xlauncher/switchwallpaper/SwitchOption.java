/*
 * Pairs an integer id with a label that may be null; both are public fields set by the
 * constructor.
 */
package com.transsion.xlauncher.switchwallpaper;

import androidx.annotation.Nullable;

public class SwitchOption {
    public int id;
    public String label;

    public SwitchOption(int i, @Nullable String l) {
        id = i;
        label = l;
    }
}
