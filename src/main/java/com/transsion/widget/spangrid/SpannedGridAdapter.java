/*
 * Abstract RecyclerView adapter that routes view-holder creation and binding to two abstract hooks
 * that subclasses supply. It stores a radius set through updateRadius and, by default, rejects
 * every item move.
 */
package com.transsion.widget.spangrid;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SpannedGridAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> implements
        ItemMoveListener {

    private float mRadius;

    protected abstract void onViewHolderBind(T holder, int position);

    protected abstract T onViewHolderCreate(@NonNull ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        onViewHolderBind(holder, position);
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onViewHolderCreate(parent, viewType);
    }

    public void updateRadius(float radius) {
        mRadius = radius;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }
}
