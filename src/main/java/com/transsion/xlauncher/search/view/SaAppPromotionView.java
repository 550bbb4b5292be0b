/*
 * Shows promotion entries in a grid inside an inflated layout and ties clicks to a reload of the
 * shared SearchDataManager. A click on a non-null item reloads at once and sets pendingClick. The
 * next loss of window focus while the flag is set triggers one more reload and clears it.
 * setHeadViewData feeds the grid from a list of CustomPlanBean.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.distribution.recommend.CustomPlanBean;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.search.adapter.PromotionAdapter;
import com.transsion.xlauncher.search.data.SearchDataManager;

import java.util.ArrayList;
import java.util.List;

public class SaAppPromotionView extends FrameLayout {
    private SearchDataManager viewModel;
    private GridView gridView;
    private PromotionAdapter adapter;
    private List<MessageInfo> messages = new ArrayList<MessageInfo>();
    private boolean pendingClick;


    public SaAppPromotionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaAppPromotionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The constructing Context must be a ViewModelStoreOwner, or the cast throws. Views
        // sharing that owner get the same SearchDataManager instance.
        viewModel = new ViewModelProvider(((ViewModelStoreOwner) context)).get(SearchDataManager.class);
        LayoutInflater.from(getContext()).inflate(R.layout.x_gridview_app_promotion, this);
        gridView = (GridView) findViewById(R.id.x_gv_gs_apps);
        adapter = new PromotionAdapter(getContext());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Object itemInfo = adapter.getItem((int) id);
            if (itemInfo != null) {
                pendingClick = true;
                viewModel.forceReloadModel();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs only once per click: the flag is cleared before reloading, and gaining focus does
        // nothing.
        if (pendingClick && !hasWindowFocus) {
            pendingClick = false;
            viewModel.forceReloadModel();
        }
    }

    public void setHeadViewData(List<CustomPlanBean> apps) {
        // A null or empty list returns early, keeping the current visibility and adapter items.
        if (apps == null || apps.isEmpty()) {
            return;
        }
        setVisibility(VISIBLE);
        messages.clear();
        messages.addAll(apps);
        adapter.replaceItems(messages);

    }
}
