/*
 * Fills search result rows from the MessageInfo list held by SearchBaseAdapter, where each row is
 * either a custom-plan promotion or an app shortcut. The constructor reads an online A/B test to
 * choose the promotion label (get or install) and a button type. getView reuses or inflates a row
 * and tries bindCustomPlan first. Otherwise it shows the shortcut's icon and name, reports an
 * exposure the first time a rank-1 shortcut is shown, and on tap notifies the listener and
 * launches the app. launchIntent lets the recommend manager take ranked items before falling back
 * to a normal or cross-profile activity start.
 */
package com.transsion.xlauncher.search.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.palm.AppRecommendManager;
import app.systembar.ToastUtils;

import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserHandleCompat;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.admedia.XLauncherOnlineConfig;
import com.transsion.xlauncher.admedia.bean.AbTestBean;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.recommend.CustomPlanBean;
import com.transsion.xlauncher.search.bean.AppShortcutInfo;

import java.util.ArrayList;

public class AppSearchAdapter extends SearchBaseAdapter {

    private int iconSize;

    public interface OnItemClickListener {
        void onItemClick(MessageInfo message, int pos);
    }

    private OnItemClickListener listener;

    public AppSearchAdapter(Context context) {
        super(context);
        // Pixel size used as the width and height bounds of a shortcut's large icon in getView.
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.sa_dynamic_icon_size);
        testBean = XLauncherOnlineConfig.getInstance().getAbTestBean().getTestBean();
        if (null != testBean) {
            AbTestBean.TestInfo info = testBean.getInfo();
            if (null != info) {
                // Maps the test group to a button type: group A gives 1, group B gives 2, and any
                // other group stays 0. If the test bean or its info is missing, the field defaults
                // (0 and false) remain.
                int btnType = 0;
                if (info.isTypeA()) {
                    btnType = 1;
                } else if (info.isTypeB()) {
                    btnType = 2;
                }
                buttonType = btnType;
                isBtnTextGet = info.isGet();
                LauncherLog.d("ABTest btnType:" + buttonType + " isBtnTextGet=" + isBtnTextGet);
            }
        }
    }


    /**
     * The field initializers below run before the constructor body in Java, so these defaults do
     * not overwrite the values the constructor assigns.
     */
    private AbTestBean.TestBean testBean;

    private int buttonType = 0;
    private boolean isBtnTextGet = false;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.x_apps_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.x_item_tv);
            holder.icon = (ImageView) convertView.findViewById(R.id.x_item_iv);
            holder.container = (LinearLayout) convertView.findViewById(R.id.x_item_ll);
            holder.hotIcon = (ImageView) convertView.findViewById(R.id.x_item_iv_hot);
            holder.installText = (TextView) convertView.findViewById(R.id.x_item_install);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            resetHolder(holder);
        }
        Object item = getItem(position);
        // A MessageInfo that is not a CustomPlanBean makes bindCustomPlan return false and falls
        // through to the shortcut path, which casts it to AppShortcutInfo. Only these two kinds of
        // item are expected here.
        if (item instanceof MessageInfo) {
            if (bindCustomPlan(holder, (MessageInfo) item, position)) return convertView;
        }
        // Hidden for shortcuts because only promotion rows carry the get/install label; without
        // this, a recycled promotion row would keep showing it.
        holder.installText.setVisibility(View.GONE);
        final AppShortcutInfo appInfo = (AppShortcutInfo) item;
        // Icon preference runs in this order: the large icon sized to iconSize by iconSize, then
        // the normal icon, then the blank drawable.
        if (appInfo != null && appInfo.getLargeIcon() != null) {
            Drawable drawable = appInfo.getLargeIcon();
            drawable.setBounds(0, 0, iconSize, iconSize);
            holder.icon.setImageDrawable(drawable);
        } else if (appInfo != null && appInfo.getIcon() != null) {
            holder.icon.setImageDrawable(appInfo.getIcon());
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.zs_sa_blank);
            holder.icon.setImageDrawable(drawable);
        }
        if (appInfo != null) {
            holder.title.setText(appInfo.getName());
            // Report the exposure only once per recommended item
            if (appInfo.getRank() == 1) {
                // Moving the rank from 1 to 2 marks the item as reported. launchIntent still
                // treats rank 2 as recommended.
                appInfo.setRank(2);
                ArrayList<String> bitList = new ArrayList<String>(2);
                // At position 4 the list holds only the package name. At any other position a
                // fixed string comes first, so position 2 with package p gives ["PLACEHOLDER", p].
                if (position == 4) {
                    bitList.add(appInfo.getPackageName());
                } else {
                    bitList.add("PLACEHOLDER");
                    bitList.add(appInfo.getPackageName());
                }
                AppRecommendManager.getInstance().reportExposure(1, bitList);
            }
        } else {
            holder.title.setText("");
        }
        // The tap notifies the listener before launching, and a null appInfo makes the tap do
        // nothing.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appInfo != null) {
                    if (listener != null) {
                        listener.onItemClick(appInfo, position);
                    }
                    launchIntent(position, appInfo);
                }
            }
        });
        holder.hotIcon.setVisibility(View.INVISIBLE);
        return convertView;
    }

    private void launchIntent(int position, AppShortcutInfo appInfo) {
        // Returns without launching when the shortcut has no intent or the intent names no
        // component.
        final Intent intent = appInfo.getIntent();
        if (intent == null) {
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            return;
        }
        // Recommended items may be handled by the recommend manager instead of being launched
        boolean isPledt = appInfo.getRank() == 1 || appInfo.getRank() == 2;
        if (isPledt) {
            // If the manager reports that it handled the click, the app is not started.
            boolean isHanlder = AppRecommendManager.getInstance().onAppClick(1, appInfo.getPackageName());
            if (isHanlder) return;
        }
        // Any exception from either start path, such as a missing activity, shows a short
        // not-found toast instead of propagating.
        try {
            LauncherAppsCompat launcherAppsCompat = LauncherAppsCompat.getInstance(context);
            UserHandleCompat user = appInfo.getUser();
            // A null user or the current user starts the activity directly, with NEW_TASK added
            // because the context need not be an activity. Any other user goes through the
            // launcher apps service for that profile, passing the intent's source bounds.
            if (user == null || user.equals(UserHandleCompat.myUserHandle())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                launcherAppsCompat.startActivityForProfile(component, user,
                        intent.getSourceBounds(), null);
            }
        } catch (Exception e) {
            ToastUtils.showToastRes(context, R.string.zs_search_activity_not_found, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns true only for CustomPlanBean items, after setting the title, drawable and A/B label
     * and wiring the tap to the listener. For any other item it returns false and leaves the
     * holder for the shortcut path.
     */
    private boolean bindCustomPlan(final ViewHolder holder, final MessageInfo item, final int position) {
        if (item instanceof CustomPlanBean) {
            CustomPlanBean message = (CustomPlanBean) item;
            holder.title.setText(message.getMaterialName());
            holder.icon.setImageDrawable(message.getDrawable());
            holder.installText.setText(getButtonText(holder.installText.getContext(), isBtnTextGet));
            holder.installText.setVisibility(View.VISIBLE);
            holder.hotIcon.setVisibility(View.INVISIBLE);
            holder.container.setOnClickListener(view -> onItemButtonClick(item, position, view));
            return true;
        }
        return false;
    }

    private String getButtonText(Context context, boolean isGetBtn) {
        if (isGetBtn) {
            return context.getResources().getString(R.string.xads_admob_ad_title_get);
        } else {
            return context.getResources().getString(R.string.xads_admob_ad_title_install);
        }
    }

    /**
     * Promotion taps only notify the listener; nothing is launched from here.
     */
    private void onItemButtonClick(MessageInfo item, int position, View v) {
        if (null != listener) {
            listener.onItemClick(item, position);
        }
    }

    /**
     * Clears the recycled row's title and icon before the new item is bound, with no
     * destroyed-activity check because no Glide load is involved.
     */
    private void resetHolder(ViewHolder holder) {
        holder.title.setText(null);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.zs_sa_blank);
        holder.icon.setImageDrawable(drawable);
    }

    static class ViewHolder {
        TextView title;
        ImageView icon;
        LinearLayout container;
        ImageView hotIcon;
        TextView installText;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
