/*
 * Click listener that dismisses the HtmlDialog it was built with whenever its view is tapped.
 */
package com.transsion.xlauncher.library.engine.html;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final HtmlDialog dialog;
    DismissClickListener(HtmlDialog htmlDialog) {
        dialog = htmlDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
