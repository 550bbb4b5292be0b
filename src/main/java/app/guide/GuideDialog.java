/*
 * Full-screen guide dialog that sends the user to the store page of the package held in
 * packageName. onCreate must run first: it makes the window transparent and edge to edge, inflates
 * pm_dialog_guide, wires the start button to GuideGetListener and the skip icon to
 * GuideCloseListener, posts pm_intro_show and resets the exit flag. Both buttons and the back key
 * close the dialog through the overridden dismiss, which notifies the registered DismissListener
 * once the dialog is gone. openStore and startIntentSafely catch and print launch failures instead
 * of throwing them.
 */
package app.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;

import analytics.AthenaTracker;
import app.util.CommonUtils;

public class GuideDialog extends Dialog {

    /**
     * Kept package-visible because GuideGetListener passes it back into openStore.
     */
    Context             context;
    /**
     * Optional; while null, dismiss only closes the dialog.
     */
    private DismissListener dismissListener;
    //constant
    private String          packageName   = "com.transsion.phonemaster";
    /**
     * Keeps pm_intro_exit to one post per onCreate, since back or home arrives as several key
     * events (down and up) while the dialog shows.
     */
    private boolean exitReported = false;

    private TextView        startButton;
    private ImageView   skipButton;

    public GuideDialog(@NonNull Context context) {
        super(context, R.style.PhoneMasterDialog);
        this.context = context;
    }

    public void openStore(Context context) {
        if (context != null) {
            // The Play Store lookup picks the route: if it throws or finds nothing, the method
            // skips to the https page below.
            PackageInfo packageInfo = null;
            try {
              packageInfo = context.getApplicationContext()
                  .getPackageManager()
                  .getPackageInfo("com.android.vending", 0);
            } catch (Throwable t) {

            }
            if (packageInfo != null) {
              Intent intent = new Intent(Intent.ACTION_VIEW);
              intent.setPackage("com.android.vending");
              Uri uri = Uri.parse(CommonUtils.newBuilderWithString("market://details?id=").append(packageName).toString());
              intent.setData(uri);
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              try {
                startIntentSafely(context, intent);
              } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                try {
                  startIntentSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                } catch (Exception e2) {
                  e2.printStackTrace();
                }
              }
              // Returning here keeps the web fallback below from opening a second activity after
              // the store app was tried.
              return;
            }
        }

        // Reached only when no store app was found; a null context launches nothing at all.
        if (context != null) {
            try {
                startIntentSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity; launch
     * failures are printed and swallowed, so callers get no error signal.
     */
    public void startIntentSafely(Context context, Intent launchIntent) {
        if (!(context instanceof Activity)) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener runs after super.dismiss, so it sees the dialog already closed.
     */
    @Override public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Only records the exit event; the key still goes through normal dispatch, so back keeps
     * closing the dialog.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            if (!exitReported) {
                AthenaTracker.postCountEvent("pm_intro_exit");
                exitReported = true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Routes back presses through the overridden dismiss so the DismissListener is told.
     */
    @Override public void onBackPressed() { super.onBackPressed();dismiss();
    }


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Window window = getWindow();

        // Clearing translucent status and drawing system bar backgrounds is what lets the
        // transparent status bar color take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Adds to the decor view's existing flags rather than replacing them, so the layout
        // extends behind the status and navigation bars in immersive mode.
        int flags = window.getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        flags |= 2;

        flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.getDecorView().setSystemUiVisibility(flags);

        setContentView(R.layout.pm_dialog_guide);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT);
        // Outside taps are ignored, so only the buttons or the back key close the dialog.
        setCanceledOnTouchOutside(false);

        startButton = (TextView) findViewById(R.id.btn_start);
        skipButton = (ImageView) findViewById(R.id.iv_skip);

        startButton.setOnClickListener(new GuideGetListener(this));
        skipButton.setOnClickListener(new GuideCloseListener(this));

        AthenaTracker.postCountEvent("pm_intro_show");
        // Resetting here lets a dialog that is shown again report a new exit.
        exitReported = false;
    }

    /**
   * interface dismiss
   */
    public interface DismissListener {
        /**
     * callback
     */
        void onDismiss();
    }
}
