/*
 * Single-method callback: updatePalette takes no arguments and returns nothing.
 */
package app.palette;

public interface PaletteUpdateListener {
    void updatePalette();
}
