/*
 * Shared base for the account screens. It sets the locale and theme at startup, applies the
 * orientation chosen by resources, keeps one loading dialog per activity, and hides the soft
 * keyboard on some touches. When the host package is the voice assistant, attachBaseContext swaps
 * in a LocaleContextWrapper that carries the system locale. onCreate then applies that locale's
 * layout direction to the window. onCreate sets the theme and orientation before calling
 * super.onCreate. showLoadingDialog, dismissLoadingDialog and onDestroy share the loadingDialog
 * field.
 */
package com.transsion.xuanniao.account.comm.mvpbase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.R;
import com.transsion.core.CoreUtil;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.widgetslib.util.OsThemeHelper;
import com.transsion.widgetslib.util.DensityUtils;

import com.transsion.theme.common.dialog.BottomLoadingBuilder;

import java.lang.ref.WeakReference;
import java.util.IllegalFormatConversionException;
import java.util.Locale;
import java.util.UnknownFormatConversionException;

public class BaseActivity extends Activity {

    /**
     * This is the only dialog the activity tracks; each showLoadingDialog call dismisses the
     * previous one before replacing it.
     */
    public Dialog loadingDialog;

    /**
     * Raw screen coordinates of the latest ACTION_DOWN, which dispatchTouchEvent uses to measure
     * how far a move has travelled.
     */
    public float downX, downY;

