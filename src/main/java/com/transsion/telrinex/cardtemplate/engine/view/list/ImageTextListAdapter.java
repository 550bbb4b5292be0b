/*
 * RecyclerView adapter that shows at most three image-text items, each drawn by an
 * ImageTextViewGroup built around the inflated item view. The content list and the layout are
 * shared by every row and can be replaced together or one at a time through the setCardContents
 * overloads. Each of these calls stores the given reference as is and then requests a full rebind
 * with notifyDataSetChanged. onBindViewHolder hands the item, the shared layout and the row
 * position to the view group.
 */
package com.transsion.telrinex.cardtemplate.engine.view.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.content.image.CardContentTypeImage;
import com.transsion.telrinex.cardtemplate.engine.view.imagetext.ImageTextViewGroup;
import com.transsion.telrinex.cardtemplate.layout.content.image.BasicImageContentLyt;

import java.util.ArrayList;
import java.util.List;

public class ImageTextListAdapter extends RecyclerView.Adapter<ImageTextListAdapter.ViewHolder> {

	/**
	 * Upper bound on visible rows: with 5 contents getItemCount returns 3, so positions 3 and 4
	 * are never bound.
	 */
	public static final int MAX_LIST_ITEM_SIZE = 3;
	/**
	 * Must not be null, since getItemCount calls size() on it; setCardContents stores the caller's
	 * list itself, not a copy.
	 */
	private List<CardContentTypeImage> mContents = new ArrayList<>();
	private BasicImageContentLyt mLayout = new BasicImageContentLyt();

	@Override
	public int getItemCount() {
		return mContents.size() > MAX_LIST_ITEM_SIZE ? MAX_LIST_ITEM_SIZE : mContents.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageTextViewGroup mImageTextViewGroup;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			// Built once per holder and reused for every later bind of that holder.
			mImageTextViewGroup = new ImageTextViewGroup(itemView);
		}
	}

	public void setCardContents(List<CardContentTypeImage> contents, BasicImageContentLyt layout) {
		mContents = contents;
		mLayout = layout;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		// Position is below getItemCount, so only the first three entries are ever read.
		CardContentTypeImage contents = mContents.get(position);
		holder.mImageTextViewGroup.onBindViews(contents, mLayout, position);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		final Context context = parent.getContext();
		final View view = LayoutInflater.from(context).inflate(R.layout.sdk_koluncard_content_image_text, parent, false);
		return new ViewHolder(view);
	}

	public void setCardContents(List<CardContentTypeImage> contents) {
		mContents = contents;
		notifyDataSetChanged();
	}

	public void setCardContents(BasicImageContentLyt layout) {
		mLayout = layout;
		notifyDataSetChanged();
	}
}
