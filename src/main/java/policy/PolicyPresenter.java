/*
 * Fetches policy documents for the privacy center screen. loadPolicy shows a loading dialog and
 * posts the host type, language and brand to the policy endpoint. Its callback then hands the
 * result and the callback's extra string to the attached view, and a retry re-issues the same
 * request. getActivity casts the view's context, so the view must live in a PrivacyCenterActivity.
 */
package policy;

import android.text.TextUtils;

import account.sdk.lib.core.common.util.AccountUtils;

import app.net.client.ApiCallback;
import app.net.client.RequestSender;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.comm.mvpbase.BasePresenter;
import com.transsion.xuanniao.account.help.view.PrivacyCenterActivity;
import com.transsion.xuanniao.account.model.data.PolicyRes;

import palm.client.util.AccountCleaner;

import java.util.HashMap;

public class PolicyPresenter extends BasePresenter<PolicyView> {


    public void loadPolicy(String policyType) {
        // The loading dialog is dismissed only in onResult, and only while the view is still
        // attached.
        getActivity().showLoadingDialog(getActivity().getString(R.string.xn_loading));

        PrivacyCenterActivity activity = getActivity();

        String language = AccountUtils.getLanguage(getActivity());

        // Uses "palmId" inside the tech.belraria.id package and "sdk" in any other host app.
        String type = TextUtils.equals(getActivity().getPackageName(), "tech.belraria.id") ? "palmId" : "sdk";

        ApiCallback apiCallback = new ApiCallback(getActivity(), policyType, PolicyRes.class) {
            @Override
            public void onResult(int stateCode, Object result, String extra) {
                PolicyRes policyRes = (PolicyRes) result;
                // Results that arrive after the view has detached are ignored.
                if (isViewAttached()) {
                    getActivity().dismissLoadingDialog();
                    view.showPolicy(policyRes, extra);
                }
            }

            @Override
            public void onRetry() {
                // A retry after detach is skipped, so no request is sent for a screen that has
                // gone.
                if (!isViewAttached()) {
                    return;
                }
                loadPolicy(policyType);
            }
        };

        RequestSender requestSender = new RequestSender(activity);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", type);
        // Plus signs in the language become hyphens, so a value such as "en+US" is sent as
        // "en-US".
        paramsMap.put("language", language.replaceAll("\\+", "-"));
        paramsMap.put("brand", AccountCleaner.getBrand());
        requestSender.sendRequest("/app/policy/get", paramsMap, apiCallback);
    }

    /**
     * The cast throws ClassCastException if the view's context is any other kind of activity.
     */
    public final PrivacyCenterActivity getActivity() {
        return ((PrivacyCenterActivity) view.getContext());
    }

}
