/*
 * Handles a tap in the user center's option popup. It looks up the tapped OptionItem, starts a
 * logout for type 1, and dismisses the popup on every path.
 */
package com.transsion.xuanniao.account.center.view;

import android.view.View;
import android.widget.AdapterView;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.model.data.OptionItem;

import tech.belraria.lib.tracking.AccountTracker;

public final class OptionItemClickListener implements AdapterView.OnItemClickListener {
    public final UserCenterActivity activity;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserCenterActivity activity = this.activity;
        // The position indexes the same getLogoutOptions() list that backs the popup's
        // OptionAdapter, so both must stay in the same order.
        OptionItem item = activity.presenter.getLogoutOptions().get(position);
        if (item == null) {
            activity.popup.dismiss();
        } else {
            // 选项类型 1 为退出登录
            if (item.optionType == 1) {
                // The tracking event is recorded before the logout starts.
                AccountTracker.getInstance(activity).trackAccount("logout_cl", null);
                // Whether the logout is forced comes from a boolean resource, so it is fixed per
                // build rather than chosen per tap.
                boolean force = activity.getResources().getBoolean(R.bool.sdk_logout_is_force);
                activity.presenter.logout(force);
            }
            activity.popup.dismiss();
        }
    }

    public OptionItemClickListener(UserCenterActivity activity) {
        this.activity = activity;
    }

}
