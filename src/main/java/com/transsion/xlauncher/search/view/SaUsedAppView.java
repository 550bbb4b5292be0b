/*
 * Shows recently used apps in a grid inside an SaExpandView card, holding at most two rows and
 * collapsing to the first row. The constructor asks SearchDataManager to load apps when that is
 * enabled and registers an observer on its animatedResults. setHeadViewData fills the all-apps and
 * first-row lists and picks which one to show from the stored appsCardAllDisplay setting.
 * setExpanded flips the arrow and saves that setting, and refreshColumnCount rebuilds the grid
 * from recentMessages when the column count changes. getExpandOrShrinkMoveDis and
 * getGridAppsRowHeight turn the laid-out grid into a pixel distance.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.search.CustomerSearchActivity;
import com.transsion.xlauncher.search.adapter.AppAdapter;
import com.transsion.xlauncher.search.data.SearchDataManager;

import app.launcher.util.FoldableScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SaUsedAppView extends FrameLayout {
    // Kept so the grid can be rebuilt when the column count changes.
    List<MessageInfo> recentMessages = FoldableScreenUtils.isFoldableDevice ? new ArrayList<MessageInfo>() : null;
    /**
     * Holds up to columnCount * 2 items; gridAppsShown holds the first columnCount of them when
     * there is more than one row.
     */
    List<MessageInfo> gridAppsAll = new ArrayList<MessageInfo>();
    private List<MessageInfo> gridAppsShown = new ArrayList<MessageInfo>();
    private SearchDataManager viewModel;
    GridView gridView;
    AppAdapter adapter;
    ImageView arrowView;
    SaExpandView expandView;
    private int columnCount;

    public SaUsedAppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaUsedAppView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getContext() must be a ViewModelStoreOwner and, for the observer below, a
        // CustomerSearchActivity; either cast fails otherwise.
        viewModel = new ViewModelProvider(((ViewModelStoreOwner) getContext())).get(SearchDataManager.class);
        columnCount = calcColumnCount(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.x_gridview_app, this);
        expandView = (SaExpandView) findViewById(R.id.recent_apps_card);
        arrowView = (ImageView) findViewById(R.id.x_iv_gs_open_close);
        gridView = (GridView) findViewById(R.id.x_gv_gs_apps);
        gridView.setNumColumns(columnCount);
        arrowView.setVisibility(GONE);
        adapter = new AppAdapter(getContext());
        gridView.setAdapter(adapter);
        arrowView.setOnClickListener(new ExpandClickListener(this));
        if (viewModel.getSettings() != null) {
            // Loading is requested only when app search or the recent-app card is on, while the
            // observer is registered whenever settings exist.
            if(viewModel.getSettings()!=null && (viewModel.getSettings().appSearchEnabled || viewModel.getSettings().recentAppCardEnabled)) {
                viewModel.loadSearchApps();
            }
            viewModel.animatedResults.observe(((CustomerSearchActivity) getContext()), new UsedAppHeadObserver(this));
        }

    }
    /**
     * @param ifExpand true to expand the grid
     */
    static void setExpanded(SaUsedAppView usedAppView, boolean ifExpand) {
        // Only collapsing changes the adapter, and only when it holds more than one row; expanding
        // leaves the adapter items unchanged here.
        if (!ifExpand && usedAppView.adapter.getCount() > usedAppView.gridView.getNumColumns()) {
            usedAppView.adapter.replaceItems(usedAppView.gridAppsShown);
        }
        usedAppView.expandView.requestLayout();
        usedAppView.arrowView.setRotationX(ifExpand ? 180 : 0);
        usedAppView.arrowView.setTag(ifExpand);
        if(usedAppView.viewModel.getSettings()!=null){
            // Saved so that the next setHeadViewData call shows the same state.
            usedAppView.viewModel.getSettings().appsCardAllDisplay = ifExpand;
        }

    }

    private int calcColumnCount(@NonNull Context context) {
        // Five columns on a folding screen, otherwise the search_item_display_columns integer
        // resource.
        return (FoldableScreenUtils.isFoldingScreen(context)) ? 5 :
                context.getResources().getInteger(R.integer.search_item_display_columns);
    }

    // Keeps at most two rows of apps.
    private void setGridAppsAllList(List<MessageInfo> apps) {
        gridAppsAll.clear();
        if (apps != null && !apps.isEmpty()){
            for (int i = 0; i < apps.size() && i < columnCount*2; i++) {
                gridAppsAll.add(apps.get(i));
            }
        }
    }

    public void refreshColumnCount() {
        int old = columnCount;
        int newColumnCount = calcColumnCount(getContext());
        if (old != newColumnCount) {
            columnCount = newColumnCount;
            gridView.setNumColumns(newColumnCount);
            // Passing false leaves recentMessages untouched. If recentMessages is null, as on
            // non-foldable devices, the empty-list check in setHeadViewData hides the card.
            setHeadViewData(false, recentMessages);
        }
    }

    // Height difference between the expanded and the collapsed grid.
    public int getExpandOrShrinkMoveDis(){
        if (gridView != null && gridAppsShown != null && gridAppsAll != null) {
            if (gridAppsShown.size() == 0 || gridAppsAll.size() == 0) return 0;
            // For example, with 4 columns, 4 shown and 7 in all, original is 1 and extend is 2. A
            // 120 px row with 10 px spacing then gives 130.
            int original = (int) Math.ceil((double) gridAppsShown.size() / gridView.getNumColumns());
            int extend = (int) Math.ceil((double)gridAppsAll.size() / gridView.getNumColumns());

            int RowDiff = extend - original;
            int rowHeight = getGridAppsRowHeight();

            return (rowHeight + gridView.getVerticalSpacing()) * RowDiff;
        }
        return 0;
    }

    public int getGridAppsRowHeight() {
        if (gridView != null && gridView.getChildCount() >= 1 && gridView.getNumColumns() >= 1) {
            // The visible child count stands in for the item count, so rows are counted from what
            // the grid has laid out.
            int currentRow = gridView.getChildCount();
            int columns = gridView.getNumColumns();
            int row = (int) Math.ceil((double) currentRow / columns);
            int spacing = gridView.getVerticalSpacing();
            spacing *= (row - 1);
            // For example, 8 children in 4 columns make 2 rows. A 270 px grid with 10 px top and
            // bottom padding and 10 px spacing gives (270 - 20 - 10) / 2 = 120.
            return (gridView.getHeight() - gridView.getPaddingBottom() - gridView.getPaddingTop() - spacing )/ row;
        }
        return 0;
    }

    public void setHeadViewData(boolean hasApps, List<MessageInfo> apps) {
        // Only calls with hasApps set refresh the cached list, so refreshColumnCount can replay
        // it.
        if(hasApps) {
            if(recentMessages!=null) {
                recentMessages.clear();
                if (apps != null && !apps.isEmpty()) {
                    recentMessages.addAll(apps);
                }
            }
        }
        // Settings must be non-null at this point. The card hides when the recent-app setting is
        // off or there is nothing to show, but the cache update above still happens.
        if(!viewModel.getSettings().recentAppCardEnabled || (apps == null || apps.isEmpty())){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        gridAppsAll.clear();
        gridAppsShown.clear();
        setGridAppsAllList(apps);
        adapter.replaceItems(gridAppsAll);

        // For example, with 4 columns and 10 apps, gridAppsAll keeps 8 and gridAppsShown keeps 4;
        // the arrow appears and the adapter gets 8 or 4 depending on appsCardAllDisplay. With 3
        // apps, the arrow is hidden and all 3 are shown.
        if (gridAppsAll.size() > columnCount){
            boolean ifExpand = viewModel.getSettings()!=null ?viewModel.getSettings().appsCardAllDisplay : false;
            for (int i = 0; i < gridAppsAll.size() && i <= (columnCount - 1); i++) {
                gridAppsShown.add(gridAppsAll.get(i));
            }
            arrowView.setRotationX(ifExpand ? 180 : 0);
            arrowView.setTag(ifExpand);
            adapter.replaceItems(ifExpand ? gridAppsAll : gridAppsShown);
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
            adapter.replaceItems(gridAppsAll);
        }
        // Requests layout on the grandparent and, when present, the great-grandparent, so the
        // containers above the card re-measure for the new row count.
        ViewParent parent =  getParent();
        if (parent != null) {
            parent = parent.getParent();
            if (parent != null) {
                parent.requestLayout();
                parent = parent.getParent();
                if (parent != null)
                    parent.requestLayout();
            }


        }
    }

}
