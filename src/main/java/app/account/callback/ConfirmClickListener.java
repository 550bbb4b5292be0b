package app.account.callback;

import android.view.View;

import app.util.CommonUtils;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;
import tech.belraria.lib.tracking.AccountTracker;

/**
 * perform confirm operation listener
 */
public class ConfirmClickListener implements View.OnClickListener {
    public final EditorView holder;
    public final BaseActivity activity;

    public ConfirmClickListener(EditorView dialog, BaseActivity act) {
        this.holder = dialog;
        this.activity = act;
    }

    /**
     * Dismisses the dialog, records a "confirm" tracking event, then sends the entered text as the
     * new signature through holder.listener.
     */
    @Override
    public void onClick(View v) {
        if (holder.dialog != null && holder.dialog.isShowing()) {
            holder.dialog.dismiss();
        }
        AccountTracker tracking = AccountTracker.getInstance(activity);
        CommonUtils.putStringAndSendNonNull(tracking, "button", "confirm", "modify_autograph_cl");
        if (holder.listener != null) {
            String content = holder.input.getText().toString();
            holder.listener.onConfirm(content);
        }
    }
}
