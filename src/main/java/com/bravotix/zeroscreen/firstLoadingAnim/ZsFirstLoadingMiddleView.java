/*
 * Inflates the middle layout into itself and exposes its single content view, both through the
 * public field and as the only entry of the animated-view list.
 */
package com.bravotix.zeroscreen.firstLoadingAnim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class ZsFirstLoadingMiddleView extends LinearLayout {

  public View contentView;

  @NotNull
  public ArrayList<View> getSupportAnimView() {
    return supportAnimViews == null ? new ArrayList<>() : supportAnimViews;
  }

  private ArrayList<View> supportAnimViews = new ArrayList<>();

  public ZsFirstLoadingMiddleView(Context context) {
    this(context, null);
  }

  public ZsFirstLoadingMiddleView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ZsFirstLoadingMiddleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(getContext()).inflate(R.layout.first_loading_middle_view, this, true);
    // The assignment expression stores the found view in contentView and adds that same view to
    // the list, so right after construction the list's only entry is contentView.
    supportAnimViews.add(contentView = findViewById(R.id.fl_middle_view_content));
  }
}
