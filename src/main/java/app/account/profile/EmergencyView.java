/*
 * Screen contract for showing the single emergency contact the safety-center presenter loads.
 */
package app.account.profile;

import com.transsion.xuanniao.account.model.data.EmergencyListRes;

import app.mvp.BaseView;

public interface EmergencyView extends BaseView {

    void showContact(EmergencyListRes.Emergency contact);
}
