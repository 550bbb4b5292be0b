/*
 * Handles the guide dialog's start click: posts pm_intro_getbtn_click, opens the store page with
 * the dialog's own context, then dismisses the dialog.
 */
package app.guide;

import android.view.View;

import analytics.AthenaTracker;

import java.util.Objects;

//goto google play
class GuideGetListener implements View.OnClickListener {

  final GuideDialog dialog;

  GuideGetListener(GuideDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onClick(View v) {

    AthenaTracker.postCountEvent("pm_intro_getbtn_click");

    dialog.openStore(dialog.context);
    dialog.dismiss();
    Objects.requireNonNull(dialog);
  }
}
