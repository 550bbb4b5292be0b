/*
 * LinearLayout that SaInstantRecyclerView holds as its page indicator, calling setIndex with the
 * new current page after each release that scrolls.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PagerIndicator extends LinearLayout {

  public PagerIndicator(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setIndex(int index) {

  }
}
