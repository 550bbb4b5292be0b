/*
 * Holds one hot news row's image, author and headline views. They are looked up once when the
 * holder is built, so binding code can set them without searching the layout again.
 */
package com.transsion.xlauncher.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;

public class HotNewsViewHolder extends RecyclerView.ViewHolder {
    public TextView headline;
    public TextView author;
    public ImageView image;

    public HotNewsViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.hot_news_image);
        author = (TextView) itemView.findViewById(R.id.x_search_hot_news_author_tv);
        headline = (TextView) itemView.findViewById(R.id.x_search_headline_tv);
    }
}
