/*
 * Coordinator container for the work-profile apps page. bindAdapter looks up the inner recycler
 * view, gives it the adapter's grid layout manager and then sets the adapter. Until bindAdapter
 * runs, getWorkRecycleView returns null and isAtTop returns the caller's default.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.springview.SpringRecyclerView;

public class AllAppsWorkPageContent extends LauCoordinatorLayout {
    private SpringRecyclerView workRecycleView;
    private WorkGridAdapter adapter;

    public AllAppsWorkPageContent(@NonNull Context context) {
        this(context, null);
    }

    public AllAppsWorkPageContent(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindAdapter(@NonNull WorkGridAdapter adapter) {
        // The lookup happens here rather than in the constructor, so the child must already be
        // inflated when bindAdapter is called.
        workRecycleView = findViewById(R.id.work_list_view);
        this.adapter = adapter;
        workRecycleView.setLayoutManager(adapter.getLayoutManager());
        workRecycleView.setAdapter(this.adapter);
    }


    /**
     * Before bindAdapter this returns defaultValue. Afterwards it returns true when the list
     * cannot scroll further up (direction -1).
     */
    public boolean isAtTop(boolean defaultValue) {
        ViewGroup vg = workRecycleView;
        if (vg == null) {
            return defaultValue;
        }
        return !vg.canScrollVertically(-1);
    }

    public SpringRecyclerView getWorkRecycleView() {
        return workRecycleView;
    }
}
