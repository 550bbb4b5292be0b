/*
 * Holder shared by the copy, open and dialog-click listeners, which read its activity when they
 * fire and its callback on dialog button clicks. Its Callback is an empty marker type.
 */
package privacy;

import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;

public class PrivacyHost {

    public BaseActivity activity;

    public Callback callback;

    public PromptAlertDialog dialog;

    public PrivacyHost(BaseActivity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public interface Callback {
    }
}
