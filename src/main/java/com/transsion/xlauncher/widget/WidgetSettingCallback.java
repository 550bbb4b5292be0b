/*
 * Click listener for the widget list that holds the settings dialog it was created for.
 */
package com.transsion.xlauncher.widget;

class WidgetSettingCallback implements WidgetListAdapter.OnItemClickListener {
    final WidgetSettingDialog dialog;

    WidgetSettingCallback(WidgetSettingDialog widgetSettingDialog) {
        dialog = widgetSettingDialog;
    }
}
