/*
 * Runs the resource search screen: an input row with a type selector, clear and go buttons above a
 * content area that swaps among history, hint and result fragments. SearchTextWatcher shows the
 * hint fragment and a search label while text is present, and the history fragment with a cancel
 * label when the box is empty; GoClickListener later reads that label. After onCreate,
 * switchFragment changes currentFragment and tabName, which onSaveInstanceState stores so a
 * recreated activity finds its fragments again by tag. Hot words come from saved state, a cached
 * preference string, or HotWordPresenter, which reports back through onHotWords.
 */
package com.transsion.theme.search.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.BaseThemeEmptyActivity;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.search.HotWordContract;
import com.transsion.theme.search.HotWordListener;
import com.transsion.theme.search.HotWordPresenter;

import app.launcher.util.ItelUtils;

import java.util.ArrayList;

public class SearchActivity extends BaseThemeEmptyActivity implements HotWordListener {

    /* package */ static final String TAB_HISTORY = "history";
    /* package */ static final String TAB_RESULT = "result";
    /* package */ static final String TAB_HINT = "hint";

    /* package */ static final String FRAGMENT_TYPE_KEY = "type";

    /* package */ static final String TAB_NAME_KEY = "TabName";

    /**
     * Trimmed query written by GoClickListener on each go click and passed to the history and
     * result fragments.
     */
    String keyword;

    /*package*/ Fragment currentFragment;
    /*package*/ HistoryFragment historyFragment;
    /*package*/ ResultFragment resultFragment;
    private HintFragment hintFragment;
    /**
     * Tag of the visible fragment; saved with the instance state and matched in onCreate to pick
     * currentFragment again.
     */
    private String tabName;

    /**
     * Kept as a field so the same watcher instance can be removed and re-added by setInputEnabled
     * and removed in onDestroy.
     */
    private TextWatcher textWatcher;

    private FragmentManager fragmentManager;
    EditText searchText;
    private ImageView clearButton;
    TextView goButton;
    private Button typeButton;
    private PopupWindow popupWindow;
    private TextView themeTab;
    private TextView diyTab;
    /**
     * Starts as "theme", is replaced by the launching intent's extra, and is switched between
     * "theme" and "ugc" by the popup tabs.
     */
    String resType = "theme";

    private HotWordContract presenter;
    /**
     * Last known hot-word list, written into the saved state so a recreated activity can skip
     * loading it again.
     */
    private ArrayList<String> hotWords;

