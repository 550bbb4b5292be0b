/*
 * An empty marker type; SwitchMenuAdapter.onClick ignores any view whose tag is not one.
 */
package com.transsion.xlauncher.dockmenu.switchmenu;

class SwitchMenuTag {
}
