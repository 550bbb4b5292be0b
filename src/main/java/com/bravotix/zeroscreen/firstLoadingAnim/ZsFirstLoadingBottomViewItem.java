/*
 * A row view that picks one of two layouts at construction, based on a boolean styleable
 * attribute, and inflates it into itself.
 */
package com.bravotix.zeroscreen.firstLoadingAnim;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

public class ZsFirstLoadingBottomViewItem extends LinearLayout {

  /**
   * Holds what inflate returns; because the layout is attached to this view, that is this view
   * itself rather than the layout's root.
   */
  public View contentView;

  private boolean withHead = false;

  public ZsFirstLoadingBottomViewItem(Context context) {
    this(context, null);
  }

  public ZsFirstLoadingBottomViewItem(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ZsFirstLoadingBottomViewItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    if (attrs != null || getContext() != null) {
      TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ZsFirstLoadingBottomViewItem, defStyleAttr, 0);
      // Index 0 is the first attribute declared in the ZsFirstLoadingBottomViewItem styleable;
      // when it is absent the row is built without the head layout.
      withHead = typedArray.getBoolean(0, false);
      typedArray.recycle();
    }

    if (withHead) {
      contentView = LayoutInflater.from(getContext()).inflate(R.layout.first_loading_bottom_view_item_with_head, this, true);
    } else {
      contentView = LayoutInflater.from(getContext()).inflate(R.layout.first_loading_bottom_view_item, this, true);
    }
  }
}
