/*
 * ListView that measures at its full content height instead of a bounded one, so all rows are laid
 * out inside another scrolling container.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SaListView extends ListView {

  public SaListView(Context context) {
    super(context);
  }

  public SaListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SaListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Integer.MAX_VALUE >> 2 fits MeasureSpec's size bits; with AT_MOST the list sums all row
    // heights.
    int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, heightSpec);
  }
}
