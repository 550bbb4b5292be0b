package app.account.callback;

import com.transsion.xuanniao.account.center.view.PersonInfoActivity;

/**
 * Passes the focus flag from RemoveDrawListenerRunnable to the activity's presenter unchanged.
 */
public class PersonInfoListener implements RemoveDrawListenerRunnable.PersonInfoCallback {

    public final PersonInfoActivity activity;

    public PersonInfoListener(PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRemoveDraw(boolean hasFocus) {
        activity.presenter.removeDrawListen(hasFocus);
    }
}
