/*
 * Toggles the user center's option popup when the action bar is clicked. The first click builds
 * the popup and stores it in activity.popup, and later clicks reuse it. OptionItemClickListener
 * dismisses the same field. Each click hides the popup if it is showing; otherwise it anchors the
 * popup under the action bar's custom view, aligned to the end edge.
 */
package com.transsion.xuanniao.account.center.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.transsion.core.utils.ScreenUtil;
import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.util.DensityUtils;

import account.verify.state.OptionAdapter;

public final class OptionPopupClickListener implements View.OnClickListener {
    public final UserCenterActivity activity;

    @Override
    public final void onClick(View view) {
        UserCenterActivity activity = this.activity;
        // 首次点击时创建选项弹窗
        if (activity.popup == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.xn_option_list, null);
            ListView listView = (ListView) contentView.findViewById(R.id.optionListView);
            listView.setAdapter(new OptionAdapter(activity, activity.presenter.getLogoutOptions()));
            listView.setOnItemClickListener(new OptionItemClickListener(activity));
            // Measuring with both specs at 0 (unspecified) lets the content report its natural
            // width, which sizes the popup below.
            contentView.measure(0, 0);
            activity.popup = new PopupWindow(activity, null, 0, R.style.OsListPopupWindowStyle);
            activity.popup.setContentView(contentView);
            int measuredWidth = contentView.getMeasuredWidth();
            // The width is the measured content plus 36dp. For example, 200px of content at
            // density 2 gives about 272px.
            activity.popup.setWidth(ScreenUtil.dip2px(36.0F) + measuredWidth);
            activity.popup.setOutsideTouchable(true);
            activity.popup.setFocusable(true);
        }
        if (activity.popup.isShowing()) {
            activity.popup.dismiss();
        } else if (DensityUtils.isRtl()) {
            activity.popup.showAsDropDown(activity.getActionBar().getCustomView(), ScreenUtil.dip2px(-16.0F),
                    ScreenUtil.dip2px(-1.0F), Gravity.END);
        } else {
            activity.popup.showAsDropDown(activity.getActionBar().getCustomView(), ScreenUtil.dip2px(16.0F),
                    ScreenUtil.dip2px(-1.0F), Gravity.END);
        }
    }

    public OptionPopupClickListener(UserCenterActivity activity) {
        this.activity = activity;
    }

}