    @Override
    public void onHotWords(ArrayList<String> hotWords) {
        // Stored so onSaveInstanceState can persist it, then handed to the history fragment for
        // display.
        this.hotWords = hotWords;
        historyFragment.setHotWords(this.hotWords);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1012 is passed on to this activity's caller, which
        // also closes search; other results are ignored.
        if (RESULT_OK == resultCode) {
            if (requestCode == 1012) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        // A missing or empty extra falls back to "theme", so resType is never null in the code
        // below.
        resType = getIntent().getStringExtra("resType");
        if (TextUtils.isEmpty(resType)) {
            resType = "theme";
        }

        fragmentManager = getFragmentManager();

        typeButton = (Button) findViewById(R.id.search_type);
        // Wallpaper search offers no type choice, so the selector and its spacer are hidden.
        if(resType.equals("wallpaper")){
            typeButton.setVisibility(View.GONE);
            View gap = findViewById(R.id.search_gap);
            if (gap != null) {
                gap.setVisibility(View.GONE);
            }
        }
        searchText = (EditText) findViewById(R.id.search_text);
        clearButton = (ImageView) findViewById(R.id.search_clear);
        goButton = (TextView) findViewById(R.id.search_go);
        if (EnvironmentUtil.isRtl()) {
            searchText.setTextDirection(TextView.TEXT_DIRECTION_RTL);
        }
        searchText.requestFocus();

        // On recreation the fragment manager has already reattached the fragments, so they are
        // looked up by tag instead of being created again, and currentFragment follows the saved
        // tab name.
        if (savedInstanceState != null) {
            historyFragment = (HistoryFragment) fragmentManager.findFragmentByTag(TAB_HISTORY);
            resultFragment = (ResultFragment) fragmentManager.findFragmentByTag(TAB_RESULT);
            hintFragment = (HintFragment) fragmentManager.findFragmentByTag(TAB_HINT);

            tabName = savedInstanceState.getString(SearchActivity.TAB_NAME_KEY);
            if (TAB_HISTORY.equals(tabName)) {
                currentFragment = historyFragment;
            } else if (TAB_RESULT.equals(tabName)) {
                currentFragment = resultFragment;
            } else if (TAB_HINT.equals(tabName)) {
                currentFragment = hintFragment;
            }
        }

        // Any fragment not found is created fresh; only the result fragment receives resType,
        // through its arguments bundle.
        if (historyFragment == null) {
            historyFragment = new HistoryFragment();
        }
        if (resultFragment == null) {
            ResultFragment fragment = new ResultFragment();
            Bundle args = new Bundle();
            args.putString(FRAGMENT_TYPE_KEY, resType);
            fragment.setArguments(args);
            resultFragment = fragment;
        }
        if (hintFragment == null) {
            hintFragment = new HintFragment();
        }

        // Applied on every creation, whether the history fragment was restored or newly built.
        historyFragment.setType(resType);
        // Results are attached up front but hidden, while history is added visible; commitNow runs
        // synchronously, so isAdded is already true when switchFragment checks it later. The hint
        // fragment is only added by switchFragment on first use.
        if (!resultFragment.isAdded()) {
            fragmentManager.beginTransaction().add(R.id.search_content, resultFragment, TAB_RESULT).hide(resultFragment).commitNow();
        }
        if (!historyFragment.isAdded()) {
            fragmentManager.beginTransaction().add(R.id.search_content, historyFragment, TAB_HISTORY).commitNow();
        }
        // On a fresh start, or when the saved tab name matched no fragment, history becomes the
        // visible tab.
        if (currentFragment == null) {
            currentFragment = historyFragment;
            tabName = TAB_HISTORY;
        }

        typeButton.setOnClickListener(new PopupClickListener(this));

        textWatcher = new SearchTextWatcher();
        searchText.addTextChangedListener(textWatcher);
        searchText.setOnKeyListener(new EnterKeyListener(this));

        clearButton.setOnClickListener(new ClearClickListener(this));

        goButton.setOnClickListener(new GoClickListener(this));

        presenter = new HotWordPresenter(this, this);
        // Hot words restored from saved state avoid another load after recreation.
        if (savedInstanceState != null) {
            hotWords = savedInstanceState.getStringArrayList("HotWords");
        }
        // With no list, the cached preference string (key "wphotwords" for wallpaper, "hotwords"
        // otherwise) is parsed for immediate display, and the presenter is still asked for current
        // words, which arrive through onHotWords.
        if (hotWords == null || hotWords.isEmpty()) {
            String hotWordsString;
            if ("wallpaper".equals(resType)) {
                hotWordsString = (String) ThemeUtils.getPreferenceValue(this,
                        "xTheme_pref", "wphotwords", "");
            } else {
                hotWordsString = (String) ThemeUtils.getPreferenceValue(this,
                        "xTheme_pref", "hotwords", "");
            }
            if (!TextUtils.isEmpty(hotWordsString)) {
                hotWords = ThemeUtils.parseKeywords(hotWordsString);
                historyFragment.setHotWords(hotWords);
            }

            if ("wallpaper".equals(resType)) {
                ((HotWordPresenter) presenter).loadHotWords("wallpaper");
            } else {
                ((HotWordPresenter) presenter).loadHotWords("theme");
            }
        } else {
            // Reuses the callback so restored words reach the history fragment the same way loaded
            // ones do.
            onHotWords(hotWords);
        }

        int zero = Utilities2.ZERO;
        ItelUtils.applyOledBackground(this, true, true);
    }

    @Override
    protected void onDestroy() {
        // Listeners are detached from the views before the presenter is released and the activity
        // is torn down.
        if (textWatcher != null) {
            searchText.removeTextChangedListener(textWatcher);
            searchText.setOnKeyListener(null);
            clearButton.setOnClickListener(null);
        }
        ((HotWordPresenter) presenter).release();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after super has restored view state, so the restored query is wiped; the text
        // watcher added in onCreate then reacts as for any emptied box.
        if (searchText != null) {
            searchText.setText("");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // hotWords may be null; the bundle then holds null, and onCreate falls back to the cached
        // preferences.
        outState.putStringArrayList("HotWords", hotWords);
        outState.putString(TAB_NAME_KEY, tabName);
        super.onSaveInstanceState(outState);
    }

    /**
     * While disabled the watcher is detached, so text changes neither switch fragments nor relabel
     * the go button; enabling attaches it again.
     */
    public void setInputEnabled(boolean enabled) {
        goButton.setEnabled(enabled);
        clearButton.setEnabled(enabled);
        searchText.setEnabled(enabled);
        if (textWatcher != null) {
            if (enabled) {
                searchText.addTextChangedListener(textWatcher);
            } else {
                searchText.removeTextChangedListener(textWatcher);
            }
        }
    }

    public void setGoButtonText(String text) {
        goButton.setText(text);
    }

    /**
     * Setting the text fires the watcher when it is attached, which labels the go button as
     * search, so the click then takes GoClickListener's search branch; an empty keyword would
     * leave the cancel label and close the screen instead.
     */
    public void setKeywordAndSearch(String keyword) {
        searchText.setText(keyword);
        // Places the cursor after the inserted keyword.
        searchText.setSelection(keyword.length());
        goButton.performClick();
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are empty because the interface requires
     * them.
     */
    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Reads and trims the field itself, so whitespace-only input such as "   " counts as
            // empty and shows history.
            String txt = searchText.getText().toString().trim();
            if (txt.length() > 0) {
                if (!(currentFragment instanceof HintFragment)) {
                    switchFragment(SearchActivity.this, currentFragment, hintFragment, TAB_HINT);
                }
                if (clearButton.getVisibility() != View.VISIBLE) {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // GoClickListener compares against this exact label to choose searching over
                // closing.
                setGoButtonText(getResources().getString(R.string.text_search));
            } else {
                if (clearButton.getVisibility() == View.VISIBLE) {
                    // INVISIBLE rather than GONE keeps the button's space, so the input row does
                    // not shift.
                    clearButton.setVisibility(View.INVISIBLE);
                }
                setGoButtonText(getResources().getString(android.R.string.cancel));
                if (!(currentFragment instanceof HistoryFragment)) {
                    switchFragment(SearchActivity.this, currentFragment, historyFragment, TAB_HISTORY);
                }
            }
        }
    }

    /**
     * Inflates the popup once and reuses it afterwards; every call recolors the two tabs to mark
     * the type that matches the type button's label, then shows the popup below the anchor.
     */
    static void showTypePopup(SearchActivity activity, View anchor) {
        if (activity.popupWindow == null) {
            View contentView = LayoutInflater.from(activity)
                    .inflate(R.layout.pop_window, null);
            activity.themeTab = contentView.findViewById(R.id.search_theme);
            activity.diyTab = contentView.findViewById(R.id.search_diy);
            activity.themeTab.setOnClickListener(activity.tabClickListener);
            activity.diyTab.setOnClickListener(activity.tabClickListener);

            int width = activity.getResources().getDimensionPixelSize(R.dimen.one_hundred_ten_dp);
            activity.popupWindow = new PopupWindow(contentView, width, WindowManager.LayoutParams.WRAP_CONTENT, true);
        }

        // If the label matches neither string, the colours from the previous showing stay as they
        // were.
        if (activity.getString(R.string.activity_tab_theme).equals(activity.typeButton.getText())) {
            activity.themeTab.setTextColor(activity.getResources().getColor(R.color.purple));
            activity.diyTab.setTextColor(activity.getResources().getColor(R.color.percentage_100_gray));
        }

        if (activity.getString(R.string.diy_single_text).equals(activity.typeButton.getText())) {
            activity.themeTab.setTextColor(activity.getResources().getColor(R.color.percentage_100_gray));
            activity.diyTab.setTextColor(activity.getResources().getColor(R.color.purple));
        }

        activity.popupWindow.setElevation(activity.getResources().getDimension(R.dimen.four_dp));
        activity.popupWindow.setFocusable(true);
        activity.popupWindow.setOutsideTouchable(true);
        activity.popupWindow.showAsDropDown(anchor, 0, 0);
    }

    static void dismissTypePopup(SearchActivity activity) {
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
        }
    }

    /**
     * Handles the popup's tabs by updating the type button label and resType, then closing the
     * popup whichever tab was tapped.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.search_theme) {
                typeButton.setText(R.string.activity_tab_theme);
                // The go label is reset to search only when the type actually changes while text
                // is present; resType is assigned afterwards, so this comparison still sees the
                // old value.
                if (!"theme".equals(resType)) {
                    if (searchText.getText().length() > 0) {
                        setGoButtonText(getResources().getString(R.string.text_search));
                    }
                }
                resType = "theme";
            } else if (id == R.id.search_diy) {
                typeButton.setText(R.string.diy_single_text);
                if (!"ugc".equals(resType)) {
                    if (searchText.getText().length() > 0) {
                        setGoButtonText(getResources().getString(R.string.text_search));
                    }
                }
                resType = "ugc";
            }
            dismissTypePopup(SearchActivity.this);
        }
    };

    /**
     * Shows the target, adding it under its tag on first use, and hides the source in one
     * transaction; callers check currentFragment's type first. commitNowAllowingStateLoss applies
     * the change at once and does not throw if state was already saved, though such a change may
     * then go unrecorded.
     */
    static void switchFragment(SearchActivity activity, Fragment from, Fragment to, String tag) {
        FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
        if (to.isAdded()) {
            transaction.show(to);
        } else{
            transaction.add(R.id.search_content, to, tag);
        }
        transaction.hide(from).commitNowAllowingStateLoss();
        // onSaveInstanceState and the instanceof checks read these fields, so they have to follow
        // every switch.
        activity.tabName = tag;
        activity.currentFragment = to;
    }
}
