/*
 * Base holder for the schedule list; its three empty bindView overloads let subclasses bind with
 * no argument, a position or an item.
 */
package com.bravotix.zeroscreen.adpter.competition.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: 赛程-列表根据 Type 拆分类型代码
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    protected void bindView() {
    }

    protected void bindView(int position) {
    }

    protected void bindView(T t) {
    }
}
