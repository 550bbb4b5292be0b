/*
 * Serves as the content area of the search pages and closes them on taps or drags over its blank
 * space. dispatchTouchEvent sees every event first: it records the down, reads the direction of
 * the first movement, hides the keyboard on an upward move and on up finishes the Activity when
 * the gesture qualifies. onTouchEvent runs only when no child took the down and sets touchStarted,
 * which limits finishing to gestures that began on blank space; it also decides once per gesture
 * whether the parent may intercept.
 */
package com.transsion.xlauncher.search.view;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.android.launcher3.util.BackgroundExecutor;
import com.transsion.xlauncher.search.SearchHelper;
import com.transsion.xlauncher.search.data.SearchDataManager;

/**
 * 功能：在空白区域点击或下滑时收起输入法，并结束搜索页面。
 */
public class TouchFinishLinearLayout extends LinearLayout {
    private int downY;
    /**
     * True from down until the first move of at least one pixel, marking a gesture that is still a
     * tap.
     */
    private boolean tapPending;
    /**
     * Set when the first movement lowers y, meaning the finger moved toward the top of the screen.
     */
    private boolean scrollingDown;
    private int touchSlop;
    protected InputMethodManager inputMethodManager;
    private boolean finishPending;
    /**
     * Re-armed on every down and cleared by hideKeyboard, so the keyboard is hidden at most once
     * per gesture.
     */
    private boolean searchActive = false;
    private SearchDataManager viewModel;
    /**
     * Set by onTouchEvent on a down that reached this view, i.e. one no child consumed.
     */
    private boolean touchStarted;

    private float downRawY = 0;
    private float currentRawY = 0;
    private float deltaRawY = 0;
    private boolean dragging = false;


    public TouchFinishLinearLayout(Context context) {
        this(context, null);
    }

    public TouchFinishLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchFinishLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
        setFocusable(true);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        viewModel = new ViewModelProvider((ViewModelStoreOwner) getContext()).get(SearchDataManager.class);
        setOrientation(VERTICAL);
    }

    /**
     * With force true the hide is queued on the lightweight executor and false is returned; with
     * force false the SearchHelper result is returned. Both return false once a hide already ran
     * this gesture.
     */
    private boolean hideKeyboard(boolean force) {
        if (searchActive) {
            searchActive = false;
            if (force) {
                IBinder windowToken = getWindowToken();
                BackgroundExecutor.lightWeightExecutor.execute(new ClearFocusRunnable(this, windowToken));
            } else {
                return SearchHelper.hideInput(inputMethodManager, getWindowToken());
            }
        }
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        final int ma = ev.getAction();
        switch (ma) {
            case MotionEvent.ACTION_DOWN: {
                tapPending = true;
                // Cleared before super dispatch, which may call onTouchEvent and set it again for
                // this same down.
                touchStarted = false;
                scrollingDown = false;
                finishPending = false;
                downY = (int) ev.getY();
                searchActive = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int currentY = (int) ev.getY();
                int dY = downY - currentY;
                // Any non-zero movement counts here, not the touch slop.
                if (Math.abs(dY) > 0) {
                    if (tapPending) {
                        tapPending = false;
                        scrollingDown = downY > currentY;
                    }
                }
                if (scrollingDown && viewModel.searchEnabled) {
                    // Runs on every move of such a gesture, but searchActive limits the real hide
                    // to the first call.
                    hideKeyboard(true);
                    if (touchStarted) {
                        finishPending = true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // && binds tighter than ||, so this finishes when finishPending is set, or, for a
                // tap that began on blank space with search enabled, when the hide returned false;
                // a set finishPending skips the hide call. Example: a blank-area tap where
                // SearchHelper reports the keyboard hidden only closes the keyboard.
                if (finishPending || !hideKeyboard(false) && tapPending && touchStarted && viewModel.searchEnabled) {
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                    // The up is consumed and never reaches children, even when the context is not
                    // an Activity.
                    return true;
                }
                break;
            }
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            // Child IndexOutOfBoundsExceptions are swallowed and the event reported as handled.
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true in every case keeps this view the target for the rest of the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStarted = true;
            // Raw screen coordinates keep the measurement independent of where this view sits or
            // moves.
            downRawY = currentRawY = event.getRawY();
            deltaRawY = 0;
            dragging = false;
            // disallow parent's onInterceptTouchEvent()
            requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            currentRawY = event.getRawY();
            // The intercept decision is made only once per gesture, on the first move past the
            // slop.
            if (dragging) {
                return true;
            }
            deltaRawY = currentRawY - downRawY;
            // Example: with a 24 px slop and a raw down at 500, a move to 530 gives 30 and lets
            // the parent intercept again; a move to 470 keeps interception blocked.
            if (Math.abs(deltaRawY) < touchSlop) {
                return true;
            }
            if (deltaRawY > 0) {
                // let the parent intercept a downward drag
                requestDisallowInterceptTouchEvent(false);
            }
            dragging = true;
        }
        return true;
    }

}
