/*
 * Inflates a header layout holding a TabLayout, binds that tab strip to a ViewPager, and then
 * turns off long-press behaviour on each tab. The loop in setupTabWithViewPager only sees tabs
 * that exist after setupWithViewPager has built them from the pager's adapter.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.transsion.itel.launcher.R;

public class AllAppsPageHead extends LinearLayout {

    private TabLayout tabLayout;

    public AllAppsPageHead(Context context) {
        this(context, null);

    }

    public AllAppsPageHead(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, the returned view is this layout itself, so the lookup
        // searches the freshly inflated children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.all_apps_page_head, this, true);
        tabLayout = root.findViewById(R.id.tabLayout);
    }

    public void setupTabWithViewPager(ViewPager viewPager){
        tabLayout.setupWithViewPager(viewPager);
        // A failure while adjusting tab views is logged and swallowed, and the tab binding done
        // above stays in place.
        try {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    // Disabling long click, and on API 26+ clearing the tooltip, stops a tab label
                    // popup from appearing on long press.
                    tab.view.setLongClickable(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        tab.view.setTooltipText(null);
                    }
                }
            }
        } catch (Throwable throwable) {
            Log.e("ItelLauncher", " removeTabLongClickToast error:" + throwable);
        }
    }
}
