/*
 * Lays out search results as a vertical view with a TabLayout over a ViewPager of two pages, one
 * SearchResultItemView per title. The constructor gets NewsViewModel from the context, cast to
 * ViewModelStoreOwner, so the view must be created with a context of that type. Every tab
 * selection is forwarded to that view model. The view opens on the second page, index 1.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.viewpager.widget.ViewPager;

import com.android.launcher3.Insettable;
import com.android.launcher3.SearchHistoryUtils;
import com.google.android.material.tabs.TabLayout;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.search.adapter.SearchPagerAdapter;
import com.transsion.xlauncher.search.viewmodel.NewsViewModel;

public class SearchResultView extends LinearLayout implements
        TabLayout.OnTabSelectedListener {

    /**
     * The order of these titles sets the page indices, 0 and 1, that are passed to each item view
     * and the view model.
     */
    private static final int[] TAB_TITLES = new int[]{
            R.string.local_src_text,
            R.string.xads_admob_ad_title_all,
    };
    /**
     * Static, so the last selected position is shared by all instances in the process.
     */
    private static int selectedTab = 1;

    private TabLayout tabLayout;

    private ViewPager pager;

    private String[] tabTitles;

    private SearchPagerAdapter adapter;
    private NewsViewModel viewModel;

    public SearchResultView(Context context) {
        this(context, null);
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The provider returns the same NewsViewModel for the same owner, so this view shares its
        // state with other users of that owner.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) getContext()).get(NewsViewModel.class);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setClickable(false);
        setVerticalScrollBarEnabled(false);

        LayoutInflater.from(getContext()).inflate(R.layout.view_search_result, this, true);
        pager = findViewById(R.id.x_vp_gs_pager);
        // A limit equal to the page count keeps both pages alive while the other one is shown.
        pager.setOffscreenPageLimit(TAB_TITLES.length);
        pager.setAdapter(getAdapter());
        tabLayout = findViewById(R.id.x_tl_gs_tab);
        tabLayout.addTab(tabLayout.newTab().setText(TAB_TITLES[0]));
        tabLayout.addTab(tabLayout.newTab().setText(TAB_TITLES[1]));
        // setupWithViewPager repopulates the tabs from the pager's adapter, which builds its page
        // titles from tabTitles.
        tabLayout.setupWithViewPager(pager);
        tabLayout.addOnTabSelectedListener(this);
        // Index 1 matches the default of selectedTab.
        pager.setCurrentItem(1);
    }

    private SearchPagerAdapter getAdapter() {
        // Built once and reused; tabTitles and the item views are filled in the same pass, so
        // index i means the same page in both arrays.
        if (adapter == null) {
            SearchResultItemView[] itemViews = new SearchResultItemView[TAB_TITLES.length];
            // Horizontal padding from the dp_16 dimension is applied to each page; vertical
            // padding is 0.
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.dp_16);
            tabTitles = new String[TAB_TITLES.length];
            for (int i = 0; i< TAB_TITLES.length; i++) {
                tabTitles[i] = getContext().getResources().getString(TAB_TITLES[i]);
                SearchResultItemView resultItemView = new SearchResultItemView(getContext(), i);
                resultItemView.setPadding(padding, 0, padding, 0);
                itemViews[i] = resultItemView;
            }
            adapter = new SearchPagerAdapter(tabTitles, itemViews);
        }
        return adapter;
    }

    @Override
    protected boolean fitSystemWindows(Rect rect) {
        // The bottom inset becomes a bottom margin unless SearchHistoryUtils says to ignore it:
        // rect.bottom 48 gives a margin of 48, an ignored inset gives 0.
        int paddingBottom = SearchHistoryUtils.shouldIgnoreBottomInset(rect.bottom) ? 0 : rect.bottom;
        // This cast needs the parent to supply MarginLayoutParams.
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        layoutParams.bottomMargin = paddingBottom;
        setLayoutParams(layoutParams);
        if (adapter != null && adapter.getCount() > 0) {
            int size = adapter.getCount();
            View view = null;
            for (int i = 0; i < size; i++) {
                view = adapter.getItemView(i);
                if (view != null) {
                    if (view instanceof Insettable) {
                    }
                }
            }
        }
        // The parent still receives the full, unchanged rect.
        return super.fitSystemWindows(rect);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Records the position in the static selectedTab before notifying the view model.
        selectedTab = tab.getPosition();
        viewModel.selectTab(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
