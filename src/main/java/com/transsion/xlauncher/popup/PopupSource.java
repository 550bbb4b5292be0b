package com.transsion.xlauncher.popup;

/**
 * Supplies the colours of this source's popup, taken from its icon.
 */
public interface PopupSource {
    IconPalette getController();
}