    @Override
    public void attachBaseContext(Context newBase) {
        // Only inside the voice assistant package is the context rebuilt around the system's first
        // locale instead of the default locale.
        if ("com.transsion.aivoiceassistant".equals(newBase.getPackageName())) {
            Locale sysLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
            Locale defLocale = Locale.getDefault();
            Log.d("com.palm.id.log", "sysLocale = " + sysLocale + ", defLocale = " + defLocale);
            // != compares references, so an equal but separate Locale object also takes the
            // rebuild branch.
            if (sysLocale != null && sysLocale != defLocale) {
                Locale.setDefault(sysLocale);
                Configuration croConfig = newBase.getResources().getConfiguration();
                croConfig.setLocale(sysLocale);
                Context croContext = newBase.createConfigurationContext(croConfig);
                // The wrapper replays croConfig whenever an override configuration is applied, so
                // the system locale survives later overrides.
                super.attachBaseContext(new LocaleContextWrapper(croContext, R.style.Theme_AppCompat_Empty, croConfig));
            } else {
                super.attachBaseContext(newBase);
            }
        } else {
            super.attachBaseContext(newBase);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupOrientationAndTheme();
        try {
            // The theme resource is picked per OS flavour. Any failure here is swallowed so that
            // startup continues with the theme set earlier.
            int theme = DensityUtils.selectByOs(com.transsion.itel.launcher.R.style.OSDefaultColorHIOS,
                    com.transsion.itel.launcher.R.style.OSDefaultColorXOS,
                    com.transsion.itel.launcher.R.style.OSDefaultColorITELOS);
            OsThemeHelper.INSTANCE.apply(this, false, theme, 14, 0, true);
        } catch (Throwable e) {
        }
        super.onCreate(savedInstanceState);

        CoreUtil.init(this);

        // This repeats the package check from attachBaseContext. It mirrors the system locale's
        // text direction onto the decor view, so layouts flip to right-to-left for a locale such
        // as Arabic.
        if ("com.transsion.aivoiceassistant".equals(getPackageName())) {
            Locale sysLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
            Window window = getWindow();
            Log.d("com.palm.id.log", "sysLocale = " + sysLocale + ", window = " + window);
            if (sysLocale != null && window != null) {
                int layoutDirection = TextUtils.getLayoutDirectionFromLocale(sysLocale);
                Log.d("com.palm.id.log", "layoutDirection = " + layoutDirection);
                window.getDecorView().setLayoutDirection(layoutDirection);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the reference is dropped, so one still showing is not
        // left on the destroyed window.
        dismissLoadingDialog();
        loadingDialog = null;
    }

    /**
     * 根据资源配置设置主题和屏幕方向.
     */
    public void setupOrientationAndTheme() {
        try {
            final Resources res = getResources();
            if (res.getBoolean(com.transsion.itel.launcher.R.bool.sdk_theme_is_dynamic)) {
                DensityUtils.setOsTheme(this, com.transsion.itel.launcher.R.style.XNAppTheme,
                        com.transsion.itel.launcher.R.style.XNAppTheme_xos,
                        com.transsion.itel.launcher.R.style.XNAppTheme);
            }

            // Stays 0 when the resource string is not an integer; the parse error is only printed.
            int orientation = 0;
            try {
                orientation = Integer.parseInt(res.getString(com.transsion.itel.launcher.R.string.sdk_orientation_support_mode));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // 0 and any unknown value lock portrait. 1 locks portrait except on tablets. 2 follows
            // the system setting.
            switch (orientation) {
                case 1:
                    //平板不限制方向
                    if (DensityUtils.isTablet(this)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                case 2:
                    //尊重系统设置
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
                case 0:
                default:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Only the light-navigation-bar flag is cleared; every other visibility flag is
                // kept, so the bar no longer requests dark icons.
                int uiFlags = getWindow().getDecorView().getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                getWindow().getDecorView().setSystemUiVisibility(uiFlags);
            }
        } catch (Exception e) {
            // Any failure in this setup is logged, not thrown, so onCreate goes on.
            Log.d("com.palm.id.log", Log.getStackTraceString(e));
        }
    }

    public int getNavigationBarHeight() {
        final Resources res = getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns a fixed margin, not the bar height. It gives 20dp when the system
        // navigation_bar_height dimen exists and is over 1px. It gives 30dp otherwise, including
        // when the dimen is missing and the inner value is -1.
        return ScreenUtil.dip2px(((id > 0 ? res.getDimensionPixelSize(id) : -1) > 1) ? 20 : 30);
    }

    public void showToast(String msg) {
        // Uses the application context and shows the message centred on screen for the long
        // duration.
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showLoadingDialog(final String message) {
        // When the activity is finishing, no new dialog is built.
        if (!isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                WeakReference<Context> mainContextWeakRef = new WeakReference<>(this);
                if (mainContextWeakRef.get() != null) {
                    BottomLoadingBuilder builder = new BottomLoadingBuilder(mainContextWeakRef.get());
                    builder.setMessageText(message);
                    // If building or showing fails, the error is logged and loadingDialog keeps
                    // its previous, possibly dismissed, dialog.
                    loadingDialog = builder.create();
                    loadingDialog.show();
                }
            } catch (Exception e) {
                Log.d("com.palm.id.log", Log.getStackTraceString(e));
            }
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing when there is no dialog or it is already hidden. The reference is kept, and
        // onDestroy later clears it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When a finger lifts outside the focused EditText, the keyboard hides and focus is
        // dropped. A focused view that is not an EditText is left alone, because isOutsideEditText
        // returns false for it.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                if (v != null) {
                    IBinder token = v.getWindowToken();
                    if (token != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    v.clearFocus();
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A move of more than 50px on either axis from the down point hides the keyboard. For
            // example, a down at (100,100) followed by a move to (100,160) triggers it.
            if (Math.abs(ev.getRawX() - downX) > 50 || Math.abs(ev.getRawY() - downY) > 50) {
                View v = getCurrentFocus();
                if (v != null) {
                    IBinder token = v.getWindowToken();
                    if (token != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    v.clearFocus();
                }
            }
        }
        // The event always continues to normal dispatch, so hiding the keyboard never consumes the
        // touch.
        return super.dispatchTouchEvent(ev);
    }

    public boolean isOutsideEditText(View v, MotionEvent ev) {
        boolean outside = false;
        if (v instanceof EditText) {
            int[] locatedInWindow = new int[]{0, 0};
            v.getLocationInWindow(locatedInWindow);
            int left = locatedInWindow[0];
            int top = locatedInWindow[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds come from the view's position in the window. The edges are exclusive, so
            // a touch exactly on the border counts as outside.
            outside = !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
        }
        return outside;
    }

    public boolean isTouchInside(View v, MotionEvent ev) {
        if (v == null) {
            return false;
        }

        int[] locatedInWindow = new int[]{0, 0};
        v.getLocationInWindow(locatedInWindow);
        int left = locatedInWindow[0];
        int top = locatedInWindow[1];
        int bottom = top + v.getHeight();
        int right = left + v.getWidth();
        // Uses the same exclusive-edge test as isOutsideEditText, but for any view; a null view
        // counts as not inside.
        return ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom;
    }

    public final String getStringSafe(int nameId, Object... formatArgs) {
        // An id of -1 yields an empty string. A format error from mismatched arguments also yields
        // empty; other resource errors still propagate.
        if (nameId == -1) {
            return "";
        }
        try {
            return getString(nameId, formatArgs);
        } catch (IllegalFormatConversionException | UnknownFormatConversionException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public String getStringExtraSafe(String name) {
        try {
            // Any exception yields an empty string, but a missing extra still returns null.
            return getIntent().getStringExtra(name);
        } catch (Exception ex) {
            return "";
        }
    }

    public boolean getBooleanExtraSafe(String name) {
        try {
            // A missing extra or any exception gives false.
            return getIntent().getBooleanExtra(name, false);
        } catch (Exception ex) {
            return false;
        }
    }

}
