package com.transsion.xlauncher.library.lightness;

/**
 * A view whose colours follow the wallpaper's lightness. PaletteUtils tells every such view in a
 * tree when the palette changed; a view implements either method.
 */
public interface LightnessProvider {
    /**
     * The palette changed; by default the view re-applies it.
     */
    default void onLightnessChanged() {
        updatePalette();
    }

    /**
     * Applies the current palette to the view.
     */
    default void updatePalette() {
    }
}
