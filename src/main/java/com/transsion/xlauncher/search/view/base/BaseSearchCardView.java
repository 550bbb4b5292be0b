/*
 * Base LinearLayout for search cards. Each card shares a SearchDataManager and listens to a
 * LiveData stream chosen by its subclass. The constructor gets the view model from the hosting
 * activity, builds views through initViews and then subscribes a CardDataObserver, which forwards
 * each value to bindData. highlightMatch lets subclasses colour the first case-insensitive
 * occurrence of a keyword.
 */
package com.transsion.xlauncher.search.view.base;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.transsion.widgetslib.util.DensityUtils;
import com.transsion.xlauncher.search.CustomerSearchActivity;
import com.transsion.xlauncher.search.data.SearchDataManager;

import app.livedata.ModelLiveData;
import app.util.CommonUtils;

import java.util.Objects;

public abstract class BaseSearchCardView extends LinearLayout {
    protected SearchDataManager searchViewModel;

    protected abstract ModelLiveData getLiveData();

    protected abstract int getLayoutResId();

    public BaseSearchCardView(@NonNull Context context) {
        this(context, null);
    }

    public BaseSearchCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSearchCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be a ViewModelStoreOwner, and a CustomerSearchActivity when live data
        // is used, or these casts throw. All cards in one activity get the same SearchDataManager.
        searchViewModel = new ViewModelProvider((ViewModelStoreOwner)getContext()).get(SearchDataManager.class);
        // This runs before subclass field initializers, so subclass overrides must not depend on
        // them.
        initViews();
        LiveData liveData = getLiveData();
        if (liveData != null) {
            CustomerSearchActivity searchActivity = (CustomerSearchActivity) getContext();
            Objects.requireNonNull(searchActivity);
            CardDataObserver observer = new CardDataObserver(this);
            try {
                // This removes every observer the activity holds on this LiveData, including those
                // of other cards that share it, so only the newest card stays subscribed.
                liveData.removeObservers(searchActivity);
                liveData.removeObserver(observer);
                liveData.observe(searchActivity, observer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected SpannableString highlightMatch(String content, String keyword) {
        int color = DensityUtils.getHighlightColor(getContext());
        SpannableString spannableString = null;
        // Callers must handle null for empty content or an empty keyword.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(keyword)) {
            return null;
        } else {
            // The text is wrapped in left-to-right marks. The index is taken on the wrapped
            // string, so it already counts the leading mark. For example, "Camera" with "cam"
            // gives an index of 1 and a span from 1 to 4.
            content = CommonUtils.concat("\u200e", content, "\u200e");
            spannableString = new SpannableString(CommonUtils.concat("", content));
            int indexStart = content.toLowerCase().indexOf(keyword.toLowerCase());
            if (indexStart >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(color), indexStart + 0, indexStart + 0 + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        }
    }

    /**
     * Default inflation; BaseListSearchCardView replaces it with its own.
     */
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this, true);
    }

    protected abstract void bindData(Object data);

}
