/*
 * Handles the guide dialog's skip click: posts the pm_intro_close count event, then dismisses the
 * dialog, which also runs its dismiss listener.
 */
package app.guide;

import android.view.View;

import analytics.AthenaTracker;

import java.util.Objects;

class GuideCloseListener implements View.OnClickListener {

  final GuideDialog dialog;

  GuideCloseListener(GuideDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onClick(View v) {
    AthenaTracker.postCountEvent("pm_intro_close");
    this.dialog.dismiss();
    Objects.requireNonNull(this.dialog);
  }
}
