/*
 * Dialog-button handler that asks the activity's bindState to apply for a token for the
 * third-party type fixed at construction. It ignores which button was pressed.
 */
package app.account.bind.third.listener;

import android.content.DialogInterface;

import com.transsion.xuanniao.account.bind.third.view.TripartiteListActivity;

public class ApplyTokenClickListener implements DialogInterface.OnClickListener {

    public final TripartiteListActivity activity;
    public final int thirdType;

    public ApplyTokenClickListener(TripartiteListActivity activity, int thirdType) {
        this.activity = activity;
        this.thirdType = thirdType;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.bindState.applyToken(thirdType);
    }
}
