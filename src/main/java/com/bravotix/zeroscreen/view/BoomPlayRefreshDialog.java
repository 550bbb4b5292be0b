/*
 * A bottom-anchored, full-width confirmation dialog built from the boomplay_change_dialog layout.
 * The positive and negative buttons report to an optional OnConfirmClickListener and then dismiss
 * the dialog, while the neutral button is hidden.
 */
package com.bravotix.zeroscreen.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.launcher.util.SystemBarUtils;

import com.transsion.itel.launcher.R;
public class BoomPlayRefreshDialog extends Dialog implements View.OnClickListener {

    private OnConfirmClickListener mOnConfirmClickListener;

    public BoomPlayRefreshDialog(Context context) {
        // Picks the dialog theme variant according to whether the device shows a navigation bar.
        super(context, SystemBarUtils.hasNavigationBar(context) ? R.style.OS_Dialog_Alert_Nav : R.style.OS_Dialog_Alert);
    }

    @Override
    public void onClick(View v) {
        // Each button notifies the listener before dismissing; with no listener set, both buttons
        // simply dismiss.
        if (v.getId() == R.id.btn_positive) {
            if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.OnConfirmClick();
            }
            dismiss();
        } else if (v.getId() == R.id.btn_negative) {
            if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.cancel();
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.boomplay_change_dialog);
        // 确定按钮 和 取消按钮
        TextView confirmTv = findViewById(R.id.btn_positive);
        TextView cancelTv = findViewById(R.id.btn_negative);
        confirmTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);

        View neutralBtn = findViewById(R.id.btn_neutral);
        neutralBtn.setVisibility(View.GONE);

        Window dialogWindow = getWindow();
        // From Android 11 (API 30) the window is told not to fit system windows, so its content
        // can extend under the system bars.
        if(dialogWindow != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            dialogWindow.setDecorFitsSystemWindows(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Placement is set in onStart, which runs on each show, pinning the dialog to the bottom
        // edge at full screen width and at its content's height.
        Window win = getWindow();
        if (null != win) {
            win.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.mOnConfirmClickListener = listener;
    }

    /**
     * OnConfirmClick is called for the positive button and cancel for the negative one.
     */
    public interface OnConfirmClickListener {
        void OnConfirmClick();

        void cancel();
    }
}
