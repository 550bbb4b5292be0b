package privacy;

import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.xuanniao.account.comm.mvpbase.BaseActivity;

/**
 * Holds the activity, callback and dialog that the privacy listeners share.
 */
public class PrivacyHost {

    public BaseActivity activity;

    public Callback2 callback;

    public PromptAlertDialog dialog;

    public PrivacyHost(BaseActivity activity, Callback2 callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Empty marker type; ClickCallback implements it.
     */
    public interface Callback2 {
    }
}
