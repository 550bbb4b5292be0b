package com.transsion.xlauncher.escenter.view.bannerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.transsion.xlauncher.push.bean.ProgramData;

/**
 * One banner page: the program's image, filling the page.
 */
public class BannerViewHolder {

    public View createView(ViewGroup parent) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public void onBind(View view, Object data, int position) {
        if (data instanceof ProgramData) {
            ProgramData program = (ProgramData) data;
            view.setContentDescription(program.getTitle());
            Glide.with(view).load(program.getImage()).into((ImageView) view);
        }
    }
}
