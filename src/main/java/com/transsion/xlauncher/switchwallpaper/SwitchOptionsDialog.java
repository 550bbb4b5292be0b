/*
 * Shows a bottom-anchored dialog that offers either a cancel action or a tappable note, plus a
 * "more" action that opens MainActivity with the extra "current_tab_name" set to "wallpaper". Call
 * setCancelMode before the dialog is first created, because onCreate reads cancelMode once to
 * decide which of the note and cancel views is visible and clickable. show() makes the dialog
 * non-cancelable and queues two delayed messages on DismissHandler: the first makes back
 * cancellation possible again after 350 ms, and the second dismisses the dialog after 3000 ms.
 * dismiss() removes both messages, so a manual close stops the pending timers.
 */
package com.transsion.xlauncher.switchwallpaper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.theme.MainActivity;

import java.lang.ref.WeakReference;

public class SwitchOptionsDialog extends Dialog implements View.OnClickListener {
    /**
     * Runs on the main looper and reaches the dialog only through a weak reference, so queued
     * messages do not keep a closed dialog in memory.
     */
    private Handler handler = new DismissHandler(this);
    private TextView switchNoteView;
    private FrameLayout cancelView, moreView;
    /**
     * Read only in onCreate, so a change made after the content view is built does not affect
     * which view is shown.
     */
    private boolean cancelMode;

    public SwitchOptionsDialog(@NonNull Context context) {
        super(context, R.style.SwitchOptionDialogStyle);
    }

    /**
     * Returns this so the call can be chained before show().
     */
    public SwitchOptionsDialog setCancelMode(boolean cancelMode) {
        this.cancelMode = cancelMode;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Without this, the 3000 ms message could still fire after a manual close and call dismiss
        // a second time.
        handler.removeMessages(DISMISS_DISABLE_BACK);
        handler.removeMessages(DISMISS_MESSAGE_ID);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The cancel view only gets this listener in cancel mode, and the note only in the other
        // mode; the "more" view is wired in both modes.
        if (vId == R.id.cancel_tv) {
            // Reset switch
            Logger.logInfo("SwitchOptionsDialog reset");
            dismiss();
        } else if (vId == R.id.more_tv || vId == R.id.switch_note) {
            // A failed launch is only logged, and the dialog is dismissed in either case.
            try {
                Context context = getContext();
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK lets the launch work even when the dialog's context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("current_tab_name", "wallpaper");
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.logErrorWithThrowable("SwitchOptionsDialog jumpToWallpaperTab error=", e);
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_switch_wp_options);
        switchNoteView = findViewById(R.id.switch_note);
        cancelView = findViewById(R.id.cancel_tv);
        moreView = findViewById(R.id.more_tv);
        if (cancelMode) {
            // INVISIBLE rather than GONE keeps the hidden view's space, so the layout has the same
            // size in both modes.
            switchNoteView.setVisibility(View.INVISIBLE);
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(this);
        } else {
            switchNoteView.setVisibility(View.VISIBLE);
            switchNoteView.setOnClickListener(this);
            cancelView.setVisibility(View.INVISIBLE);
        }
        moreView.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Context context = getContext();
        Resources res = context.getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        // Using the shorter screen side gives the same width in portrait and landscape; for
        // example, on a 1080x2400 display with a 24 px margin the width is 1080 - 48 = 1032 px.
        int width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        final int horizontalMargin = res.getDimensionPixelOffset(R.dimen.dialog_fragment_margin_horizontal);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width - horizontalMargin * 2;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        boolean isNavOn = com.transsion.xlauncher.library.widget.navbar.NavBarUtils.hasNavigationBar(context);
        // The bottom offset comes from a different dimension when a navigation bar is present.
        lp.y = res.getDimensionPixelOffset(isNavOn ? R.dimen.dialog_margin_clean_dialog_bottom_nav : R.dimen.dialog_margin_clean_dialog_bottom);
    }

    /**
     * 502 turns cancelation back on and 501 dismisses; DismissHandler tells the two apart by these
     * values.
     */
    private static final int DISMISS_DISABLE_BACK = 502;
    private static final int DISMISS_MESSAGE_ID = 501;

    @Override
    public void show() {
        super.show();
        // Set after super.show(), so that for the first 350 ms neither back nor an outside touch
        // can close the dialog.
        setCancelable(false);
        handler.sendEmptyMessageDelayed(DISMISS_DISABLE_BACK, 350);
        handler.sendEmptyMessageDelayed(DISMISS_MESSAGE_ID, 3000);
    }

    static class DismissHandler extends Handler {
        WeakReference<Dialog> dialogRef;

        public DismissHandler(Dialog dialog) {
            super(Looper.getMainLooper());
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Dialog dialog = dialogRef.get();
            // A cleared reference or a missing window means the message is dropped; any exception
            // from dismiss is swallowed.
            if (dialog != null && dialog.getWindow() != null) {
                if (msg.what == DISMISS_MESSAGE_ID) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ignore) {
                    }
                } else if (msg.what == DISMISS_DISABLE_BACK) {
                    dialog.setCancelable(true);
                }
            }
        }
    }
}
