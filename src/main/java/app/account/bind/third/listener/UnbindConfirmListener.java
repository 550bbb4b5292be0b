/*
 * Confirm-button handler of the unbind dialog. It hands the third-party type fixed at construction
 * to the activity's bindState for unbinding and ignores which button fired.
 */
package app.account.bind.third.listener;

import android.content.DialogInterface;

import com.transsion.xuanniao.account.bind.third.view.TripartiteListActivity;

public class UnbindConfirmListener implements DialogInterface.OnClickListener{

    public final TripartiteListActivity activity;
    public final int thirdType;

    public UnbindConfirmListener(TripartiteListActivity activity, int thirdType) {
        this.activity = activity;
        this.thirdType = thirdType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.bindState.unbindThird(thirdType);
    }
}
