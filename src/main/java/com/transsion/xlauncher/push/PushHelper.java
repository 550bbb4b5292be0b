package com.transsion.xlauncher.push;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.transsion.xlauncher.push.bean.Data;
import com.transsion.xlauncher.push.bean.EntryPushResult;
import com.transsion.xlauncher.push.bean.IHotGameDataLoad;
import com.transsion.xlauncher.push.bean.IZeroDataLoad;
import com.transsion.xlauncher.push.bean.PushConfig;
import com.transsion.xlauncher.push.bean.RecommendHotResult;
import com.transsion.xlauncher.push.bean.RecommendTopicListResult;

import app.launcher.util.ItelUtils;
import app.log.AppLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The push materials the launcher shows (desktop icons, clean animations, instant games...) and
 * the switches that the online config sets for them. Materials are fetched from the push server
 * named by the config, kept in PushProvider's data table and handed to the listeners; the
 * discovery feeds go through PushHelperDiscovery.
 */
public class PushHelper {
    private static final String SP_NAME = "sp_name_launcher_push";
    private static final String SP_KEY_PUSH_LIST = "sp_key_push_list";
    private static final String SP_KEY_LAST_REQUEST = "sp_key_push_last_request";
    private static final String SP_KEY_SEARCH_NEWS = "sp_key_search_news_enabled";
    private static final String SP_KEY_PICTURE = "sp_key_picture_enabled";
    private static final String SP_KEY_LOADING_AD = "sp_key_flash_app_loading_ad";
    private static final String SP_KEY_GAME_CACHE = "sp_key_az_game_cache";
    private static final String SP_KEY_GAME_TIME = "sp_key_az_game_last_time";
    /** The discovery server; a setting, so that it can point at another machine. */
    static final String SP_KEY_DISCOVERY_DOMAIN = "sp_key_discovery_domain";
    static final String DEFAULT_DISCOVERY_DOMAIN = "https://ins.apps.example/instantApps";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static PushHelper instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final ArrayList<WeakReference<PushDataListener>> dataListeners = new ArrayList<>();
    private final SparseArray<PushListener> pushListeners = new SparseArray<>();
    private final SparseArray<Callable<Boolean>> switches = new SparseArray<>();
    private OkHttpClient client;
    private PushConfig config;
    private IHotGameDataLoad hotGameListener;
    private boolean debugBuild;

    /**
     * Told when pushed materials of its material code arrived; true when it used them.
     */
    public interface PushListener {
        boolean onPushReceived();
    }

    /**
     * Told of the pushed materials every time they were fetched.
     */
    public interface PushDataListener {
        void onPushDataLoaded(ArrayList<Data> dataList);
    }

    /**
     * The push server's answer: the ids of all valid materials and the materials themselves.
     */
    static class PushResponse {
        @SerializedName("ids")
        List<Integer> ids;
        @SerializedName("data")
        List<Data> data;
    }

    private PushHelper(Context context) {
        this.context = context;
        prefs = ItelUtils.getDirectBootSp(context, SP_NAME);
    }

