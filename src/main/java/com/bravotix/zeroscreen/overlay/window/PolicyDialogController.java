/*
 * Shows a PolicyWindow in a transparent dialog window that is added straight to the WindowManager,
 * using the token from the zero-screen manager's window params. show() attaches the decor view and
 * sets shown, while showPolicy() fills the content and installs a dismiss hook that removes the
 * decor view, clears shown and forwards to the DialogInterface listener. hide() removes the view
 * directly. Both removal paths use the windowManager that show() assigns, and updateLayout()
 * re-applies gravity on foldable screens while shown.
 */
package com.bravotix.zeroscreen.overlay.window;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import androidx.annotation.NonNull;

import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;

import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.LauncherUtils;

public class PolicyDialogController extends ContextThemeWrapper {
    private final Dialog dialog;
    public final Window window;
    public WindowManager windowManager;

    private Context context;

    /**
     * True only between a successful addView in show() and a removal by hide() or the dismiss
     * hook.
     */
    private boolean shown;

    /**
     * Reused across shows and by updateLayout(), so values from the last show() persist.
     */
    private LayoutParams layoutParams = new LayoutParams();
    private DialogInterface.OnDismissListener dismissListener;
    public PolicyWindow policyWindow;

    public PolicyDialogController(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.dialog = new Dialog(context, R.style.TransparentWindowTheme);
        this.window = dialog.getWindow();
        if (LauncherUtils.isFlagTwo) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public void hide(){
        try {
            if (window != null) {
                // shown is cleared before removal, so it reads false even if removeView throws.
                shown = false;
                windowManager.removeView(window.getDecorView());
            }
        } catch (Exception e) {
            // the decor view may not be attached
        }
    }

    /**
     * Re-applies gravity from Utils.getDialogGravity to the attached decor view; does nothing on
     * non-foldable screens or while hidden.
     */
    public void updateLayout() {
        if (FoldableScreenUtils.isFoldableScreen && shown) {
            layoutParams.gravity = Utils.getDialogGravity(context);
            windowManager.updateViewLayout(window.getDecorView(), layoutParams);
        }
    }

    public boolean isShowing() {
        return shown;
    }

    public void showPolicy(int type, String agreementUrl, String privacyUrl, boolean isUpdate, int sourceId) {
        if (policyWindow == null) {
            policyWindow = new PolicyWindow(context);
        }
        // Replaces any earlier dismiss hook; the DialogInterface passed on is the inner dialog,
        // which is never shown itself.
        policyWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                windowManager.removeView(window.getDecorView());
                shown = false;
                if (null != dismissListener) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
        policyWindow.setConfigData(type, agreementUrl, privacyUrl, isUpdate, sourceId);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void show() {
        ZeroScreenProxy zeroScreenManager = ZeroScreenProxyImpl.sZeroScreenManager;
        if (zeroScreenManager != null) {
            if (window != null) {
                LayoutParams params = zeroScreenManager.getWindowParams();
                if(params != null){
                    IBinder token = params.token;
                    // The window is added only with a token that is present and whose binder is
                    // still alive; otherwise the error is logged and nothing is shown.
                    if (token != null && token.isBinderAlive()) {
                        if (policyWindow == null) {
                            policyWindow = new PolicyWindow(context);
                        }
                        window.setWindowAnimations(R.style.OsInputDialogAnimStyle);
                        // Assigned here, so hide(), updateLayout() and the dismiss hook depend on
                        // show() having reached this point.
                        windowManager = window.getWindowManager();
                        layoutParams.width = context.getResources()
                                .getDimensionPixelOffset(R.dimen.dialog_width);
                        layoutParams.height = LayoutParams.WRAP_CONTENT;
                        // The window type depends on LauncherUtils.isAndroidNMr1; either way the
                        // token below ties the window to the zero-screen manager's window.
                        layoutParams.type = LauncherUtils.isAndroidNMr1 ? LayoutParams.TYPE_DRAWN_APPLICATION : LayoutParams.TYPE_APPLICATION;
                        layoutParams.token = params.token;
                        layoutParams.format = PixelFormat.TRANSPARENT;
                        layoutParams.dimAmount = 0.3f;
                        layoutParams.x = 0;
                        layoutParams.y = 0;
                        layoutParams.gravity = Utils.getDialogGravity(context);
                        layoutParams.flags &= ~LayoutParams.FLAG_TRANSLUCENT_STATUS;
                        layoutParams.flags &= ~LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                        layoutParams.flags &= ~LayoutParams.FLAG_NOT_FOCUSABLE;
                        // Sets the final flags: laid out in screen without limits, drawing system
                        // bar backgrounds, and dimming what is behind at dimAmount 0.3.
                        layoutParams.flags = LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                                | LayoutParams.FLAG_LAYOUT_INSET_DECOR | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_DIM_BEHIND;
                        window.setContentView(policyWindow);
                        windowManager.addView(window.getDecorView(), layoutParams);
                        shown = true;
                        return;
                    }
                }
                // Reached when params or its token is missing or dead; a null manager or window
                // returns silently.
                ZLog.e("PolicyDialogController","token error!");
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, and this wrapper is not one.
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), options);
    }

    public interface OnDismissListener{
        void onDismiss();
    }
}
