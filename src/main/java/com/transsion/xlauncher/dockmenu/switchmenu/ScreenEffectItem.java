/*
 * Plain holder that pairs an effect type with its label and icon resource ids.
 */
package com.transsion.xlauncher.dockmenu.switchmenu;

class ScreenEffectItem {

    int effectId;

    int nameResId;

    int iconResId;
}