    public static synchronized PushHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PushHelper(context.getApplicationContext());
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }

    public void setDebugBuild(boolean debugBuild) {
        this.debugBuild = debugBuild;
    }

    public void addListener(PushDataListener listener) {
        dataListeners.add(new WeakReference<>(listener));
    }

    public void addPushListener(int materialCode, PushListener listener) {
        pushListeners.put(materialCode, listener);
    }

    /**
     * Materials of the code are used only while the switch answers true.
     */
    public void registerSwitch(int materialCode, Callable<Boolean> enabled) {
        switches.put(materialCode, enabled);
    }

    boolean isMaterialEnabled(int materialCode) {
        Callable<Boolean> enabled = switches.get(materialCode);
        if (enabled == null) {
            return true;
        }
        try {
            return Boolean.TRUE.equals(enabled.call());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The pushed clean animations (material code 47).
     */
    public ArrayList<Data> getCleanAnimConfig() {
        return PushHelperDiscovery.getInstance(context).getPushDataList();
    }

    /**
     * Keeps the config and asks the push server for the materials when the interval since the
     * last request passed, or always when forced.
     */
    public void initPushConfig(PushConfig pushConfig, boolean force, int retryCount, boolean appsH5Enabled,
                               boolean myFastGameEnabled) {
        this.config = pushConfig;
        if (pushConfig == null || TextUtils.isEmpty(pushConfig.url)) {
            return;
        }
        long intervalMillis = Math.max(0, pushConfig.interval) * 3600_000L;
        long last = prefs.getLong(SP_KEY_LAST_REQUEST, 0);
        if (!force && System.currentTimeMillis() - last < intervalMillis) {
            return;
        }
        final String url = pushConfig.url;
        final int retries = Math.max(1, retryCount);
        worker.execute(() -> {
            for (int i = 0; i < retries; i++) {
                if (requestPush(url, appsH5Enabled, myFastGameEnabled)) {
                    return;
                }
            }
        });
    }

    private OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * One request to the push server; true when an answer was stored.
     */
    boolean requestPush(String url, boolean appsH5Enabled, boolean myFastGameEnabled) {
        String body = "{\"packageName\":\"" + context.getPackageName() + "\",\"appsH5\":" + appsH5Enabled
                + ",\"myFastGame\":" + myFastGameEnabled + ",\"debug\":" + debugBuild + "}";
        Request request = new Request.Builder().url(url).post(RequestBody.create(body, JSON)).build();
        try (Response response = client().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                AppLog.error("PushHelper--requestPush code=" + response.code());
                return false;
            }
            PushResponse result = new Gson().fromJson(response.body().string(), PushResponse.class);
            if (result == null) {
                return false;
            }
            ArrayList<Data> list = new ArrayList<>();
            if (result.data != null) {
                for (Data data : result.data) {
                    if (data != null && data.getItem() != null && isMaterialEnabled(data.getMaterialCode())) {
                        list.add(data);
                    }
                }
            }
            save(list, result.ids);
            prefs.edit().putLong(SP_KEY_LAST_REQUEST, System.currentTimeMillis()).apply();
            mainHandler.post(() -> notifyListeners(list));
            return true;
        } catch (Exception e) {
            AppLog.error("PushHelper--requestPush e: " + e);
            return false;
        }
    }

    /**
     * Replaces the stored materials and the list of valid ids.
     */
    private void save(ArrayList<Data> list, List<Integer> ids) throws Exception {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(PushProvider.DATA_URI).build());
        for (Data data : list) {
            ContentValues values = new ContentValues();
            data.onAddToDatabase(values);
            operations.add(ContentProviderOperation.newInsert(PushProvider.DATA_URI).withValues(values).build());
        }
        context.getContentResolver().applyBatch(PushProvider.AUTHORITY, operations);
        StringBuilder idList = new StringBuilder();
        if (ids != null) {
            for (Integer id : ids) {
                if (idList.length() > 0) {
                    idList.append(',');
                }
                idList.append(id);
            }
        }
        prefs.edit().putString(SP_KEY_PUSH_LIST, idList.toString()).apply();
    }

    void notifyListeners(ArrayList<Data> list) {
        for (int i = dataListeners.size() - 1; i >= 0; i--) {
            PushDataListener listener = dataListeners.get(i).get();
            if (listener == null) {
                dataListeners.remove(i);
            } else {
                listener.onPushDataLoaded(list);
            }
        }
        for (Data data : list) {
            PushListener listener = pushListeners.get(data.getMaterialCode());
            if (listener != null) {
                listener.onPushReceived();
            }
        }
    }

    public void setSearchNewsEnabled(boolean enabled) {
        prefs.edit().putBoolean(SP_KEY_SEARCH_NEWS, enabled).apply();
    }

    /**
     * The hot news of the search page follow the search news switch.
     */
    public boolean isHotNewsEnabled() {
        return prefs.getBoolean(SP_KEY_SEARCH_NEWS, false);
    }

    public boolean isPictureFunctionEnabled() {
        return prefs.getBoolean(SP_KEY_PICTURE, false);
    }

    public void setFlashAppLoadingAdEnabled(boolean enabled) {
        prefs.edit().putBoolean(SP_KEY_LOADING_AD, enabled).apply();
    }

    public void setDiscoverySwitchFastGame(boolean enabled) {
        PushHelperDiscovery.getInstance(context).saveFastGameSwitch(enabled);
    }

    public void setDiscoveryMode(String mode) {
        PushHelperDiscovery.getInstance(context).saveDiscoveryMode(mode);
    }

    /**
     * The discovery mode decides the user's group ("3" shows discovery).
     */
    public String getUserGroup() {
        return PushHelperDiscovery.getInstance(context).getDiscoveryMode();
    }

    public void onFlashAppClicked(int appId) {
        PushHelperDiscovery.getInstance(context).postSmallRoutineClick(appId);
    }

    /**
     * 1 opens an instant game's link in the web view, 0 hands it to the launcher.
     */
    public long getDeepLinkOpenMode() {
        return prefs.getLong("h5_game_click_jump_type", 0);
    }

    public boolean shouldShowTag() {
        return prefs.getBoolean("az_hot_game_has_tag", false);
    }

    public boolean isHotGameOpen() {
        return prefs.getBoolean("instant_program_config", false);
    }

    public void setHotGameDataLoadListener(IHotGameDataLoad listener) {
        hotGameListener = listener;
    }

    /**
     * Asks the discovery server for the hot games; the answer is cached and handed to the hot game
     * listener.
     */
    public void requestHotGames(int eventId, String itemIds) {
        PushHelperDiscovery helper = PushHelperDiscovery.getInstance(context);
        helper.setDataLoadCallback(new HotGamesReceiver(this, helper.getZeroDataLoad()));
        helper.loadHotGames(prefs.getString(SP_KEY_DISCOVERY_DOMAIN, DEFAULT_DISCOVERY_DOMAIN), 12);
    }

    void onHotGamesLoaded(boolean success, EntryPushResult result) {
        if (success && result != null) {
            prefs.edit().putString(SP_KEY_GAME_CACHE, new Gson().toJson(result.getData().getList()))
                    .putLong(SP_KEY_GAME_TIME, System.currentTimeMillis()).apply();
        }
        if (hotGameListener != null) {
            hotGameListener.onHotGameDataLoaded(false, success ? result : null);
        }
    }

    public void clearHotGameData() {
        prefs.edit().remove(SP_KEY_GAME_CACHE).remove(SP_KEY_GAME_TIME).apply();
    }

    /**
     * Takes the hot games answer for the hot game listener and hands everything else to the
     * minus-one screen's loader, which it gives back its place once the games arrived.
     */
    static class HotGamesReceiver implements IZeroDataLoad {
        private final PushHelper helper;
        private final IZeroDataLoad previous;

        HotGamesReceiver(PushHelper helper, IZeroDataLoad previous) {
            this.helper = helper;
            this.previous = previous instanceof HotGamesReceiver ? ((HotGamesReceiver) previous).previous : previous;
        }

        @Override
        public void onHotGameDataLoaded(boolean success, EntryPushResult result) {
            PushHelperDiscovery.getInstance(helper.context).setDataLoadCallback(previous);
            helper.onHotGamesLoaded(success, result);
        }

        @Override
        public void onHotDataLoaded(boolean success, RecommendHotResult result) {
            if (previous != null) {
                previous.onHotDataLoaded(success, result);
            }
        }

        @Override
        public void onTodayRecommendDataLoaded(boolean success, EntryPushResult result) {
            if (previous != null) {
                previous.onTodayRecommendDataLoaded(success, result);
            }
        }

        @Override
        public void onTopicDataLoaded(boolean success, RecommendTopicListResult result) {
            if (previous != null) {
                previous.onTopicDataLoaded(success, result);
            }
        }

        @Override
        public void onBannerDataLoaded(boolean success, EntryPushResult result) {
            if (previous != null) {
                previous.onBannerDataLoaded(success, result);
            }
        }

        @Override
        public void onRecommendForUDataLoaded(boolean success, EntryPushResult result) {
            if (previous != null) {
                previous.onRecommendForUDataLoaded(success, result);
            }
        }
    }
}
