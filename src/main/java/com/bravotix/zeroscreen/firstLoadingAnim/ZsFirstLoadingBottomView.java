/*
 * Inflates a bottom layout with four item rows and a divider, and hands the first three rows to
 * callers through getSupportAnimView; the fourth row and its divider are made visible only when
 * Utils.isHios() is true.
 */
package com.bravotix.zeroscreen.firstLoadingAnim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bravotix.zeroscreen.util.Utils;
import com.transsion.itel.launcher.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class ZsFirstLoadingBottomView extends LinearLayout {

  private ZsFirstLoadingBottomViewItem itemFirst;
  private ZsFirstLoadingBottomViewItem itemSecond;
  private ZsFirstLoadingBottomViewItem itemThird;
  private ZsFirstLoadingBottomViewItem itemFourth;
  private View dividerBeforeFourth;

  /**
   * Falls back to a new empty list if the field is null; otherwise the live list is returned, so a
   * caller that changes it changes what later calls see.
   */
  @NotNull
  public ArrayList<View> getSupportAnimView() {
    return supportAnimViews == null ? new ArrayList<>() : supportAnimViews;
  }

  private ArrayList<View> supportAnimViews = new ArrayList<>();

  public ZsFirstLoadingBottomView(Context context) {
    this(context, null);
  }

  public ZsFirstLoadingBottomView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ZsFirstLoadingBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(getContext()).inflate(R.layout.first_loading_bottom_view, this, true);
    itemFirst = findViewById(R.id.fl_bottom_item_first);
    itemSecond = findViewById(R.id.fl_bottom_item_second);
    itemThird = findViewById(R.id.fl_bottom_item_third);
    itemFourth = findViewById(R.id.fl_bottom_item_fourth);
    dividerBeforeFourth = findViewById(R.id.fl_bottom_divider_before_fourth);
    supportAnimViews.add(itemFirst);
    supportAnimViews.add(itemSecond);
    // The fourth item is left out of the animated list even when it is shown.
    supportAnimViews.add(itemThird);

    // Otherwise the fourth row and divider keep whatever visibility the layout gives them.
    if (Utils.isHios()) {
      itemFourth.setVisibility(VISIBLE);
      dividerBeforeFourth.setVisibility(VISIBLE);
    }
  }
}
