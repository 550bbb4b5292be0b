/*
 * Shows a grid of search hot words under a hot-search label. Callers first hand in the hotWords
 * pool, a HotWordProvider through setHotWordsMode and the support flag. loadHotWords then asks
 * HotWordSelector for up to eight words around the provider's current word, wraps each as a
 * HotWordMessage and passes them to setHeadViewData. That method badges two random entries and
 * hands the list to the GridHotWordsAdapter bound in the constructor. With fewer than four words
 * the grid is emptied and, if asked, the view is hidden.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.hotwords.bean.HotWordItem;
import com.transsion.xlauncher.push.bean.MessageInfo;
import com.transsion.xlauncher.search.adapter.GridHotWordsAdapter;
import com.transsion.xlauncher.search.bean.HotWordMessage;

import launcher.common.core.hotwords.HotWordProvider;
import launcher.common.core.hotwords.HotWordSelector;
import launcher.common.core.util.ViewUtils;
import launcher.common.core.util.system.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SaHotWordsView extends FrameLayout {

    /**
     * Pool of candidate words; it stays null until a caller assigns it, and while it is null
     * getHotWords returns an empty list.
     */
    public ArrayList<HotWordItem> hotWords = null;
    boolean supportHotWords;
    /**
     * Reused backing list: each setHeadViewData call clears and refills it before passing it to
     * the adapter.
     */
    private List<MessageInfo> messages = new ArrayList<>();
    private Context context;
    private GridHotWordsAdapter adapter;
    private HotWordProvider hotWordProvider;
    private Random random;

    public SaHotWordsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaHotWordsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.x_gridview_hot_words, this);
        TextView hotText = (TextView) findViewById(R.id.x_tv_hot_words);
        // Puts the hot-search icon on the text's start side: the right edge in right-to-left
        // layouts, the left edge otherwise.
        if (DeviceUtils.isRtl()) {
            hotText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.x_hot_search), null);
        } else {
            hotText.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.x_hot_search),
                    null, null, null);
        }
        ImageView openOrCloseView = findViewById(R.id.x_iv_gs_open_close);
        SaListView grid = findViewById(R.id.x_gv_gs_hot_words);
        openOrCloseView.setVisibility(GONE);
        adapter = new GridHotWordsAdapter(this.context);
        grid.setAdapter(adapter);
    }

    /**
     * Returns an empty list unless support is on and both the provider and the pool are set.
     * Otherwise it returns up to eight words picked by HotWordSelector, with the provider's
     * current word as input.
     */
    private ArrayList<HotWordItem> getHotWords() {
        ArrayList<HotWordItem> items = new ArrayList<>();
        if (supportHotWords) {
            HotWordProvider provider = hotWordProvider;
            if (provider != null && hotWords != null) {
                HotWordItem current = provider.getCurrentHotWord();
                items = HotWordSelector.select(hotWords, 8, current);
            }
        }
        return items;
    }

    public void loadHotWords(boolean isSetVisible) {
        List<MessageInfo> list = new ArrayList<>();
        ArrayList<HotWordItem> items = getHotWords();
        if (items == null || items.size() < 4) {
            // fewer than 4 hot words are not shown
            setHeadViewData(list);
            if (isSetVisible) {
                setVisibility(GONE);
            }
            return;
        }
        // Caps the list at eight even if the selector returns more; for example ten items yield
        // eight messages and five yield five.
        int size = Math.min(8, items.size());
        for (int i = 0; i < size; i++) {
            list.add(new HotWordMessage(items.get(i).getHotWord(), items.get(i).getUrl()));
        }
        setHeadViewData(list);
        if (isSetVisible) {
            setVisibility(VISIBLE);
        }
    }

    public GridHotWordsAdapter getSaAdapterGridHotWords() {
        return adapter;
    }

    /**
     * Every HotWordMessage's badge is reset to 0 first, then two entries get the two badge
     * drawables. The drawables are shuffled, so either one may land first.
     */
    public void setHeadViewData(List<MessageInfo> list) {
        if (!list.isEmpty()) {
            ArrayList<Integer> drawableIdList = new ArrayList<>();
            drawableIdList.add(R.drawable.hot_word_item_favor);
            drawableIdList.add(R.drawable.hot_word_item_hot);
            Collections.shuffle(drawableIdList);
            for (int i = 0, size = list.size(); i < size; i++) {
                if (list.get(i) instanceof HotWordMessage) {
                    ((HotWordMessage) list.get(i)).setBadgeRes(0);
                }
            }
            if (random == null) {
                random = new Random();
            }
            // Picks two distinct random indices. loadHotWords passes either an empty list or one
            // with at least four entries, so a second index that differs from the first always
            // exists.
            int first = random.nextInt(list.size());
            if (list.get(first) instanceof HotWordMessage) {
                ((HotWordMessage) list.get(first)).setBadgeRes(drawableIdList.get(0));
            }
            int second = random.nextInt(list.size());
            while (first == second) {
                second = random.nextInt(list.size());
            }
            if (list.get(second) instanceof HotWordMessage) {
                ((HotWordMessage) list.get(second)).setBadgeRes(drawableIdList.get(1));
            }
        }
        messages.clear();
        messages.addAll(list);
        adapter.setData(messages);
        ViewUtils.updateView(SaHotWordsView.this);
    }

    /**
     * Only stores the provider; it takes effect on the next loadHotWords call.
     */
    public void setHotWordsMode(HotWordProvider provider) {
        this.hotWordProvider = provider;
    }

    public void setIsSupportHotWords(boolean support) {
        supportHotWords = support;
    }
}
