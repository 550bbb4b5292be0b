package com.transsion.xlauncher.popup;

/**
 * Supplies the controller that handles this source's popup.
 */
public interface PopupSource {
    PopupController getController();
}
