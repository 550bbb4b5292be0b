/*
 * Shows search history and hot words as rows of clickable tags. onCreate reads the stored history
 * from preferences under a key chosen by type, and onViewCreated builds the tag views. addHistory
 * keeps the list newest first, capped at six, and writes it back. Hot words arrive through
 * setHotWords and are laid out once the view exists. Tapping a tag hands its text to the host,
 * which must be a SearchActivity; further taps are ignored until the fragment is shown again.
 */
package com.transsion.theme.search.view;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;

import app.launcher.util.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {
    private View historyLayout;
    private View hotLayout;
    private List<String> historyList;
    private ViewGroup.LayoutParams itemParams;
    private String type;
    private Typeface typeface;
    private ViewGroup historyContainer;
    private ViewGroup hotContainer;
    private List<String> hotWords;
    /**
     * Set on the first tap to block repeated searches, and restored by onHiddenChanged when the
     * fragment becomes visible again.
     */
    private boolean clickable = true;


    /**
     * History tags go at index 0 so the newest keyword sits first, while hot tags are appended in
     * list order. Containers with any other id get nothing.
     */
    private void addItemView(String text, ViewGroup container) {
        if (getActivity() == null) {
            return;
        }
        TextView tv = createTagView(text);
        switch (container.getId()) {
            case R.id.search_history:
                container.addView(tv, 0, itemParams);
                break;
            case R.id.search_hot:
                container.addView(tv, itemParams);
                break;
        }

    }

    private TextView createTagView(final String text) {
        TextView tv = new TextView(getActivity());
        if (typeface != null) {
            tv.setTypeface(typeface);
        }
        tv.setText(text);
        tv.setHeight(getResources().getDimensionPixelSize(R.dimen.twenty_four_dp));
        tv.setBackgroundResource(R.drawable.shape_text_bg);
        tv.setTextSize(12);
        tv.setLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.percentage_100_gray));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickable){
                    clickable =false;
                    ((SearchActivity) getActivity()).setKeywordAndSearch(text);
                }
            }
        });
        return tv;
    }

    /**
     * A null list hides the hot section and leaves the container untouched. An empty list also
     * hides it but still clears old tags.
     */
    private void refreshHotWords() {
        if (hotWords == null) {
            hotLayout.setVisibility(View.GONE);
            return;
        }
        if (hotWords.size() == 0) {
            hotLayout.setVisibility(View.GONE);
        } else {
            hotLayout.setVisibility(View.VISIBLE);
        }
        hotContainer.removeAllViews();
        for (int i = 0; i < hotWords.size(); i++) {
            addItemView(hotWords.get(i), hotContainer);
        }
    }

    /**
     * Inserts or moves the keyword to the front of both historyList and historyContainer, whose
     * child order mirrors the list. For example, with [a, b, c], adding b removes it at index 1
     * and reinserts it first, giving [b, a, c].
     */
    public void addHistory(String keyword) {
        if (!historyLayout.isShown())
            historyLayout.setVisibility(View.VISIBLE);
        if (!historyList.contains(keyword)) {
            historyList.add(0, keyword);
            addItemView(keyword, historyContainer);
        } else {
            int index = historyList.indexOf(keyword);
            historyList.remove(index);
            historyList.add(0, keyword);
            // The bounds check skips the removal if the container holds fewer views than the list
            // has entries.
            if (index < historyContainer.getChildCount()) {
                historyContainer.removeViewAt(index);
            }
            addItemView(keyword, historyContainer);
        }

        int last;
        // Trims from the end while seven or more entries remain, so at most six keywords are kept
        // and the oldest are dropped.
        while ((last = historyList.size() - 1) >= 6) {
            historyList.remove(last);
            if (last < historyContainer.getChildCount()) {
                historyContainer.removeViewAt(last);
            }
        }
        // Saves the kept keywords joined by commas, minus the trailing one, so [b, a, c] becomes
        // b,a,c. Wallpaper searches use their own key.
        StringBuilder sb = new StringBuilder();
        int count = Math.min(historyList.size(), 6);
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                sb.append(historyList.get(i)).append(",");
            }
            if ("wallpaper".equals(type)) {
                ThemeUtils.putPreferenceValue(getActivity(), "xTheme_pref", "wphistoryLog", sb.subSequence(0, sb.length() - 1));
            } else {
                ThemeUtils.putPreferenceValue(getActivity(), "xTheme_pref", "historyLog", sb.subSequence(0, sb.length() - 1));
            }
        }
    }

    public void setHotWords(List<String> words) {
        if (getActivity() == null) {
            return;
        }
        // Copies the list. Before onViewCreated, hotLayout is null, so the words are only stored
        // and onViewCreated lays them out.
        hotWords = new ArrayList<>(words);
        if (hotLayout != null) {
            refreshHotWords();
        }
    }

    /**
     * Must be called before onCreate on first creation, because onCreate picks the preference key
     * from type; afterwards type survives recreation through the saved state.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores type before it is used to choose the preference key.
        if (savedInstanceState != null) {
            this.type = savedInstanceState.getString("type");
        }
        typeface = FontUtils.getTypeface(getActivity());
        historyList = new ArrayList<>();
        String spKey = "wallpaper".equals(type) ? "wphistoryLog" : "historyLog";
        String historyContent = (String) ThemeUtils.getPreferenceValue(getActivity(), "xTheme_pref", spKey, "");
        if (!TextUtils.isEmpty(historyContent)) {
            // The stored order is already newest first; blank pieces are skipped.
            String[] info = historyContent.split(",");
            for (int i = 0; i < info.length; i++) {
                if (!"".equals(info[i].trim())) {
                    historyList.add(info[i]);
                }
            }
        }
        // One wrap-content parameter object is shared by every tag this fragment adds.
        itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            clickable = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("type", type);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        historyLayout = view.findViewById(R.id.search_history_layout);
        hotLayout = view.findViewById(R.id.search_hot_layout);
        hotContainer = view.findViewById(R.id.search_hot);
        historyContainer = view.findViewById(R.id.search_history);
        // Hot words set before the view existed are shown here.
        refreshHotWords();
        if (historyList.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        }

        // Appending in list order gives newest-first order, matching how addHistory later inserts
        // at index 0.
        for (int i = 0; i < historyList.size(); i++) {
            historyContainer.addView(createTagView(historyList.get(i)));
        }
    }
}
