/*
 * Opens pages of an external app, identified by a fixed package, through Android intents. openPage
 * is the entry point: it checks that the app is present and supported, dispatches by page name and
 * maps failures to numeric status codes. The Charts, For You, Downloads and More pages look up a
 * link in the JSON held in SdkConfig.iconConfig and fall back to launching the app. Each attempt
 * updates counters that, past a threshold, fetch a new icon configuration into
 * SdkConfig.iconConfig. Every intent starts from AppContext's Context, so AppContext.init must
 * have run.
 */
package sdk.play.core.service.page;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonObject;
import com.galviza.bpsdkplaykit.net.scaffold.ResponseX;
import com.galviza.bpsdkplaykit.net.scaffold.callback.AdapterCallback;
import com.galviza.bpsdkplaykit.utils.BPUtils;

import sdk.play.core.AppContext;
import sdk.play.core.SdkConfig;
import sdk.play.core.remote.MusicApi;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLauncher {

    public static AppLauncher getInstance() {
        return InstanceHolder.getInstance();
    }

    public static final class InstanceHolder {
        public static final AppLauncher INSTANCE = new AppLauncher();

        public static AppLauncher getInstance() {
            return INSTANCE;
        }
    }

    /**
     * These count attempts since the last icon-configuration fetch finished, and every outcome of
     * that fetch resets both.
     */
    public int fallbackLaunches = 0;
    public int successfulLaunches = 0;

    public AppLauncher() {
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the shared Context may not be an Activity. If the
     * package has no launcher activity, startActivity throws ActivityNotFoundException, which
     * openPage reports as 513.
     */
    public final void launchApp() {
        Intent intent = new Intent();
        intent.setPackage("com.afmobi.boomplayer");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("channel", SdkConfig.channel);
        intent.putExtras(bundle);
        AppContext.getContext().startActivity(intent);
    }

    /**
     * All four entries are strings; the version code is converted with String.valueOf.
     */
    public final Bundle buildBundle(String data) {
        Bundle bundle = new Bundle();
        bundle.putString("quariDexVersionName", BPUtils.getQuariDexVersionName());
        bundle.putString("quariDexVersionCode", String.valueOf(BPUtils.getQuariDexVersionCode()));
        bundle.putString("channel", SdkConfig.channel);
        bundle.putString("data", data);
        return bundle;
    }

    /**
     * The base never ends in a slash, so a non-empty segment such as "searchplay" is always added
     * after a new slash. An empty or null segment leaves the base alone, and data goes into the
     * bundle rather than the link.
     */
    public final Pair<String, Bundle> buildPageLink(String segment, String data) {
        StringBuilder linkBuilder = new StringBuilder("bpmain://bpsdkplaykit");
        if (!TextUtils.isEmpty(segment)) {
            if (!linkBuilder.toString().endsWith("/")) {
                linkBuilder.append("/");
            }

            linkBuilder.append(segment);
        }

        return new Pair(linkBuilder.toString(), this.buildBundle(data));
    }

    /**
     * A missing or unreadable config, or no "Charts" entry, leads to a plain app launch counted as
     * a fallback. The success count is recorded before startPage, so it rises even if startPage
     * throws, while a fallback launch that throws is not counted.
     */
    public final void openCharts() {
        Pair pair = this.findIconLink("Charts");
        if (pair == null) {
            this.launchApp();
            this.recordLaunch(false);
        } else {
            this.recordLaunch(true);
            this.startPage((String) pair.first, (Bundle) pair.second);
        }

    }

    /**
     * The random query value makes each call's data URI differ. pageUrl comes from buildPageLink
     * without a query, so "?" starts one.
     */
    public final void startPage(String pageUrl, Bundle extra) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(pageUrl + "?unique=" + (new Random()).nextInt()));
        intent.putExtra("extra", extra);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    /**
     * For example, the tenth fallback starts a fetch. The counters reset only when its callback
     * arrives, so every launch before then that still meets a threshold starts another fetch.
     */
    public final void recordLaunch(boolean success) {
        if (success) {
            this.successfulLaunches++;
        } else {
            this.fallbackLaunches++;
        }

        // refresh the icon configuration after enough launches
        if (this.successfulLaunches >= 50 || this.fallbackLaunches >= 10) {
            MusicApi.fetchIconConfig(new AdapterCallback<JsonObject, ResponseX<JsonObject>>() {
                @Override
                public void onRequestFailed(Throwable error, String msg) {
                    AppLauncher.this.fallbackLaunches = 0;
                    AppLauncher.this.successfulLaunches = 0;
                }

                @Override
                public void onDataFailed(int code, String msg, JsonObject data) {
                    AppLauncher.this.fallbackLaunches = 0;
                    AppLauncher.this.successfulLaunches = 0;
                }

                @Override
                public void onDataSuccess(JsonObject data) {
                    AppLauncher.this.fallbackLaunches = 0;
                    AppLauncher.this.successfulLaunches = 0;
                    // Only a successful fetch replaces the configuration that findIconLink parses
                    // on its next lookup.
                    SdkConfig.iconConfig = data.toString();
                }
            });
        }

    }

    /**
     * This follows the same lookup-or-launch flow as openCharts, for the "For You" entry.
     */
    public final void openForYou() {
        Pair pair = this.findIconLink("For You");
        if (pair == null) {
            this.launchApp();
            this.recordLaunch(false);
        } else {
            this.recordLaunch(true);
            this.startPage((String) pair.first, (Bundle) pair.second);
        }

    }

    /**
     * Invalid JSON or a missing key throws JSONException, which openPage turns into 665. Only the
     * key string goes into the bundle.
     */
    public final void playSearch(String data) throws JSONException {

        JSONObject jsonObject = new JSONObject(data);
        String key = jsonObject.getString("key");
        Pair pair = this.buildPageLink("searchplay", key);
        this.startPage((String) pair.first, (Bundle) pair.second);
    }

    /**
     * Returns 513 when the app is missing or no activity handles the intent, 515 when it is
     * unsupported, 665 for any other exception and 0 otherwise. Unknown page names do nothing and
     * also return 0. The market page skips the install checks.
     */
    public int openPage(String page, String data) {
        if (!"page_google_market_bp".equals(page)) {
            if (!BPUtils.isBPInstalled()) {
                return 513;
            }

            if (!BPUtils.isBPSupport()) {
                return 515;
            }
        }

        try {
            if ("page_more".equals(page)) {
                this.openMore();
            } else if ("page_charts".equals(page)) {
                this.openCharts();
            } else if ("page_for_you".equals(page)) {
                this.openForYou();
            } else if ("page_downloads".equals(page)) {
                this.openDownloads();
            } else if ("page_home".equals(page)) {
                this.openHome();
            } else if ("page_play_detail".equals(page)) {
                this.playSongList(data);
            } else if ("page_search_and_play".equals(page)) {
                this.playSearch(data);
            } else if ("page_google_market_bp".equals(page)) {
                this.openGoogleMarket();
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return 513;
        } catch (Exception e) {
            e.printStackTrace();
            return 665;
        }
        return 0;
    }

    /**
     * This follows the same flow as openCharts, for the "Downloads" entry.
     */
    public final void openDownloads() {
        Pair pair = this.findIconLink("Downloads");
        if (pair == null) {
            this.launchApp();
            this.recordLaunch(false);
        } else {
            this.recordLaunch(true);
            this.startPage((String) pair.first, (Bundle) pair.second);
        }

    }

    /**
     * Empty or null data throws IllegalArgumentException, which openPage reports as 665. Non-empty
     * data passes through unparsed.
     */
    public final void playSongList(String data) {
        if (TextUtils.isEmpty(data)) {
            throw new IllegalArgumentException("No songs to play");
        }
        Pair pair = this.buildPageLink("songlistplay", data);
        this.startPage((String) pair.first, (Bundle) pair.second);
    }

    /**
     * Launches with no icon lookup and no counting, so it never triggers a configuration fetch.
     */
    public final void openHome() {
        this.launchApp();
    }

    /**
     * The store URI is fixed, and pkg only limits which app may handle it. Any failure to start,
     * such as no matching app, returns false instead of throwing.
     */
    public final boolean openMarket(String pkg) {
        try {
            Uri uri = Uri.parse("market://details?id=com.afmobi.boomplayer");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(pkg)) {
                intent.setPackage(pkg);
            }
            AppContext.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The config must hold an "icons" array and a "staticAddr" string, or the lookup returns null.
     * Names match exactly and the first match wins, returning the "RA" link with that entry's
     * address as bundle data. An entry missing name or address before the match aborts the whole
     * lookup with null.
     */
    public final Pair<String, Bundle> findIconLink(String icon) {
        if (TextUtils.isEmpty(SdkConfig.iconConfig)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(SdkConfig.iconConfig);
            JSONArray jsonArray = jsonObject.getJSONArray("icons");
            // throws when the configuration has no static address
            jsonObject.getString("staticAddr");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jio = jsonArray.getJSONObject(i);
                String name = jio.getString("name");
                String address = jio.getString("address");
                if (TextUtils.equals(icon, name)) {
                    return this.buildPageLink("RA", address);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Tries the platform's store app first; if that start fails, it retries and lets any app
     * handle the store URI.
     */
    public final void openGoogleMarket() {
        if (!this.openMarket("com.android.vending")) {
            this.openMarket((String) null);
        }

    }

    /**
     * This follows the same flow as openCharts, for the "More" entry.
     */
    public final void openMore() {
        Pair pair = this.findIconLink("More");
        if (pair == null) {
            this.launchApp();
            this.recordLaunch(false);
        } else {
            this.recordLaunch(true);
            this.startPage((String) pair.first, (Bundle) pair.second);
        }

    }
}
