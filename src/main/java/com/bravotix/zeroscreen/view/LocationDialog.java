/*
 * Shows a bottom-anchored, full-width dialog asking the user to turn on location. Its positive
 * button opens the system location settings screen for a result on the hosting Activity. Each
 * dismissal adds one to a counter, whether it comes from either button or from any other path that
 * calls dismiss. Once that counter reaches three, shouldShow no longer shows the dialog.
 */
package com.bravotix.zeroscreen.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.Constants;
import com.transsion.itel.launcher.R;
import app.launcher.util.SystemBarUtils;

public class LocationDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView mConfirm;
    private TextView mCancel;
    /**
     * Counts dismissals, not displays; it is incremented after super.dismiss, so a dialog
     * dismissed three times stays hidden on later shouldShow calls.
     */
    private int mShowTimes = 0;

    public LocationDialog(@NonNull Context context) {
        // The theme variant is chosen once, at construction, from whether the device has a
        // navigation bar.
        super(context, SystemBarUtils.hasNavigationBar(context) ? R.style.OS_Dialog_Alert_Nav : R.style.OS_Dialog_Alert);
        mContext = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mShowTimes++;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_positive) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Casts the stored context, so the dialog must be constructed with an Activity.
            BaseCardUtils.startActivityForResult((Activity) mContext,intent,Constants.REQUEST_LOCATION_REQUEST_CODE);
            dismiss();
        } else if (view.getId() == R.id.btn_negative) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_location_dialog);
        mConfirm = findViewById(R.id.btn_positive);
        mCancel = findViewById(R.id.btn_negative);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        // Only the positive and negative buttons are used, so the layout's third button is hidden.
        findViewById(R.id.btn_neutral).setVisibility(View.GONE);

        Window window = getWindow();
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11 and later the window draws behind the system bars instead of being
            // inset by them.
            window.setDecorFitsSystemWindows(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window w = getWindow();
        if (w != null) {
            // Placement is applied in onStart, so every show re-applies the bottom gravity, full
            // width and wrapped height.
            w.setGravity(Gravity.BOTTOM);
            android.view.WindowManager.LayoutParams lp = w.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            w.setAttributes(lp);
        }
    }

    public void shouldShow() {
        // With three or more earlier dismissals this call does nothing.
        if (mShowTimes < 3) {
            show();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
