/*
 * Inflates its palm search item layout into itself. It then hands a LoadAppIconRunnable holding
 * this view to the launcher's background executor, so that work runs off the constructing thread.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.android.launcher3.util.BackgroundExecutor;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.search.data.SearchDataManager;

public class SaPalmSearchView extends LinearLayout {

    public SaPalmSearchView(@NonNull Context context) {
        this(context, null);
    }

    public SaPalmSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SaPalmSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The Context must be a ViewModelStoreOwner, or this cast throws.
        ViewModelProvider provider = new ViewModelProvider(((ViewModelStoreOwner) context));
        SearchDataManager dataManager = provider.get(SearchDataManager.class);
        LayoutInflater.from(getContext()).inflate(R.layout.x_search_palm_item, this);
        // Inflation comes first, so the background task is queued only after the child views
        // exist.
        BackgroundExecutor.EXECUTOR.execute(new LoadAppIconRunnable(this));
    }


}
