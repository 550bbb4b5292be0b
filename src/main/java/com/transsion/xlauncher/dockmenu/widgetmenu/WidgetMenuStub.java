/*
 * An empty public class with no fields or methods.
 */
package com.transsion.xlauncher.dockmenu.widgetmenu;

public class WidgetMenuStub {
}
