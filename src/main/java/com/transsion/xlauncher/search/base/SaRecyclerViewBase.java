/*
 * Abstract container that inflates a layout holding a SaRecyclerView and prepares it as a vertical
 * list for subclasses. The constructor inflates the layout. onFinishInflate then finds the list,
 * installs a SearchLinearLayoutManager and transparent spacing decoration, calls the subclass's
 * bindData, and only after that adds the scroll listener. Every finger lift inside the container
 * hides the soft keyboard, and index errors thrown while dispatching touches are swallowed.
 */
package com.transsion.xlauncher.search.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.hide.HideAppsDividerDecoration;
import com.transsion.xlauncher.search.KeyboardUtils;
import com.transsion.xlauncher.search.newsflow.SearchLinearLayoutManager;
import com.transsion.xlauncher.search.view.SaRecyclerView;

public abstract class SaRecyclerViewBase extends RelativeLayout {
    protected Context context;
    protected SaRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private InputMethodManager inputMethodManager;

    public SaRecyclerViewBase(Context context) {
        this(context, null);
    }

    public SaRecyclerViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaRecyclerViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The inflated layout must contain a view with id x_lv_gs_recyclerview_result, since
        // onFinishInflate uses it without a null check.
        LayoutInflater.from(this.context).inflate(R.layout.x_search_recyclerview, this);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int ea = ev.getAction();
        // The keyboard is hidden on ACTION_UP before the event is dispatched. This closes it at
        // the end of every tap or drag in the container.
        if (ea == MotionEvent.ACTION_UP) {
            KeyboardUtils.hideKeyboard(inputMethodManager, getWindowToken());
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findViewById(R.id.x_lv_gs_recyclerview_result);
        layoutManager = new SearchLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HideAppsDividerDecoration(context, 1, getResources().getDimensionPixelSize(R.dimen.search_item_spacing),R.color.transparent));
        // bindData runs after the layout manager and decoration are installed, so subclasses can
        // attach adapters to a fully configured list. recyclerView is still null before
        // onFinishInflate.
        bindData();
        recyclerView.addOnScrollListener(new ScrollListener(this));
    }

    /**
     * Called once from onFinishInflate. Implementations fill recyclerView with their adapter and
     * data.
     */
    protected abstract void bindData();

}
