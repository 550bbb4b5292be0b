/*
 * RecyclerView adapter for mixed-type content rows, capped at three, each drawn by a
 * MixTypeViewGroup wrapping the inflated row. Contents and one shared layout are swapped by
 * reference through the setCardContents overloads, and every swap forces a full rebind. Binding
 * passes the item, the layout and the position to the view group.
 */
package com.transsion.telrinex.cardtemplate.engine.view.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.content.mix.CardContentTypeMix;
import com.transsion.telrinex.cardtemplate.engine.view.mixtype.MixTypeViewGroup;
import com.transsion.telrinex.cardtemplate.layout.content.mix.BasicMixContentLyt;

import java.util.ArrayList;
import java.util.List;

public class MixListAdapter extends RecyclerView.Adapter<MixListAdapter.ViewHolder> {

	private List<CardContentTypeMix> mContents = new ArrayList<>();
	/**
	 * One layout object applies to all rows; replacing it rebinds every visible row.
	 */
	private BasicMixContentLyt mLayout = new BasicMixContentLyt();

	@Override
	public int getItemCount() {
		// Same cap as the other content lists: 4 items give a count of 3, and 2 items give 2.
		return mContents.size() > 3 ? 3 : mContents.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public MixTypeViewGroup mMixTypeViewGroup;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			// Created once per holder, so each rebind reuses the same view group.
			mMixTypeViewGroup = new MixTypeViewGroup(itemView);
		}
	}

	public void setCardContents(List<CardContentTypeMix> contents, BasicMixContentLyt layout) {
		mContents = contents;
		mLayout = layout;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		// Position stays below the capped count, so indexes beyond 2 are never read.
		CardContentTypeMix contents= mContents.get(position);
		holder.mMixTypeViewGroup.onBindViews(contents, mLayout, position);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		final Context context = parent.getContext();
		final View view = LayoutInflater.from(context).inflate(R.layout.sdk_koluncard_content_mix_type, parent, false);
		return new ViewHolder(view);
	}

	public void setCardContents(List<CardContentTypeMix> contents) {
		mContents = contents;
		notifyDataSetChanged();
	}

	public void setCardContents(BasicMixContentLyt layout) {
		mLayout = layout;
		notifyDataSetChanged();
	}
}
