/*
 * Receives refreshed account data for PalmPrevActivity, stores it through AccountManager and,
 * while the presenter's view is attached, shows it on screen.
 */
package d.a.a.a.auth;

import android.content.Context;

import com.transsion.xuanniao.account.auth.view.PalmPrevActivity;
import com.transsion.xuanniao.account.model.data.AccountRes;

import account.sdk.lib.core.common.key.AccountManager;
import app.net.client.ApiCallback;

public class PrevRefreshCallback extends ApiCallback{
    public final PalmPrevActivity activity;
    public final Context saveContext;

    /**
     * context goes to the base with a null second argument, while saveContext is the one used to save
     * the account.
     */
    public PrevRefreshCallback(PalmPrevActivity activity, Context context, Class resClass, Context saveContext) {
        super(context, null, resClass);
        this.activity = activity;
        this.saveContext = saveContext;
    }

    @Override
    public void onResult(int code, Object data, String describe) {
        AccountRes accountRes = (AccountRes) data;
        // A null result is ignored, so nothing is saved or shown. The attach check stops a
        // detached activity from being updated, but the account is saved either way.
        if (accountRes != null) {
            AccountManager.Holder.INSTANCE.saveAccount(saveContext, accountRes);
            if (activity.presenter.isViewAttached()) {
                activity.showAccountInfo(accountRes);
            }
        }
    }

    @Override
    public void onRetry() {}
}
