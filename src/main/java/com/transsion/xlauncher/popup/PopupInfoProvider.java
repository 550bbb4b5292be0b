/*
 * Supplies popup information as a ValueHolder through a single method.
 */
package com.transsion.xlauncher.popup;

public interface PopupInfoProvider {
    ValueHolder getPopupInfo();
}
