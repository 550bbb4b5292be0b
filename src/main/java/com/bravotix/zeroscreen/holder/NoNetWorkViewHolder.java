/*
 * Row shown when there is no network; its settings link opens the system settings screen.
 * bindValues leaves the row unchanged.
 */
package com.bravotix.zeroscreen.holder;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.transsion.itel.launcher.R;

/**
 * no net work holder
 */
public class NoNetWorkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView mTv_network_setting;

    public NoNetWorkViewHolder(View itemView) {
        super(itemView);
        mTv_network_setting = itemView.findViewById(R.id.tv_network_setting);
        mTv_network_setting.setOnClickListener(this);
    }

    public void bindValues(ArticlesNewBean articlesNewBean) {

    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent;
            // From API 26 on the wireless settings screen is opened; older versions open the main
            // settings screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            } else {
                intent = new Intent(Settings.ACTION_SETTINGS);
            }
            // NEW_TASK lets the activity start from a context that is not an activity, such as a
            // view's context. CLEAR_TOP brings an existing settings instance to the front. Any
            // failure is only logged.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BaseCardUtils.startActivity(v.getContext(), intent);
        } catch (Exception e) {
            Log.e("ZeroScreenTAG", "NoNetWorkViewHolder: Exception: " + e);
        }
    }
}
