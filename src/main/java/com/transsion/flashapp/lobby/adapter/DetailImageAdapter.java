/*
 * Shows the comma-separated image URLs from one FlashApp's detail string as a list of image cards.
 * The constructor splits the string once into a fixed list. Each bind loads one URL with Glide,
 * showing gray while loading or on error. It also sets the card's side margins so the first and
 * last cards can sit centred in a parent whose width is given at construction.
 */
package com.transsion.flashapp.lobby.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

import java.util.Arrays;
import java.util.List;

import app.util.CommonUtils;

public class DetailImageAdapter extends RecyclerView.Adapter {

    /**
     * Stays null when the detail string is null. That makes getItemCount report zero and
     * onBindViewHolder skip its work.
     */
    private List<String> imageUrls;
    private FlashApp flashApp;
    private int parentWidth;

    public class DetailImageViewHolder extends RecyclerView.ViewHolder {

        public final ImageView image;
        private CardView cardRoot;

        public DetailImageViewHolder(View v) {
            super(v);
            cardRoot = v.findViewById(R.id.item_root);
            image = v.findViewById(R.id.imageView);
        }
    }

    public DetailImageAdapter(FlashApp inapp, int parentWidth) {
        this.flashApp = inapp;
        String detail = inapp.getDetail();
        String[] detailList = null;
        // Splitting a null detail throws NullPointerException, which is swallowed here.
        // String.split also drops trailing empty parts, so "a,b," yields two URLs.
        try{
            detailList = detail.split(",");
        }catch (Exception e){

        }
        if(detailList != null){
            // Arrays.asList gives a fixed-size list backed by the split array, so entries can't be
            // added or removed.
            imageUrls = Arrays.asList(detailList);
        }
        this.parentWidth = parentWidth;
    }

    @Override
    public int getItemCount() {
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailImageViewHolder viewHolder = (DetailImageViewHolder) holder;
        if(imageUrls != null){
            if (imageUrls.get(position) != null) {
                Glide.with(viewHolder.image.getContext())
                        .load(imageUrls.get(position))
                        .placeholder(android.R.color.darker_gray)
                        .error(android.R.color.darker_gray)
                        .into(viewHolder.image);
            }

            // the first and last items get a margin so they can be centred in the parent
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.cardRoot.getLayoutParams();
            // Centring offset from the card's laid-out width: with parentWidth 1080 and an 800 px
            // card, margin is (1080 - 800) / 2 = 140.
            int margin = (parentWidth - params.width) / 2;
            // With a single item, position 0 matches first, so only the start margin is set.
            if (position == 0) {
                params.setMarginStart(margin);
                params.setMarginEnd(0);
                viewHolder.cardRoot.setLayoutParams(params);
            } else if (position == imageUrls.size() - 1) {
                params.setMarginStart(0);
                params.setMarginEnd(margin);
                viewHolder.cardRoot.setLayoutParams(params);
            } else {
                // Middle items clear both margins, since a recycled card may still carry the
                // margin set for an end position.
                params.setMarginStart(0);
                params.setMarginEnd(0);
                viewHolder.cardRoot.setLayoutParams(params);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = CommonUtils.inflateLayout(parent, R.layout.fa_item_detail_flashapp_adapter, parent, false);
        return new DetailImageViewHolder(v);
    }
}
