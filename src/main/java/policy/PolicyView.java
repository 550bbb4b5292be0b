/*
 * Contract the policy presenter calls with a loaded policy and the callback's extra string.
 */
package policy;

import app.mvp.BaseView;

import com.transsion.xuanniao.account.model.data.PolicyRes;

public interface PolicyView extends BaseView {

    void showPolicy(PolicyRes policyRes, String policyType);
}
