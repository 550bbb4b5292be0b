/*
 * Closes the preview dialog's drag panel on a tap outside the sheet, unless the owner's listener
 * handles the tap as a back press.
 */
package com.transsion.xlauncher.themewidget;

import android.view.View;

import com.transsion.xlauncher.library.bottomsheet.LauBottomSheetPanel;

class OutsidePanelClickListener implements View.OnClickListener {
    final ThemePreviewDialog owner;

    OutsidePanelClickListener(ThemePreviewDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View view) {
        // A true result means the panel only went from the detail view back to the list.
        if (owner.getListener() == null || !((ThemeWidgetPanel) owner.getListener()).handleBackPressed()) {
            LauBottomSheetPanel panel = owner.getDragPanel();
            if (panel != null) {
                panel.animateHide();
            }
        }
    }
}
