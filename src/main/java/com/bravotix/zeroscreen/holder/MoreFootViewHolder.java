/*
 * Footer row of the news list; its bindData starts the pn_rotate animation on the loading icon.
 */
package com.bravotix.zeroscreen.holder;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;

/**
 *  more foot holder
 */
public class MoreFootViewHolder extends RecyclerView.ViewHolder {

    public MoreFootViewHolder(View v) {
        super(v);
        mIvLoading = v.findViewById(R.id.iv_more_news_loading);
    }

    public void bindData() {
        if (mIvLoading != null) {
            // Clearing first means that binding a recycled footer again restarts the rotation from
            // the beginning. The linear interpolator keeps the rotation speed constant.
            mIvLoading.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(mIvLoading.getContext(), R.anim.pn_rotate);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            animation.setInterpolator(linearInterpolator);
            mIvLoading.startAnimation(animation);
        }
    }

    /**
     * Public field that is null when the layout lacks this view, a case bindData checks for.
     */
    public ImageView mIvLoading;

}
