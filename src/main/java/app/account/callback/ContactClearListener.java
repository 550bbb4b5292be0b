package app.account.callback;

import com.transsion.xuanniao.account.center.view.EditAddressActivity;
import com.transsion.xuanniao.account.comm.widget.ContactInput.ContactClickListener;

/**
 * A contact click only closes resultDispatcher, and only if it is showing.
 */
public class ContactClearListener implements ContactClickListener {
    public final EditAddressActivity activity;

    public ContactClearListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContactClick() {
        if (activity.resultDispatcher.isShowing())
            activity.resultDispatcher.dismiss();
    }
}
