/*
 * List view for the search screen. It swallows drawing exceptions and uses presses on empty space
 * to dismiss the keyboard or close the search activity. On a press, it first tries to hide the
 * soft keyboard. Only when nothing was hidden and the press lands outside every row does it finish
 * a hosting CustomerSearchActivity. Every event then continues to the normal ListView touch
 * handling.
 */
package com.transsion.xlauncher.search.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.transsion.xlauncher.search.CustomerSearchActivity;
import com.transsion.xlauncher.search.KeyboardUtils;

import shared.core.widget.overscroll.OverScrollSupport;
import shared.support.text.log.LogUtils;

import g.a.a.a.e_2;
import g.a.a.a.g_2;

public class SaListView extends ListView {
  private InputMethodManager inputMethodManager;

  public SaListView(Context context) {
    this(context, null);
  }

  public SaListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SaListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Over-scroll support is attached only when the shared switch is on and the shared config
    // accepts this view. The objects created here are not kept in any field of this class.
    if (OverScrollSupport.enabled && OverScrollSupport.isSupported(OverScrollSupport.config, this)) {
      new g_2(new g.a.a.a.a.a_2(this)).u = new e_2(OverScrollSupport.config, this);
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    try {
      super.dispatchDraw(canvas);
    } catch (Exception e) {
    }
  }

  @Override
  protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
    // If drawing a child throws, true is returned instead of the platform's result.
    boolean b = true;
    try {
      b = super.drawChild(canvas, child, drawingTime);
    } catch (Exception e) {
    }
    return b;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      try {
        // hideKeyboard returning false is treated as "keyboard was not showing", so a first tap on
        // empty space only closes the keyboard.
        if (!KeyboardUtils.hideKeyboard(inputMethodManager, getWindowToken())) {
          Context context = getContext();
          if (context instanceof CustomerSearchActivity) {
            // pointToPosition returns INVALID_POSITION for points below the last row or between
            // rows. A tap there with no keyboard open closes the activity.
            if (pointToPosition((int) event.getX(), (int) event.getY()) == AdapterView.INVALID_POSITION) {
              ((CustomerSearchActivity) context).finish();
            }
          }
        }
      } catch (Exception e) {
        // Failures are only logged, and the press still reaches the ListView below.
        LogUtils.logException("SaListView--onTouchEvent(), error=", e);
      }
    }
    return super.onTouchEvent(event);
  }
}
