/*
 * Holds the container view of a native-ad list row and passes it to the ad bean, which fills the
 * container itself in bindValues.
 */
package com.bravotix.zeroscreen.holder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.bean.MaxMediationAdBean;

import com.transsion.itel.launcher.R;
public class MaxMediationAdViewHolder extends RecyclerView.ViewHolder {

    private final FrameLayout adContainer;

    public MaxMediationAdViewHolder(@NonNull View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.native_ad_view);
    }

    public void bindValues(MaxMediationAdBean maxAd) {
        maxAd.bindValues(adContainer);
    }
}
