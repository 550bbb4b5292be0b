/*
 * Builds the top search bar from view_search_box: an input field, a clear button and a settings
 * button, with the top row pushed below the status bar. Typed text goes to a SearchBoxTextWatcher,
 * while the IME search action hides the keyboard, tries to handle the query locally and otherwise
 * opens an analytics dialog carrying an OpenSearchTask. showKeyboard, reached from the click
 * listener and the clear button, acts only while the shared SearchDataManager has search enabled.
 * The Context must be a ViewModelStoreOwner, since the field initializers cast it.
 */
package com.transsion.xlauncher.search.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.search.SearchHelper;
import com.transsion.xlauncher.search.data.OpenSearchTask;
import com.transsion.xlauncher.search.data.SearchDataManager;
import com.transsion.xlauncher.setting.ChildSettingsActivity;

import analytics.Analytics;
import analytics.AthenaTracker;
import analytics.BundleBuilder;
import app.launcher.util.SystemBarUtils;

/**
 * 功能：搜索首页顶部的搜索框，独立的自定义View。
 */
public class SearchBoxView extends RelativeLayout {
    public static Long inputDelayMillis = 150L;

    private LinearLayout topLayout;
    ImageView clearButton;
    private ImageView settingButton;
    private SaEditText searchEditText;
    private TextWatcher textWatcher;
    /**
     * Changed through setSearchInput and emptied by the clear button; getSearchText reads the
     * field itself instead.
     */
    String searchInput = "";
    /**
     * Field initializers run after the RelativeLayout super constructor, so getContext() is
     * already set; the model is the same instance other views get from the same owner.
     */
    SearchDataManager viewModel = new ViewModelProvider((ViewModelStoreOwner) getContext()).get(SearchDataManager.class);

    private InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    public SearchBoxView(Context context) {
        this(context, null);
    }

    public SearchBoxView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_box, this, true);
        int statusBarHeight = SystemBarUtils.getStatusBarHeight(getContext());
        // topLayout is only looked up here, so with no status bar height it stays null and
        // updateLayoutMargins does nothing.
        if (statusBarHeight > 0) {
            topLayout = (LinearLayout) findViewById(R.id.x_ll_gs_top);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            // Example: a 20 px margin dimension and a 63 px status bar give a top margin of 83 px.
            params.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.search_item_top_bottom_margin) + statusBarHeight;
            topLayout.setLayoutParams(params);
        }
        searchEditText = (SaEditText) findViewById(R.id.et_search);
        // When the named package is missing the keyboard shows a done action instead of search;
        // onEditorAction handles only the search action, so done returns false there.
        if (!Utilities.isPackageInstalled(getContext(), "com.android.chrome")) {
            searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        searchEditText.setOnClickListener(new SearchBoxClickListener(this));
        // With state saving off, the framework does not restore old text into the field after
        // recreation.
        searchEditText.setSaveEnabled(false);
        searchEditText.setTextDirection(Utilities.isRtl(getContext().getResources()) ? TEXT_DIRECTION_RTL : TEXT_DIRECTION_LTR);
        textWatcher = new SearchBoxTextWatcher(this);
        searchEditText.addTextChangedListener(textWatcher);
        searchEditText.setOnEditorActionListener(this::onEditorAction);
        searchEditText.requestFocus();
        clearButton = (ImageView) findViewById(R.id.x_iv_gs_clear);
        settingButton = (ImageView) findViewById(R.id.x_iv_gs_setting);
        // The shared model is reset before the field is emptied and the keyboard reopened;
        // searchInput is set last so it ends empty after any text listener callback.
        clearButton.setOnClickListener(view -> {
            viewModel.reset();
            searchEditText.setText("");
            showKeyboard();
            searchInput = "";
        });
        settingButton.setOnClickListener(view -> {
            // loading is flagged on the shared model before the settings screen starts.
            viewModel.loading = true;
            ChildSettingsActivity.startSelf(getContext(), "SearchSettingsFragment");
        });
    }


    public void updateLayoutMargins() {
        if (topLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            layoutParams.leftMargin = layoutParams.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.search_interaction_view_top_start);
            topLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Example: with forSearch true and hint "h", typed "  cat " gives "cat" and blank input gives
     * "h"; with forSearch false, blank input gives null.
     */
    public String getSearchText(boolean forSearch) {
        String searchText = null;
        if (forSearch) {
            searchText = searchEditText.getHint().toString();
        }
        final Editable text = searchEditText.getText();
        if (text != null) {
            String input = text.toString().trim();
            if (!TextUtils.isEmpty(input)) {
                searchText = input;
            }
        }
        return searchText;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Any other action id, including done, returns false and leaves handling to the framework.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            SearchHelper.hideInput(inputMethodManager, getWindowToken());
            handled = true;
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                String searchText = getSearchText(true);
                // When tryHandleQuery returns false, the query text goes to an OpenSearchTask held
                // in the analytics dialog callbacks.
                if (!Utilities.tryHandleQuery(searchText, activity)) {
                    Analytics.showAnalyticsDialog(activity, AthenaTracker.createCallbacks(null, new OpenSearchTask(activity, searchText)));
                }
                // The event is posted only for non-empty text, whether or not the query was
                // handled above.
                if (!TextUtils.isEmpty(searchText)) {
                    BundleBuilder builder = BundleBuilder.create();
                    builder.putContent(searchText);
                    AthenaTracker.postEvent(1034, "search_network", builder.getBundle());
                }
            }
        }
        return handled;
    }

    public String getSearchInput() {
        return searchInput;
    }

    public void showKeyboard() {
        // Does nothing while search is disabled; otherwise focus is taken first so the input
        // method targets this field.
        if (viewModel.searchEnabled) {
            if (!searchEditText.hasFocus()) {
                searchEditText.requestFocus();
            }
            if (inputMethodManager != null) {
                SearchHelper.showInput(inputMethodManager, searchEditText);
            }
        }
    }


    public void setSearchInput(String input) {
        this.searchInput = input;
    }
}
