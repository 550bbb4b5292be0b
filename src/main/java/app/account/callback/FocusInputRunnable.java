package app.account.callback;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;

public class FocusInputRunnable implements Runnable {
    public final FocusableView host;
    public final BaseActivity activity;

    public FocusInputRunnable(FocusableView host, BaseActivity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void run() {

        // The view must be focusable in touch mode before requestFocus, otherwise the request is
        // refused in touch mode and the keyboard has no target.
        host.view.setFocusable(true);
        host.view.setFocusableInTouchMode(true);
        host.view.requestFocus();

        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT lets the system decline showing the keyboard.
        imm.showSoftInput(host.view, InputMethodManager.SHOW_IMPLICIT);
    }
}
