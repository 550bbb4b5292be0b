/*
 * Builds and drives the launcher's theme drawer: a ListView with an account header and a list of
 * menu entries rendered by MenuAdapter. The constructor inflates the header and fills menuItems
 * according to build flags, font support and which magazine settings target is available. It then
 * attaches the adapter and starts an automatic login whose profile fills the header. Tap listeners
 * and login callbacks reach back into the package-private fields for the views, the activity and
 * the account service, and they call the static helpers here to open pages, share the app or apply
 * a profile. release clears the menu and dismisses any font dialog.
 */
package com.transsion.theme.slider;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.signature.ObjectKey;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.CommonDialog;
import com.transsion.theme.common.customview.RoundCornerImageView;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.diy.ui.MenuItem;
import com.transsion.theme.font.util.FontPackageUtils;
import com.transsion.theme.premium.util.PremiumUtils;
import com.transsion.xaccounter.AccountProvider;
import com.transsion.xaccounter.AccountService;
import com.transsion.xaccounter.LoginListener;
import com.transsion.xaccounter.PalmIDAccount;
import com.transsion.xaccounter.Profile;

import app.launcher.util.ItelUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThemeSliderMenu {
    private MenuAdapter adapter;
    Activity activity;
    final AccountService accountManager;
    private ListView listView;
    /**
     * Set when the magazine service package is installed but the settings action did not resolve;
     * openMgzSettings then targets that package's settings activity by explicit component.
     */
    private boolean mgzMagazineInstalled;
    /**
     * Set when the settings action resolves to an activity, which lets openMgzSettings start it by
     * action alone.
     */
    private boolean mgzSettingsResolved;
    TextView nicknameView;
    RoundCornerImageView avatarView;
    ArrayList<MenuItem> menuItems;
    MenuHost host;
    /**
     * Font dialog built by initLocalResources, kept so that release can dismiss it.
     */
    private CommonDialog resourceHolder;

    /**
     * Receives the result of the constructor's automatic login. Weak references let the activity
     * and the menu be collected while the call is pending, and the profile is applied only if the
     * activity is still alive and the menu is still reachable.
     */
    private static class LoginProfileCallback implements LoginListener {
        private WeakReference<Activity> activityRef;
        private WeakReference<ThemeSliderMenu> sliderRef;

        public LoginProfileCallback(Activity activity, ThemeSliderMenu slider) {
            this.activityRef = new WeakReference(activity);
            this.sliderRef = new WeakReference(slider);
        }

        public void onCancel() {
        }

        public void onSuccess(Profile profile) {
            ThemeSliderMenu slider = (ItelUtils.isActivityAlive(this.activityRef != null ? this.activityRef.get() : null) && this.sliderRef != null) ? this.sliderRef.get() : null;
            if (slider != null && profile != null) {
                ThemeSliderMenu.applyProfile(slider, profile);
            }
        }

        public void onFailure(int i, String s) {
        }
    }

    /**
     * Uses the same guard as LoginProfileCallback, but for the profile fetched by
     * refreshLoginState.
     */
    private static class ProfileSyncListener implements PalmIDAccount.OnUserProfileSyncListener {
        private WeakReference<Activity> activityRef;
        private WeakReference<ThemeSliderMenu> sliderRef;

        public ProfileSyncListener(Activity activity, ThemeSliderMenu slider) {
            this.activityRef = new WeakReference(activity);
            this.sliderRef = new WeakReference(slider);
        }

        public void onUserProfileSync(Profile profile) {
            ThemeSliderMenu slider = (ItelUtils.isActivityAlive(this.activityRef != null ? this.activityRef.get() : null) && this.sliderRef != null) ? this.sliderRef.get() : null;
            if (slider != null && profile != null) {
                ThemeSliderMenu.applyProfile(slider, profile);
            }
        }
    }

    public ThemeSliderMenu(Activity activity, ListView listView, MenuHost host) {
        this.activity = activity;
        this.listView = listView;
        this.host = host;
        this.accountManager = AccountProvider.getAccount();
        // The click listener maps positions to menuItems, so it relies on the header added below
        // being the only one.
        this.listView.setOnItemClickListener(new MenuItemClickListener(this));
        View header = LayoutInflater.from(this.activity).inflate(R.layout.theme_account_head_layout, this.listView, false);
        int headerHeight = this.activity.getResources().getDimensionPixelSize(R.dimen.one_hundred_and_eighty_dp);
        int statusBarHeight = EnvironmentUtil.getStatusBarHeight();
        int offset = this.activity.getResources().getDimensionPixelSize(R.dimen.forty_dp);
        // Shortens the header by the status bar height: a 540 px header dimension and a 72 px
        // status bar give a 468 px header.
        header.getLayoutParams().height = headerHeight - statusBarHeight;
        this.nicknameView = (TextView) header.findViewById(R.id.account_info);
        RelativeLayout userInfoLayout = (RelativeLayout) header.findViewById(R.id.user_info);
        this.avatarView = (RoundCornerImageView) header.findViewById(R.id.user_icon);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.avatarView.getLayoutParams();
        // The avatar's top margin is the distance between the forty_dp offset and the status bar
        // height, kept positive by abs: 120 and 72 give 48, and 120 and 150 give 30.
        lp.topMargin = Math.abs(offset - statusBarHeight);
        // Passing false marks the header as not selectable, so account taps are handled by the
        // user-info listener set next.
        this.listView.addHeaderView(header, null, false);
        userInfoLayout.setOnClickListener(new AccountClickListener(this));
        this.menuItems = new ArrayList();
        // The third argument matches the ids MenuItemClickListener switches on: theme 0, wallpaper
        // 1, DIY 2, font 3, video 7, magazine 5, settings 8.
        this.menuItems.add(new MenuItem(R.drawable.th_sidebar_theme, R.string.text_local_theme, 0, 0));
        this.menuItems.add(new MenuItem(R.drawable.th_sidebar_wp, R.string.text_local_wallpaper, 1, 0));
        this.menuItems.add(new MenuItem(R.drawable.th_sidebar_diy, R.string.text_local_diy, 2, 0));
        // The font entry appears when fonts can be shown, or when fonts are supported and the user
        // is premium.
        if (FontPackageUtils.canShowFontTheme(this.activity) || (FontPackageUtils.checkFontSupport(this.activity) && PremiumUtils.isPremiumUser(this.activity))) {
            this.menuItems.add(new MenuItem(R.drawable.th_sidebar_font, R.string.text_local_font, 3, 0));
        }
        if (BuildFlags.offline) {
            this.menuItems.add(new MenuItem(R.drawable.th_sidebar_video, R.string.local_video_show_text, 7, 0));
        }
        this.adapter = new MenuAdapter(this.activity);
        // This single-argument item sits between the local entries and the magazine and settings
        // entries.
        this.menuItems.add(new MenuItem(1));
        if (!BuildFlags.sandboxed) {
            boolean showMgzEntry;
            // A lookup that throws counts as unresolved, so detection falls through to the package
            // checks.
            try {
                Intent mgzIntent = new Intent("com.transsion.magazineservice.settings.MgzSettingsActivity");
                showMgzEntry = this.activity.getApplicationContext().getPackageManager().resolveActivity(mgzIntent, PackageManager.MATCH_DEFAULT_ONLY) != null;
            } catch (Exception e) {
                showMgzEntry = false;
            }
            // The checks run in the same order in which openMgzSettings reads the flags: the
            // resolvable action first, then the first package check, then the second, which sets
            // no flag and becomes openMgzSettings's final branch.
            if (showMgzEntry) {
                this.mgzSettingsResolved = true;
            } else if (EnvironmentUtil.isPackageInstalled(this.activity, "com.transsion.magazineservice")) {
                this.mgzMagazineInstalled = true;
                showMgzEntry = true;
            } else if (EnvironmentUtil.isPackageInstalled(this.activity, "com.transsion.mgzkeyguard")) {
                showMgzEntry = true;
            }
            if (showMgzEntry) {
                this.menuItems.add(new MenuItem(R.drawable.th_sidebar_lock, R.string.theme_slider_guide_mgz, 5, 0));
            }
        }
        this.menuItems.add(new MenuItem(R.drawable.th_sidebar_settings, R.string.text_setting, 8, 0));
        if (DebugConfig.debugLogEnabled) {
            Log.d("ThemeSliderMenu", "mine list view size  = " + this.menuItems.size());
        }
        this.adapter.setItems(this.menuItems);
        this.listView.setAdapter(this.adapter);
        // Auto-login runs last, after the header views and the adapter exist, since its callback
        // writes into nicknameView and avatarView.
        this.accountManager.autoLogin(activity, new LoginProfileCallback(activity, this));
    }

    /**
     * The internal_jump extra is added to every page opened from the drawer.
     */
    static void openPage(ThemeSliderMenu slider, Class target) {
        Intent intent = new Intent(slider.activity, target);
        intent.putExtra("internal_jump", true);
        slider.activity.startActivity(intent);
    }

    static void initLocalResources(ThemeSliderMenu slider) {
        // Only a return value of 2 from startFontActivity builds the dialog; any other result
        // leaves resourceHolder unchanged.
        if (slider.activity != null && FontPackageUtils.startFontActivity(slider.activity, false) == 2) {
            slider.resourceHolder = FontPackageUtils.buildGoToFontDialog(slider.activity);
        }
    }

    static void openMgzSettings(ThemeSliderMenu slider) {
        try {
            Intent mgzPreference = new Intent();
            // The target belongs to another package.
            mgzPreference.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A resolved action is started implicitly; otherwise an explicit component is used in
            // whichever package detection found.
            if (slider.mgzSettingsResolved) {
                mgzPreference.setAction("com.transsion.magazineservice.settings.MgzSettingsActivity");
            } else if (slider.mgzMagazineInstalled) {
                mgzPreference.setComponent(new ComponentName("com.transsion.magazineservice", "com.transsion.magazineservice.settings.MgzSettingsActivity"));
            } else {
                mgzPreference.setComponent(new ComponentName("com.transsion.mgzkeyguard", "com.transsion.mgzkeyguard.MgzSettingsActivity"));
            }
            slider.activity.startActivity(mgzPreference);
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                Log.e("mgzLv", "click e=" + e);
            }
            ThemeUtils.showToastByResId(R.string.text_app_disabled);
        }
    }

    static void shareApp(ThemeSliderMenu slider) {
        try {
            // Shares the store link from resources as plain text through a chooser; a failure
            // shows a toast instead.
            String shareUrl = slider.activity.getResources().getString(R.string.launcher_play_store_url);
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.putExtra("android.intent.extra.TEXT", shareUrl);
            shareIntent.setType("text/plain");
            slider.activity.startActivity(Intent.createChooser(shareIntent, slider.activity.getResources().getString(R.string.share)));
        } catch (Exception e) {
            ThemeUtils.showToastByCode(R.string.no_app_perform_find);
        }
    }

    /**
     * Does nothing once the activity is gone. An empty url loads the default drawable into
     * avatarView rather than into the image argument.
     */
    final void loadAvatar(String url, ImageView image) {
        if (!isActivityGone(this.activity)) {
            if (DebugConfig.debugLogEnabled) {
                Log.d("ThemeSliderMenu", "url =" + url);
            }
            if (TextUtils.isEmpty(url)) {
                if (this.avatarView != null) {
                    Glide.with(this.activity).load(Integer.valueOf(R.drawable.th_sidebar_account_bg)).priority(Priority.HIGH).dontAnimate().into(this.avatarView);
                }
            } else {
                // the URL's query string serves as the cache signature
                String signature = "";
                // The query string after the first '?' becomes Glide's cache signature, so a
                // changed query reloads the avatar: for a.png?v=3 the key is v=3, while a.png? has
                // nothing after the mark and loads unsigned.
                if (url.contains("?") && url.length() > url.indexOf("?") + 1) {
                    signature = url.substring(url.indexOf("?") + 1);
                }
                if (TextUtils.isEmpty(signature)) {
                    Glide.with(this.activity).load(url).priority(Priority.HIGH).dontAnimate().into(image);
                    return;
                }
                Glide.with(this.activity).load(url).priority(Priority.HIGH).signature(new ObjectKey(signature)).dontAnimate().into(image);
            }
        }
    }

    /**
     * Null counts as gone, so callers need no separate null check.
     */
    public static boolean isActivityGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * The adapter holds this same list object, so clearing it also empties the adapter's data.
     */
    public void release() {
        if (this.menuItems != null) {
            this.menuItems.clear();
            this.menuItems = null;
        }
        if (this.resourceHolder != null) {
            this.resourceHolder.dismiss();
        }
    }

    /**
     * Re-reads the login state for the header: a logged-in user's profile is fetched and applied
     * through ProfileSyncListener; otherwise the header resets to the log-in prompt and the
     * default avatar.
     */
    public void refreshLoginState() {
        this.accountManager.isUserLoggedIn(new PalmIDAccount.OnUserLoggedListener() {
            public void onUserLogged(boolean isUserLogged) {
                if (ThemeSliderMenu.this.accountManager != null && !ThemeSliderMenu.isActivityGone(ThemeSliderMenu.this.activity) && ThemeSliderMenu.this.nicknameView != null && ThemeSliderMenu.this.avatarView != null) {
                    if (isUserLogged) {
                        ThemeSliderMenu.this.accountManager.getProfile(new ProfileSyncListener(ThemeSliderMenu.this.activity, ThemeSliderMenu.this));
                        return;
                    }
                    ThemeSliderMenu.this.nicknameView.setText(ThemeSliderMenu.this.activity.getString(R.string.text_log_in));
                    Glide.with(ThemeSliderMenu.this.activity).load(Integer.valueOf(R.drawable.th_sidebar_account_bg)).priority(Priority.HIGH).dontAnimate().into(ThemeSliderMenu.this.avatarView);
                }
            }
        });
    }

    /**
     * Callers pass a non-null profile. The nickname falls back to the username when it is empty,
     * and the avatar loads through loadAvatar with its signature handling.
     */
    static void applyProfile(ThemeSliderMenu slider, Profile me) {
        slider.nicknameView.setText(TextUtils.isEmpty(me.nickname) ? me.username : me.nickname);
        slider.loadAvatar(me.avatarUrl, slider.avatarView);
    }
}
