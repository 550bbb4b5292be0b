/*
 * Full-screen guide dialog with a start button and a close button. It reports show, click and exit
 * analytics events and sends the user to an app store page for a fixed package. onCreate sets up
 * the window, inflates the layout, finds the views and binds listeners, in that order. The start
 * button opens the store, dismisses the dialog and calls GuideListener.onStart. The close button
 * dismisses and calls onClose. Every dismiss goes through the overridden dismiss, which also
 * notifies an optional DismissListener.
 */
package app.guide2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.itel.launcher.R;

import ads.analytics.AnalyticsDispatcher;

/**
 * 手机大师引导对话框
 * 用于展示手机大师安装引导界面
 */
public class PhoneMasterDialog extends Dialog {
    private Context context;
    private TextView startButton;
    private ImageView closeButton;
    private GuideListener listener;
    /**
     * Package whose store page is opened; the market URI and the web fallback both append it as
     * the id value.
     */
    private String packageName = "com.example.cleaner";
    /**
     * Limits the exit event to one report; reset at the end of onCreate.
     */
    private boolean exitReported = false;

    /**
     * 引导操作监听器
     */
    public interface GuideListener {
        void onStart();
        void onClose();
    }

    public PhoneMasterDialog(Context context) {
        super(context, R.style.PhoneMasterDialog);
        this.context = context;
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // Each handler reports its event, dismisses the dialog (which also fires DismissListener),
        // then calls GuideListener if one is set.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsDispatcher.reportAthenaCountDefault("pm_intro_getbtn_click");
                openStore(context);
                dismiss();
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsDispatcher.reportAthenaCountDefault("pm_intro_close");
                dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    /**
     * 查找视图组件
     */
    private void findViews() {
        startButton = findViewById(R.id.btn_start);
        closeButton = findViewById(R.id.iv_skip);
    }

    public void openStore(Context context) {
        // Without the Play Store package, or without a context, the web page is opened through
        // startActivitySafely. With it, a market intent pinned to that package is used, with the
        // web page as fallback.
        if (context == null || !isPackageInstalled(context, "com.android.vending")) {
            if (context != null) {
                try {
                    startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.packageName)));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.android.vending");
        intent.setData(Uri.parse("market://details?id=" + this.packageName));
        // NEW_TASK is set here for every context; startActivitySafely adds it on its own only for
        // non-Activity contexts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivitySafely(context, intent);
        } catch (ActivityNotFoundException e2) {
            e2.printStackTrace();
            try {
                startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.packageName)));
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    public void setStatusBarTransparent(Window window) {
        // Below KitKat nothing changes. On Lollipop and later, the status bar becomes transparent
        // with the layout extended under it, and navigation is hidden in immersive mode. On
        // KitKat, only the translucent-status flag is applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int uiFlags = window.getDecorView().getSystemUiVisibility();
            window.getDecorView().setSystemUiVisibility(uiFlags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void dismiss() {
        // The listener runs after the dialog is dismissed, on every call, including the one from
        // onBackPressed.
        super.dismiss();
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back or Home sends the exit event once; the key is still passed on for normal handling.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) && !exitReported) {
            AnalyticsDispatcher.reportAthenaCountDefault("pm_intro_exit");
            exitReported = true;
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean isPackageInstalled(Context context, String packageName) {
        boolean result = false;
        PackageInfo packageInfo = null;
        // getPackageInfo throws when the package is absent. Any throwable is swallowed, so absence
        // or a null context yields false.
        try {
            packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Throwable th) {
        }
        if (packageInfo != null) {
            result = true;
        }
        return result;
    }

    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void startActivitySafely(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. Launch
        // failures are printed and swallowed, so callers never see an exception.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Calls dismiss after the default back handling so the DismissListener path runs.
        super.onBackPressed();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        // setLayout(-1, -1) is MATCH_PARENT both ways, so with the transparent background the
        // layout fills the screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setStatusBarTransparent(getWindow());
        setContentView(R.layout.pm_dialog_guide);
        getWindow().setLayout(-1, -1);
        setCanceledOnTouchOutside(false);
        // Views must be found first, because bindClickListeners dereferences both buttons.
        findViews();
        bindClickListeners();
        AnalyticsDispatcher.reportAthenaCountDefault("pm_intro_show");
        exitReported = false;
    }
}
