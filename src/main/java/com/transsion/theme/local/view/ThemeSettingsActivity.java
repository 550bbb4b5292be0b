/*
 * Hosts the local-theme screen with two tabs, "normal_theme" and "icon_pack", each an androidx
 * fragment added once under its tab name and then shown or hidden. switchTab keeps currentTab,
 * which onSaveInstanceState stores under "TabName" so onCreate can reopen the same tab. The tab
 * bar appears only when IconPackHelper finds icon-pack apps; otherwise only the normal theme tab
 * is used. Activity results go only to NormalThemeFragment, while permission results go to every
 * fragment, and opening the screen sends an analytics event unless the intent marks it as an
 * internal jump.
 */
package com.transsion.theme.local.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.BaseThemeFragmentActivity;
import com.transsion.uiengine.theme.plugin.IconPackHelper;

import app.analytics.AnalyticsEvents;

import java.util.List;

public class ThemeSettingsActivity extends BaseThemeFragmentActivity implements View.OnClickListener {
    private FragmentManager fragmentManager;
    /**
     * Tag of the visible tab; set by switchTab from onCreate onward, so later callbacks can read
     * it.
     */
    private String currentTab;
    private RadioGroup tabGroup;
    /**
     * True when the intent extra "internal_jump" is set; it stops onCreate from sending the tab
     * analytics event.
     */
    private boolean internalJump;

    /**
     * Returns a new fragment for either tab name, and null for any other name, so callers must
     * pass one of the two tags.
     */
    private Fragment createFragment(String tabName) {
        Fragment resultFragment = null;
        if ("normal_theme".equals(tabName)) {
            resultFragment = new NormalThemeFragment();
        } else if ("icon_pack".equals(tabName)) {
            resultFragment = new IconPackFragment();
        }
        return resultFragment;
    }

    private void switchTab(String tagName) {
        if (this.fragmentManager == null) {
            this.fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        // A fragment already added under this tag is reused; only a tab opened for the first time
        // is created and added.
        Fragment showFragment = this.fragmentManager.findFragmentByTag(tagName);
        if (showFragment == null) {
            showFragment = createFragment(tagName);
            transaction.add(R.id.fragment_container, showFragment, tagName);
        }
        // On the first call there are no fragments yet, and the hide step is skipped.
        if (!(this.fragmentManager.getFragments() == null || this.fragmentManager.getFragments().size() == 0)) {
            if (!TextUtils.isEmpty(this.currentTab)) {
                Fragment hideFragment = this.fragmentManager.findFragmentByTag(this.currentTab);
                // Hides the previous tab unless it is the fragment about to be shown, for example
                // pressing the tab that is already open.
                if (!(hideFragment == null || hideFragment == showFragment)) {
                    transaction.hide(hideFragment);
                }
            }
        }
        this.currentTab = tagName;
        transaction.show(showFragment);
        // commitNow applies the change at once, so findFragmentByTag and getFragments see the new
        // fragment straight away.
        transaction.commitNow();
    }

    /**
     * Results go only to NormalThemeFragment instances; any other fragment does not receive them.
     */
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = this.fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof NormalThemeFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public void onBackPressed() {
        // On the normal theme tab the fragment's handleBackPressed takes over back entirely and
        // the activity does not finish itself here.
        if (this.currentTab.equals("normal_theme")) {
            Fragment f = this.fragmentManager.findFragmentByTag(this.currentTab);
            if (f != null && (f instanceof NormalThemeFragment)) {
                ((NormalThemeFragment) f).handleBackPressed();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Each button opens its own tab and any other view id is ignored.
     */
    public void onClick(View v) {
        int tabId = v.getId();
        switch (tabId) {
            case R.id.button_normal_theme:
                switchTab("normal_theme");
                return;
            case R.id.button_icon_pack:
                switchTab("icon_pack");
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_settings_layout);
        // Read before the first switchTab so the analytics decision below uses this launch's
        // value.
        this.internalJump = getIntent().getBooleanExtra("internal_jump", false);
        this.tabGroup = (RadioGroup) findViewById(R.id.button_group);
        boolean iconPackExisted = IconPackHelper.checkIconPackApps(this);
        // A saved "TabName" reopens that tab after recreation; on a fresh start it falls back to
        // the normal theme tab.
        String needTab = savedInstanceState != null ? savedInstanceState.getString("TabName") : "";
        if (TextUtils.isEmpty(needTab)) {
            switchTab("normal_theme");
        } else {
            switchTab(needTab);
        }
        // Without icon-pack apps the tab bar is hidden and no tab buttons get listeners, so the
        // user stays on the tab chosen above.
        if (iconPackExisted) {
            RadioButton themeBtn = (RadioButton) findViewById(R.id.button_normal_theme);
            themeBtn.setOnClickListener(this);
            ((RadioButton) findViewById(R.id.button_icon_pack)).setOnClickListener(this);
            if ("normal_theme".equals(this.currentTab)) {
                themeBtn.setChecked(true);
            }
        } else {
            this.tabGroup.setVisibility(View.GONE);
        }
        // Reports the tab that was opened, the restored one if any, only for launches that are not
        // internal jumps.
        if (!this.internalJump) {
            if (!TextUtils.isEmpty(needTab)) {
                reportTabEvent(needTab);
            } else {
                reportTabEvent("normal_theme");
            }
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the flag again from getIntent() when an intent arrives for the running activity.
        this.internalJump = getIntent().getBooleanExtra("internal_jump", false);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to every non-null fragment, so each tab can react to its own
        // requests.
        List<Fragment> fragments = this.fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        // Saves the visible tab before the superclass stores its own state.
        outState.putString("TabName", this.currentTab);
        super.onSaveInstanceState(outState);
    }

    /**
     * Gets the item count from a newly created fragment for the tab, not from the one on screen,
     * and sends it as the "num" field. For example the icon pack tab reporting 5 sends num "5"
     * together with pg_type "1" and entr_type "0".
     */
    public void reportTabEvent(String tabName) {
        int count = 0;
        Fragment fragment = createFragment(tabName);
        if (fragment instanceof NormalThemeFragment) {
            count = ((NormalThemeFragment) fragment).getThemeCount();
        } else if (fragment instanceof IconPackFragment) {
            count = ((IconPackFragment) fragment).getIconPackCount();
        }
        Bundle bundle = new Bundle();
        bundle.putString("pg_type", "1");
        bundle.putString("num", String.valueOf(count));
        bundle.putString("entr_type", "0");
        AnalyticsEvents.trackEvent("launcher_thm_list_ex", bundle);
    }
}
