package com.transsion.xlauncher.library.colorpicker;

/**
 * Told of the colour that the user picked.
 */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
