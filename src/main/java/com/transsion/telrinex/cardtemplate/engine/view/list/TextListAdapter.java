/*
 * RecyclerView adapter for basic text rows, showing at most three, each bound through a
 * BasicTextViewGroup built around the inflated row. A shared layout and the content list are
 * replaced by reference through the setCardContents overloads. Each replacement triggers
 * notifyDataSetChanged, and onBindViewHolder passes the item, the layout and the position to the
 * view group.
 */
package com.transsion.telrinex.cardtemplate.engine.view.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.telrinex.cardtemplate.R;
import com.transsion.telrinex.cardtemplate.bean.content.basictext.BasicTextContent;
import com.transsion.telrinex.cardtemplate.engine.view.basictext.BasicTextViewGroup;
import com.transsion.telrinex.cardtemplate.layout.content.basictext.BasicTextContentLyt;

import java.util.ArrayList;
import java.util.List;

public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.ViewHolder> {

	/**
	 * Stored as given by the setters, not copied; it must not be null, because getItemCount reads
	 * its size.
	 */
	private List<BasicTextContent> mContents = new ArrayList<>();
	private BasicTextContentLyt mLayout = new BasicTextContentLyt();

	@Override
	public int getItemCount() {
		// Caps the rows at three: 5 contents give 3, while an empty list gives 0 and nothing is
		// bound.
		return mContents.size() > 3 ? 3 : mContents.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public BasicTextViewGroup mBasicTextViewGroup;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			// One view group per holder, reused on every rebind.
			mBasicTextViewGroup = new BasicTextViewGroup(itemView);
		}
	}

	public void setCardContents(List<BasicTextContent> contents, BasicTextContentLyt layout) {
		mContents = contents;
		mLayout = layout;
		notifyDataSetChanged();
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		// Position comes from the capped count, so it is always a valid index below 3.
		BasicTextContent contents= mContents.get(position);
		holder.mBasicTextViewGroup.onBindViews(contents, mLayout, position);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		final Context context = parent.getContext();
		final View view = LayoutInflater.from(context).inflate(R.layout.sdk_koluncard_content_basic_text, parent, false);
		return new ViewHolder(view);
	}

	public void setCardContents(List<BasicTextContent> contents) {
		mContents = contents;
		notifyDataSetChanged();
	}

	public void setCardContents(BasicTextContentLyt layout) {
		mLayout = layout;
		notifyDataSetChanged();
	}
}
