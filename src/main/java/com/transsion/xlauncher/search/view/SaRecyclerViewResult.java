/*
 * Search result list built on SaRecyclerViewBase, using its recyclerView and context. Results
 * arrive grouped by integer card type (2 apps, 3 SMS, 4 contacts, 5 settings, 6 documents, 7
 * audio, 8 suggestions, 9 instant apps, 10 themes) and are copied into nine per-category lists.
 * setList then hands all nine to the ResultAdapter that bindData created. setAllData replaces
 * every category at once, setTargetData replaces one category, and clearAll empties both the
 * adapter and the lists.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.search.adapter.ResultAdapter;
import com.transsion.xlauncher.search.base.SaRecyclerViewBase;

import java.util.ArrayList;
import java.util.List;

public class SaRecyclerViewResult extends SaRecyclerViewBase implements SaResultCardView.ScrollCallback {

    /**
     * Created in bindData. setList uses it without a check, so bindData must have run before
     * setList, setAllData or setTargetData.
     */
    private ResultAdapter adapter;
    private List<MessageInfo> mSuggestionList = new ArrayList<>();
    private List<MessageInfo> mContactList = new ArrayList<>();
    private List<MessageInfo> mSmsList = new ArrayList<>();
    private List<MessageInfo> mAllAppsList = new ArrayList<>();
    private List<MessageInfo> mDocumentList = new ArrayList<>();
    private List<MessageInfo> mAudioList = new ArrayList<>();
    private List<MessageInfo> mSettingList = new ArrayList<>();
    private List<MessageInfo> mInstantAppList = new ArrayList<>();
    private List<MessageInfo> mThemeList = new ArrayList<>();
    /**
     * Cleared once a setAllData load contains instant apps; setFlag sets it to a given value and
     * notifies the adapter.
     */
    private boolean isFirstLoad = true;

    @SuppressWarnings("unused")
    public SaRecyclerViewResult(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public SaRecyclerViewResult(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor stretches the inherited list to its parent's height. The one- and
     * two-argument constructors call the base directly and skip this.
     */
    public SaRecyclerViewResult(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        recyclerView.setLayoutParams(params);
    }

    @Override
    protected void bindData() {
        adapter = new ResultAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    protected void clearAll() {
        // The adapter's own data is cleared and redrawn separately from the nine lists, which
        // reach the adapter again only through setList.
        if (adapter != null) {
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }
        if (mAllAppsList != null) {
            mAllAppsList.clear();
        }
        if (mInstantAppList != null) {
            mInstantAppList.clear();
        }
        if (mSuggestionList != null) {
            mSuggestionList.clear();
        }
        if (mContactList != null) {
            mContactList.clear();
        }
        if (mSmsList != null) {
            mSmsList.clear();
        }
        if (mThemeList != null) {
            mThemeList.clear();
        }
        if (mDocumentList != null) {
            mDocumentList.clear();
        }
        if (mAudioList != null) {
            mAudioList.clear();
        }
        if (mSettingList != null) {
            mSettingList.clear();
        }
    }
    public void setInputWord(String wordKey) {
        if (adapter != null) {
            adapter.setInputWord(wordKey);
        }
    }

    public void refresh() {
        if (adapter != null) {
            // Re-pushes the current lists only when the apps category is non-empty; with no app
            // results nothing is resent.
            if (!mAllAppsList.isEmpty()) {
                setList();
            }
        }
    }

    public void notifyThemeChanged() {
        if (adapter != null) {
            if (!mThemeList.isEmpty()) {
                // Rebinds only the card the adapter places for type 10, and only when theme
                // results exist.
                adapter.notifyItemChanged(adapter.getCardPosition(10));
            }
        }
    }

    public void setAllData(SparseArray<List<MessageInfo>> infos) {
        mAllAppsList.clear();
        mSuggestionList.clear();
        mSmsList.clear();
        mContactList.clear();
        mDocumentList.clear();
        mAudioList.clear();
        mSettingList.clear();
        mInstantAppList.clear();
        mThemeList.clear();

        // SparseArray.get returns null for missing keys, so absent categories stay empty after the
        // clear above.
        List<MessageInfo> appList = infos.get(2);
        List<MessageInfo> suggestList = infos.get(8);
        List<MessageInfo> contactList = infos.get(4);
        List<MessageInfo> smsList = infos.get(3);
        List<MessageInfo> docList = infos.get(6);
        List<MessageInfo> audioList = infos.get(7);
        List<MessageInfo> settingList = infos.get(5);
        List<MessageInfo> instantList = infos.get(9);
        List<MessageInfo> themeList = infos.get(10);

        if (appList != null) {
            mAllAppsList.addAll(appList);
        }
        if (suggestList != null) {
            mSuggestionList.addAll(suggestList);
        }
        if (contactList != null) {
            mContactList.addAll(contactList);
        }
        if (smsList != null) {
            mSmsList.addAll(smsList);
        }
        if (docList != null) {
            mDocumentList.addAll(docList);
        }
        if (audioList != null) {
            mAudioList.addAll(audioList);
        }
        if (settingList != null) {
            mSettingList.addAll(settingList);
        }
        if (instantList != null) {
            mInstantAppList.addAll(instantList);
        }
        if (themeList != null) {
            mThemeList.addAll(themeList);
        }
        setList();
        if (mInstantAppList.size() > 0) {
            if (isFirstLoad) {
                isFirstLoad = false;
            }
        }
    }

    public void setFlag(boolean isFirstLoad) {
        this.isFirstLoad = isFirstLoad;
        if (adapter != null) {
            adapter.onFlagChanged();
        }
    }

    public void setList() {
        LauncherLog.log("SaRecyclerViewResult:setList() mAllAppsList.size:" + mAllAppsList.size() +
                "  mInstantAppList.size:" + mInstantAppList.size() +
                "  mSuggestionList.size:" + mSuggestionList.size() +
                "  mContactList.size:" + mContactList.size() +
                "  mSmsList.size:" + mSmsList.size() +
                "  mThemeList.size:" + mThemeList.size() +
                "  mDocumentList.size:" + mDocumentList.size() +
                "  mAudioList.size:" + mAudioList.size() +
                "  mSettingList.size:" + mSettingList.size());
        // Argument order is positional: apps, instant apps, suggestions, contacts, SMS, themes,
        // documents, audio, settings.
        adapter.setData(mAllAppsList, mInstantAppList,mSuggestionList,
                mContactList, mSmsList, mThemeList, mDocumentList,
                mAudioList, mSettingList);
    }

    public void setSelection(int smooth) {
        // Smoothly scrolls to the given adapter position using the adapter's scroller; this
        // assumes the inherited list uses a LinearLayoutManager.
        RecyclerView.SmoothScroller smoothScroller = new ResultAdapter.ResultSmoothScroller(context);
        smoothScroller.setTargetPosition(smooth);
        ((LinearLayoutManager) recyclerView.getLayoutManager()).startSmoothScroll(smoothScroller);
    }

    public void setListener(ResultListener resultListener) {
        // Ignored if called before bindData creates the adapter.
        if (adapter != null) {
            adapter.setListener(resultListener);
        }
    }

    public void setTargetData(List<MessageInfo> list, int cardType) {
        // Replaces one category and re-pushes all lists. An unknown cardType leaves every list
        // unchanged but still calls setList, and list must be non-null for addAll.
        switch (cardType) {
            case 3:
                mSmsList.clear();
                mSmsList.addAll(list);
                break;
            case 4:
                mContactList.clear();
                mContactList.addAll(list);
                break;
            case 2:
                mAllAppsList.clear();
                mAllAppsList.addAll(list);
                break;
            case 9:
                mInstantAppList.clear();
                mInstantAppList.addAll(list);
                break;
            case 5:
                mSettingList.clear();
                mSettingList.addAll(list);
                break;
            case 10:
                mThemeList.clear();
                mThemeList.addAll(list);
                break;
            case 6:
                mDocumentList.clear();
                mDocumentList.addAll(list);
                break;
            case 7:
                mAudioList.clear();
                mAudioList.addAll(list);
                break;
            case 8:
                mSuggestionList.clear();
                mSuggestionList.addAll(list);
                break;
        }
        setList();
    }

    public interface ResultListener {
    }
}
