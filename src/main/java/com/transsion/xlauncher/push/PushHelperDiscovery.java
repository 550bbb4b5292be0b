/*
 * Keeps one shared helper that turns push and discovery records into lists for the launcher. It
 * reads rows from PushProvider on a background "push-loader" thread, then hands them to a
 * main-looper handler, which groups them by material code into cachedData. Callers then read
 * filtered lists through getPushDataList and getProgramList, which prune expired or unlisted
 * records as they read. The class also sends HTTP requests for the discovery sections and reports
 * each result to the single IZeroDataLoad callback. The stored id lists and per-type logs live in
 * one SharedPreferences file. The cached lists stay empty until a loadCachedData pass has
 * delivered its message.
 */
package com.transsion.xlauncher.push;

import app.net.http.HttpClient;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.convert.StringConvert;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.transsion.xlauncher.push.bean.BaseData;
import com.transsion.xlauncher.push.bean.Data;
import com.transsion.xlauncher.push.bean.EntryPushResult;
import com.transsion.xlauncher.push.bean.IZeroDataLoad;
import com.transsion.xlauncher.push.bean.Item;
import com.transsion.xlauncher.push.bean.ProgramData;
import com.transsion.xlauncher.push.bean.RecommendHotResult;
import com.transsion.xlauncher.push.bean.RecommendTopicListResult;

import app.launcher.common.LauncherUtils;
import app.systembar.DeviceUtils;
import app.launcher.util.ItelUtils;
import app.log.AppLog;

import java.io.Closeable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHelperDiscovery {

    /**
     * Column names of PushProvider.DATA_URI that loadCachedData reads. Each is looked up with
     * getColumnIndexOrThrow, so renaming one here without renaming it in the provider makes the
     * whole load throw before any row is read.
     */
    public static final String COLUMN_AZ_FEATURED_FIRST = "firstList";
    public static final String COLUMN_BUTTON_SWITCH = "buttonSwitch";
    public static final String COLUMN_BUTTON_TEXT = "buttonText";
    public static final String COLUMN_DEEP_LINK = "deepLink";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_DOWNLOAD_PATH = "download";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_MATERIAL_CODE = "materielCode";
    public static final String COLUMN_MD5 = "md5";
    public static final String COLUMN_OPEN_WAY = "openWay";
    public static final String COLUMN_OPENED_BY = "openedBy";
    public static final String COLUMN_RESET_AZ = "resetAZ";
    public static final String COLUMN_RESET_IMAGE = "resetPic";
    public static final String COLUMN_RESOURCE = "resource";
    public static final String COLUMN_SHOW_VIEW = "showLoading";
    public static final String COLUMN_SMALL_ROUTINE_GAME = "smallRoutineGame";
    public static final String COLUMN_TIMESTAMP = "ts";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_VALID_END = "validEnd";
    public static final String COLUMN_VALID_START = "validStart";
    public static final String COLUMN_algoExpeIds = "algoExpeIds";

    /**
     * Preference keys in the "sp_name_launcher_push" file. The id lists are stored as comma-joined
     * strings produced by joinIds and read back by parseIdList.
     */
    private static final String SP_KEY_PUSH_LIST = "sp_key_push_list";
    private static final String SP_KEY_PUSH_LOG = "sp_key_push_log";
    private static final String SP_KEY_GAMES_TIME = "sp_key_games_last_post";
    private static final String SP_KEY_LIVE_PROGRAM_TIME = "sp_key_live_program_last_post";
    private static final String SP_KEY_PROGRAM_TIME = "sp_key_program_last_post";
    /**
     * This key and the next are prefixes with a material code appended, so type 45 is stored under
     * "sp_key_program_list_45" and "sp_key_program_log_45".
     */
    private static final String SP_KEY_PROGRAM_LIST = "sp_key_program_list_";
    private static final String SP_KEY_PROGRAM_LOG = "sp_key_program_log_";

    public static final String SP_KEY_DISCOVERY_MODE = "sp_key_discovery_mode";
    public static final String SP_KEY_DISCOVERY_SWITCH_FAST_GAME = "sp_key_discovery_switch_fast_game";

    
    /**
     * The static block below must start the thread before loaderHandler is built. getLooper on a
     * thread that has not started returns null, so moving the field initializers above the start
     * call would break the handler.
     */
    private final static HandlerThread loaderThread = new HandlerThread("push-loader");
    static {
        loaderThread.start();
    }
    
    /**
     * Every background task in this class goes through this handler, so tasks posted from other
     * threads run one at a time, in the order they were posted.
     */
    private final static Handler loaderHandler = new Handler(loaderThread.getLooper());
    
    /**
     * Created lazily by getInstance without locking; callers are expected to reach it from one
     * thread.
     */
    private static PushHelperDiscovery instance;
    
    private SharedPreferences prefs;
    
    /**
     * Listeners are held weakly, so a listener that is otherwise unreferenced can be collected.
     * Cleared entries stay in the list and are skipped when notifying.
     */
    private ArrayList<WeakReference<PushListener>> listeners = new ArrayList<>();
    
    /**
     * Records grouped by material code, which is the SparseArray key. onDataLoaded replaces the
     * whole array, while getValidData removes pruned entries from these lists in place.
     */
    private SparseArray<ArrayList<BaseData>> cachedData = new SparseArray<>();
    
    /**
     * Set only on the main looper by onDataLoaded, once a load message has been handled. Until
     * then each loadCachedData call queues another provider query.
     */
    private boolean dataLoaded;
    
    private Executor executor;
    
    private int loadMode;
    
    /**
     * Always the application context when created through getInstance, so holding it does not keep
     * an Activity alive.
     */
    Context context;
    
    /**
     * Runs on the main looper. Message what 1 carries a provider load, and what 2, 3 or 4 carries
     * a ProgramData list.
     */
    Handler callbackHandler;
    
    /**
     * The single receiver for network and discovery results. setDataLoadCallback replaces it, and
     * a null value silences every result.
     */
    IZeroDataLoad zeroDataLoader;
    
    private PushHelperDiscovery(Context context) {
        this.context = context;
        // Every key in this class, except the one clearPushCache removes from
        // "xlauncher_preferences", is read and written through this file.
        prefs = ItelUtils.getDirectBootSp(context, "sp_name_launcher_push");
        callbackHandler = new PushMessageHandler(this);
        
    }
    
    /**
     * If no instance exists yet, a null context makes this return null. Once an instance exists,
     * the context argument is ignored.
     */
    public static PushHelperDiscovery getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new PushHelperDiscovery(context.getApplicationContext());
        }
        return instance;
    }
    
    public void setExecutor(int loadMode, Executor executor) {
        this.executor = executor;
        this.loadMode = loadMode;
    }
    
    /**
     * Returns true only when a previous load has already been handled. Otherwise it queues a query
     * and returns false at once, and the results arrive later through the what-1 message.
     */
    private boolean loadCachedData() {
        AppLog.debug("PushHelper-- loadData: " + dataLoaded);
        if (dataLoaded) {
            return true;
        }
    
        // The query, the row parsing and the cursor close all happen on the loader thread. Only
        // the finished list crosses to the main looper.
        runOnLoaderThread(new Runnable() {
            @Override public void run() {
                Cursor c = context.getContentResolver().query(PushProvider.DATA_URI, null, null, null, null);
                // With no cursor, no message is sent, so dataLoaded stays false and the next call
                // tries again.
                if (c == null) {
                    return;
                }
                // The cursor count only sizes the list. Rows that fail to parse are left out, so
                // the list can end up shorter than the count.
                ArrayList<BaseData> dataList = new ArrayList<>(c.getCount());
                try {
                    // These lookups sit outside the per-row try. A missing column throws here, the
                    // finally still closes the cursor, and no message is sent.
                    int idIndex = c.getColumnIndexOrThrow(COLUMN_ID);
                    int materialIndex = c.getColumnIndexOrThrow(COLUMN_MATERIAL_CODE);
                    int validStartIndex = c.getColumnIndexOrThrow(COLUMN_VALID_START);
                    int validEndIndex = c.getColumnIndexOrThrow(COLUMN_VALID_END);
                    int titleIndex = c.getColumnIndexOrThrow(COLUMN_TITLE);
                    int descIndex = c.getColumnIndexOrThrow(COLUMN_DESCRIPTION);
                    int textIndex = c.getColumnIndexOrThrow(COLUMN_BUTTON_TEXT);
                    int iconIndex = c.getColumnIndexOrThrow(COLUMN_ICON);
                    int imageIndex = c.getColumnIndexOrThrow(COLUMN_IMAGE);
                    int urlIndex = c.getColumnIndexOrThrow(COLUMN_URL);
                    int deepLinkIndex = c.getColumnIndexOrThrow(COLUMN_DEEP_LINK);
                    int downloadIndex = c.getColumnIndexOrThrow(COLUMN_DOWNLOAD_PATH);
                    int openWayIndex = c.getColumnIndexOrThrow(COLUMN_OPEN_WAY);
                    int firstListIndex = c.getColumnIndexOrThrow(COLUMN_AZ_FEATURED_FIRST);
                    int resetAZIndex = c.getColumnIndexOrThrow(COLUMN_RESET_AZ);
                    int resetPicIndex = c.getColumnIndexOrThrow(COLUMN_RESET_IMAGE);
                    int resourceIndex = c.getColumnIndexOrThrow(COLUMN_RESOURCE);
                    int md5Index = c.getColumnIndexOrThrow(COLUMN_MD5);
                    int buttonSwitchIndex = c.getColumnIndexOrThrow(COLUMN_BUTTON_SWITCH);
                    int openedByIndex = c.getColumnIndexOrThrow(COLUMN_OPENED_BY);
                    int showLoadingIndex = c.getColumnIndexOrThrow(COLUMN_SHOW_VIEW);
                    int tsIndex = c.getColumnIndexOrThrow(COLUMN_TIMESTAMP);
                    int algoExpeIdsIndex = c.getColumnIndexOrThrow(COLUMN_algoExpeIds);
                    int smallRoutineGameIndexIndex = c.getColumnIndexOrThrow(COLUMN_SMALL_ROUTINE_GAME);
                    Data.Builder builder;
                    Data push;
                    String deepLink;
        
                    while (c.moveToNext()) {
                        // A failure in one row is logged and only that row is dropped, so the rest
                        // of the cursor is still read.
                        try {
                            int id = c.getInt(idIndex);
                            deepLink = c.getString(deepLinkIndex);
                            int material = c.getInt(materialIndex);
                            AppLog.debug("loadData from db:" + id + "|" + material + "|" + deepLink);
                            // The Data wrapper holds the id, the material code and the validity
                            // window that getValidData checks. All the display fields go into the
                            // Item built below.
                            builder = new Data.Builder().setPushId(id).setMaterialCode(c.getInt(materialIndex))
                                    .setValidStart(c.getLong(validStartIndex)).setValidEnd(c.getLong(validEndIndex));
                            
                            
                            Item item = new Item.Builder()
                                    .setMaterialCode(material)
            
                                    .setTitle(c.getString(titleIndex))
                                    .setDesc(c.getString(descIndex))
                                    .setButtonText(c.getString(textIndex)).setIcon(c.getString(iconIndex))
                                    .setImage(c.getString(imageIndex)).setUrl(c.getString(urlIndex))
                                    .setDeepLink(deepLink).setDownloadPath(c.getString(downloadIndex))
                                    .setOpenWay(c.getInt(openWayIndex))
                                    .setAZFeaturedFirst(c.getString(firstListIndex))
                                    .setResetAZ(c.getInt(resetAZIndex)).setResetImg(c.getInt(resetPicIndex))
                                    .setResource(c.getString(resourceIndex)).setMd5(c.getString(md5Index))
                                    .setButtonSwitch(c.getString(buttonSwitchIndex)).setOpendBy(c.getInt(openedByIndex))
                                    .setShowLoading(c.getInt(showLoadingIndex))
                                    .setTs(c.getLong(tsIndex)).setAlgoExpeIds(c.getString(algoExpeIdsIndex))
                                    .setSmallRoutineGame(c.getString(smallRoutineGameIndexIndex))
                                    .build();
                            
          
                            push = builder.setItem(item).build();
                            dataList.add(push);
                        } catch (Exception e) {
                            AppLog.error("PushHelper--loadCachedData e: " + e);
                        }
                    
                    }
                } finally {
                    // The cursor is closed before the message is posted, whether the loop ended
                    // normally or threw.
                    closeQuietly(c);
                }

                // Handled by PushMessageHandler.dispatchMessage, which calls onDataLoaded on the
                // main looper with this list.
                Message msg = callbackHandler.obtainMessage(1);
                msg.obj = dataList;
                callbackHandler.sendMessage(msg);
            }
        });
        return false;
    }
    
    /**
     * Does nothing until getInstance has created the helper. After a completed load it does not
     * query again, because dataLoaded is already true.
     */
    public static void reloadCachedData() {
        if (instance != null) {
            instance.loadCachedData();
        }
    }
    
    /**
     * Always returns false; the actual loading happens later in LoadDiscoveryTask on the
     * loader thread.
     */
    private boolean loadDiscoveryGames(final int data, final int queryDevice, final String domainName, final int versionCode, final boolean isUpdate) {
        // When the caller is already on the loader thread, the task runs inline before this
        // returns.
        runOnLoaderThread(new LoadDiscoveryTask(this, data, queryDevice, isUpdate, domainName, versionCode));
        return false;
    }
    
    /**
     * getPushDataList is called again for each PushDataListener, so each one re-runs the pruning
     * in getValidData. A listener gets nothing when the list is null or empty.
     */
    private void notifyListeners() {
        int count = listeners.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                WeakReference<PushListener> ref = listeners.get(i);
                PushListener listener = ref.get();
                // A cleared weak reference gives null, which fails instanceof, so dead listeners
                // are skipped without being removed.
                if (listener instanceof PushDataListener) {
                    ArrayList<Data> list = getPushDataList();
                    if (list != null && !list.isEmpty()) {
                        ((PushDataListener) listener).onPushDataReady(list);
                    }
                }
            }
        }
    }
    
    /**
     * Static, and does nothing without an instance. It cancels HTTP calls tagged "PushHelper--"
     * and drops every registered listener.
     */
    public static void clearListeners() {
        if (instance != null) {
            HttpClient.getInstance().cancelTag("PushHelper--");
            instance.listeners.clear();
        }
    }
    
    /**
     * Uses commit, so both files are written before this returns. The stored push and program id
     * lists and the discovery mode are left in place.
     */
    public void clearPushCache() {
        SharedPreferences dispSp;
        Context context = this.context;
        String nameStr = "xlauncher_preferences";
        dispSp = ItelUtils.getDirectBootSp(context, nameStr);
        dispSp.edit().remove("settings_all_apps_h5_switch").commit();
        // Only the logs for program types 45 and 46 and the three last-post timestamps are removed
        // here.
        prefs.edit()
                .remove(SP_KEY_PUSH_LOG)
                .remove(SP_KEY_PROGRAM_LOG + 45)
                .remove(SP_KEY_PROGRAM_LOG + 46)
                .remove(SP_KEY_LIVE_PROGRAM_TIME)
                .remove(SP_KEY_GAMES_TIME)
                .remove(SP_KEY_PROGRAM_TIME).commit();
    }
    
    /**
     * Running inline when already on the loader thread keeps a task from being queued behind the
     * task that posted it. Calls from any other thread are queued in order.
     */
    private static void runOnLoaderThread(Runnable task) {
        if (loaderThread.getThreadId() == Process.myTid()) {
            task.run();
        } else {
            loaderHandler.post(task);
        }
    }
    
    /**
     * Overwrites the stored log for that type. An empty id list is stored as "".
     */
    private void saveProgramLog(int notifyProgram, ArrayList<Integer> ids) {
        prefs.edit().putString(SP_KEY_PROGRAM_LOG + notifyProgram, joinIds(ids)).apply();
    }
    
    /**
     * Sorts in place by each id's position in pushIdOrder. An id that is not in the order uses its
     * own value as its key. For example, with order [30,10] and ids 10, 30 and 2, the keys are 1,
     * 0 and 2, giving 30, 10, 2.
     */
    private void sortByPushOrder(ArrayList<? extends BaseData> list, final ArrayList<Integer> pushIdOrder) {
        // A null list, a single element or an empty order leaves the list untouched.
        if (list != null && list.size() > 1 && !pushIdOrder.isEmpty()) {
            Collections.sort(list, new Comparator<BaseData>() {

                @Override
                public int compare(BaseData lht, BaseData rhs) {
                    int lidx = pushIdOrder.indexOf(lht.getPushId());
                    if (lidx == -1) {
                        lidx = lht.getPushId();
                    }
                    int ridx = pushIdOrder.indexOf(rhs.getPushId());
                    if (ridx == -1) {
                        ridx = rhs.getPushId();
                    }
                    // Subtracting the two keys gives the comparator result: negative puts lht
                    // first.
                    return lidx - ridx;
                }
                
            });
        }
    }
    
    /**
     * Turns "3, 7,x,9" into [3,7,9]. Entries are trimmed, and any entry that does not parse is
     * logged and skipped. Null or empty input gives an empty list, never null.
     */
    private static ArrayList<Integer> parseIdList(String ids) {
        ArrayList<Integer> list = new ArrayList<>();
        
        if (!TextUtils.isEmpty(ids)) {
            String[] idlist = ids.split(",");
            for (String id : idlist) {
                try {
                    list.add(Integer.parseInt(id.trim()));
                } catch (Exception e) {
                    AppLog.error("PushHelper--stringToList e: " + e);
                }
            }
        }
        return list;
    }
    
    private String getProgramLog(int notifyProgram) {
        return prefs.getString(SP_KEY_PROGRAM_LOG + notifyProgram, "");
    }
    
    /**
     * Reads the stored priority order for a program type. It is used both to filter the records in
     * getValidData and to sort them in sortByPushOrder.
     */
    private ArrayList<Integer> getProgramIds(int notifyProgram) {
        String ids = prefs.getString(SP_KEY_PROGRAM_LIST + notifyProgram, "");
        return parseIdList(ids);
    }
    
    /**
     * Returns null when validIds is empty and an empty list when nothing of that type is cached.
     * Otherwise it returns the cached records of that type, pruned and with duplicate ids removed.
     * The pruning changes the list held in cachedData itself.
     */
    private ArrayList<BaseData> getValidData(ArrayList<Integer> validIds, int type) {
        // Returning null here skips the pruning, so stale records of this type stay in the cache.
        if (validIds.isEmpty()) {
            AppLog.debug("PushHelper--getValidData getValidData empty, return");
            return null;
        }
        
        // This is the live list from cachedData, not a copy, so the iterator removals below last.
        ArrayList<BaseData> dataList = cachedData.get(type);
        if (dataList != null && !dataList.isEmpty()) {
            // 删除 不在有效ID列表中或者不在有效期内的数据
            ArrayList<Integer> removeIds = new ArrayList<>();
            // One timestamp is used for the whole pass, so every record is judged against the same
            // instant.
            long mills = System.currentTimeMillis();
            Iterator<BaseData> iterator = dataList.iterator();
            while (iterator.hasNext()) {
                BaseData data = iterator.next();
                // A record is dropped when its id is not listed, or when it has a non-zero
                // validStart and now is outside the open interval (validStart, validEnd). With a
                // window of 1000 to 2000, now=1000 and now=2000 are both dropped, while 1500 is
                // kept. A validStart of 0 means no time limit.
                if (!validIds.contains(data.getPushId())) {
                    iterator.remove();
                    removeIds.add(data.getPushId());
                    AppLog.debug("PushHelper--remove not in validList: " + data.getPushId());
                } else if (data.getValidStart() != 0 && ((mills <= data.getValidStart()) || (mills >= data.getValidEnd()))) {
                    iterator.remove();
                    removeIds.add(data.getPushId());
                    AppLog.debug("PushHelper--remove not in valid time: " + data.getPushId());
                }
            }
            
            // Removed ids are taken out of the shared push log, and for types 45 and 46 also out
            // of that type's program log, so the logs list only records that are still cached.
            if (!removeIds.isEmpty()) {
                AppLog.debug("PushHelper--removeFromLog: type=" + type + ", removeIds=" + removeIds);
                ArrayList<Integer> logIds = parseIdList(prefs.getString(SP_KEY_PUSH_LOG, ""));
                if (!logIds.isEmpty()) {
                    logIds.removeAll(removeIds);
                }
                prefs.edit().putString(SP_KEY_PUSH_LOG, joinIds(logIds)).apply();
                // 更新各个类型的日志
                if (type == 45 || type == 46) {
                    logIds = parseIdList(getProgramLog(type));
                    if (!logIds.isEmpty()) {
                        logIds.removeAll(removeIds);
                    }
                    prefs.edit().putString(SP_KEY_PROGRAM_LOG + type, joinIds(logIds)).apply();
                }
            }
            
            if (!removeIds.isEmpty()) {
                // The matching provider rows are deleted on the loader thread, inline if this call
                // is already running there.
                runOnLoaderThread(new DeleteTask(this, removeIds));
            }
        }
        
        // Keeps the first record for each push id, in cache order. For example, ids 5, 9, 5 give
        // 5, 9.
        ArrayList<BaseData> result = new ArrayList<>();
        ArrayList<Integer> validLog = new ArrayList<>();
        if (dataList != null && !dataList.isEmpty()) {
            
            for (BaseData data : dataList) {
                if (!validLog.contains(data.getPushId())) {
                    result.add(data);
                    validLog.add(data.getPushId());
                }
            }
        }
        
        return result;
    }
    
    /**
     * Runs on the main looper through the what-1 message. A null or empty list leaves cachedData
     * unchanged, but dataLoaded is still set, so an empty provider is not queried again.
     */
    static void onDataLoaded(PushHelperDiscovery helper, ArrayList<BaseData> loadList) {
        if (loadList != null && !loadList.isEmpty()) {
            int count = loadList.size();
            AppLog.debug("PushHelper--onDataLoad loadList: " + count);
      
            // The grouping is built into a new array and swapped in only at the end, so readers
            // see either the old grouping or the complete new one.
            SparseArray<ArrayList<BaseData>> dataList = new SparseArray<>();
            for (int i = 0; i < count; i++) {
                BaseData push = loadList.get(i);
                // 按照类型分类
                int type = push.getMaterialCode();
                ArrayList<BaseData> pushList = dataList.get(type);
                if (pushList == null) {
                    pushList = new ArrayList<>();
                    dataList.put(type, pushList);
                }
                pushList.add(push);
            }
            // 过滤广播，只保留一条广播
            ArrayList<BaseData> broadcastList = dataList.get(44);
            // With exactly one entry there is nothing to sort, and the loop below keeps it.
            if (broadcastList != null && broadcastList.size() > 0) {
                if (broadcastList.size() > 1) {
                    Collections.sort(broadcastList, new PushIdComparator(helper));
                }
                int pushId = broadcastList.get(0).getPushId();
                Iterator<BaseData> iterator = broadcastList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getPushId() != pushId) {
                        iterator.remove();
                    }
                }
            }
            // 进行后台推送排序，按优先级
            ArrayList<BaseData> programList = dataList.get(45);
            helper.sortByPushOrder(programList, helper.getProgramIds(45));
            // 保存program log
            ArrayList<Integer> logIds = new ArrayList<>();
            // When a type has no records, an empty log is still saved, clearing any earlier log
            // for that type.
            if (programList != null) {
                for (BaseData data : programList) {
                    logIds.add(data.getPushId());
                }
            }
            helper.saveProgramLog(45, logIds);
            
            programList = dataList.get(46);
            helper.sortByPushOrder(programList, helper.getProgramIds(46));
            // 保存xprogram log
            logIds = new ArrayList<>();
            if (programList != null) {
                for (BaseData data : programList) {
                    logIds.add(data.getPushId());
                }
            }
            helper.saveProgramLog(46, logIds);
            
            // Replaces the previous grouping entirely. Material codes that are not in this load
            // disappear from the cache.
            helper.cachedData = dataList;
            // Listeners are notified only when at least one material group was built. The load is
            // known to be non-empty here.
            if (dataList.size() > 0) {
                helper.notifyListeners();
            }
        }
        helper.dataLoaded = true;
    }
    
    /**
     * Holds the helper weakly, so a pending message does not keep a discarded helper alive. If the
     * helper is gone, the message is dropped.
     */
    private static class PushMessageHandler extends Handler {
        
        WeakReference<PushHelperDiscovery> ref;
        
        public PushMessageHandler(PushHelperDiscovery helper) {
            // Bound to the main looper, so onDataLoaded and every IZeroDataLoad call made from
            // here run on the UI thread.
            super(Looper.getMainLooper());
            ref = new WeakReference<>(helper);
        }
        
        @Override
        public void dispatchMessage(Message msg) {
            PushHelperDiscovery helper = ref.get();
            if (helper == null) {
                return;
            }
            // A what of 1 carries the BaseData list read from the provider. Any other what is
            // treated as a ProgramData list.
            if (msg.what == 1) {
                PushHelperDiscovery.onDataLoaded(helper, (ArrayList<BaseData>) msg.obj);
            } else {
                ArrayList<ProgramData> dataList = (ArrayList<ProgramData>) msg.obj;
                if (dataList != null && dataList.size() > 0) {

                    // Wraps the cached ProgramData list in an EntryPushResult, so the callback
                    // gets the same type as the network requests deliver.
                    EntryPushResult result = new EntryPushResult();

                    EntryPushResult.DataBean dataBean = new EntryPushResult.DataBean();
                    dataBean.setList(dataList);
                    result.setData(dataBean);

                    IZeroDataLoad load = helper.getZeroDataLoad();

                    // 2 goes to banner, 3 to hot game and 4 to recommend-for-you. Any other value,
                    // a null list or an empty list does nothing.
                    switch (msg.what) {
                        case 2:
                            if (load != null) {
                                load.onBannerDataLoaded(true, result);
                            }
                            break;
                        case 3:

                            if (load != null) {

                                load.onHotGameDataLoaded(true, result);
                            }
                            break;

                        case 4:

                            if (load != null) {

                                load.onRecommendForUDataLoaded(true, result);
                            }
                            break;


                    }

                }

            }
        }
    }
    
    /**
     * Null is ignored, and a failure while closing is logged instead of thrown. This lets the
     * loader's finally block run without masking the original exception.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                AppLog.errorWithThrowable("PushHelper--Error closing", e);
            }
        }
    }
    
    /**
     * An empty marker type. Only PushDataListener subtypes are ever called by notifyListeners.
     */
    public interface PushListener {

    }
    
    public interface PushDataListener extends PushListener {
        
        /**
         * Called on the main looper with a non-empty list of Data records from the type-47 cache.
         */
        void onPushDataReady(ArrayList<Data> dataList);
        
    }

    /**
     * Requests the hot list at domainName plus the fixed path. The result, or a failure, reaches
     * zeroDataLoader.onHotDataLoaded.
     */
    public void loadHotApps(String domainName) {
        AppLog.debug("PushHelper--PushHelper.getDiscoveryAppHot()--->");
        String url = domainName + "/api/discovery/smallRoutine/hot";
        GetRequest get = new GetRequest(url);
        get.g(new AbsCallback(){

            @Override
            public Object convertSuccess(Response response) throws Exception {

                // The body is read into a string and parsed into RecommendHotResult with Gson. The
                // response is closed after the read, because the raw response is not needed later.
                StringConvert transformer = StringConvert.create();
                String info = transformer.convertSuccess(response);
                AppLog.debug("PushHelper--getDiscoveryAppHot()--convertSuccess()info.toString --》"+info);
                response.close();

                Gson gson = new Gson();
                return gson.fromJson(info,RecommendHotResult.class);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A failure reports (false, null) to the callback. The response is closed through
                // LauncherUtils so that no connection is left open.
                super.onError(call, response, e);

                AppLog.debug("PushHelper--getDiscoveryAppHot()--onError()e --》"+e.getMessage());
                LauncherUtils.closeResponse(response);

                if(zeroDataLoader!=null){
                    zeroDataLoader.onHotDataLoaded(false,null);
                }

            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                RecommendHotResult info = (RecommendHotResult) o;
                // A parse that yields null produces no callback at all, neither success nor
                // failure.
                if(zeroDataLoader!=null && info!=null) {
                    zeroDataLoader.onHotDataLoaded(true, info);
                }
            }
        });

    }
    
    
    /**
     * Asks the entry-push endpoint for the H5 recommend position: 10 when the store app is
     * available, 11 otherwise. The result is reported through onTodayRecommendDataLoaded.
     */
    public void loadEntryPush(String domainName , int versionCode){
        AppLog.debug("PushHelper--PushHelper.getDiscoveryEntryPush()--->");
        
        boolean isstoreAppEnabled = LauncherUtils.isStoreAppAvailable(context);

        int ahaVerCode = isstoreAppEnabled ? PUSH_ENTRY_STORE_RECOMMEND_H5 : PUSH_ENTRY_NO_STORE_RECOMMEND_H5;
        AppLog.debug("PushHelper--PushHelper.getDiscoveryEntryPush()--aHaVerCode->-entryPosition->"+ahaVerCode);
        BaseRequest request = buildEntryPushRequest(domainName,versionCode,ahaVerCode);
        AppLog.debug("PushHelper--getDiscoveryEntryPush()--request.toString --》" + request.getUrl());

        // The callback reads the parsed result the same way loadHotApps does, but parses into
        // EntryPushResult.
        request.g(new AbsCallback(){

            @Override
            public Object convertSuccess(Response response) throws Exception {

                StringConvert transformer = StringConvert.create();
                String info = transformer.convertSuccess(response);
                AppLog.debug("PushHelper--getDiscoveryEntryPush()--convertSuccess()info.toString --》"+info);
                response.close();

                Gson gson = new Gson();
                return gson.fromJson(info,EntryPushResult.class);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                AppLog.debug("PushHelper--getDiscoveryEntryPush()--onError()e --》"+e.getMessage());
                LauncherUtils.closeResponse(response);
                
                if(zeroDataLoader!=null){
                    zeroDataLoader.onTodayRecommendDataLoaded(false,null);
                }
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                EntryPushResult info = (EntryPushResult) o;
                if(zeroDataLoader!=null && info!=null) {
                    zeroDataLoader.onTodayRecommendDataLoaded(true, info);
                }
            }
        });

    }


    /**
     * Sends the id as a JSON body to a fixed endpoint, ignoring the configured domain. The
     * response is only logged, and no callback is told of success or failure.
     */
    public void postSmallRoutineClick(int smallRoutineDevId){
        AppLog.debug("PushHelper--PushHelper.postDiscoveryClickAfterNewDomain()--smallRoutineDevId->"+smallRoutineDevId);


        PostRequest post = new PostRequest("http://ins.instantapps.example/instantApps/api/discovery/smallRoutine/click");

        JSONObject postData = null;
        try {

            postData = new JSONObject().put("smallRoutineDevId", smallRoutineDevId);
            post.F(postData.toString());

            post.g(new StringCallback(){

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    AppLog.debug("PushHelper--postDiscoveryClickAfterNewDomain()--onError()info --》"+e.getMessage());
                    LauncherUtils.closeResponse(response);
                }

                @Override
                public void onSuccess(String s, Call call, Response response) {

                    String info = s;
                    AppLog.debug("PushHelper--postDiscoveryClickAfterNewDomain()--onSuccess()info --》"+info);

                }
            });

        } catch (JSONException e) {
            AppLog.error("PushHelper-- postDiscoveryClickAfterNewDomain error = " + e);
        }
    }





    /**
     * Requests the first page of ten topics for the device's language and country. The type is 1
     * when the store app is available and 2 otherwise.
     */
    public void postTopicList(String domainName){
        AppLog.debug("PushHelper--PushHelper.postDiscoveryTopicList()--->");
           /*请求主题列表*/
        String requestUrl = domainName + "/api/discovery/topic/list";
        // Page and size are sent as the strings "1" and "10", not as numbers.
        PostRequest post = new PostRequest(requestUrl);
        // 1-store端接口  2-非store端接口
        int type = LauncherUtils.isStoreAppAvailable(context) ? 1 : 2;
        JSONObject postData = null;
        try {
            postData = new JSONObject().put("lang", DeviceUtils.getLocale())
                    .put("country", DeviceUtils.getCountryCode(context))
                    .put("type", type)
                    .put("page", "1")
                    .put("size", "10");
            AppLog.debug("PushHelper--postDiscoveryTopicList()--request.url --》"+requestUrl);
            AppLog.debug("PushHelper--postDiscoveryTopicList() request.toString() --》"+postData.toString());
            post.F(postData.toString());

            // The callback pattern matches loadHotApps: parse into RecommendTopicListResult,
            // report (false, null) on error, and report nothing when the parse gives null.
            post.g(new AbsCallback(){

                @Override
                public Object convertSuccess(Response response) throws Exception {

                    StringConvert transformer = StringConvert.create();
                    String s = transformer.convertSuccess(response);
                    AppLog.debug("PushHelper--postDiscoveryTopicList()--convertSuccess() s.toString() --》"+s);
                    response.close();
                    Gson gson = new Gson();
                    return gson.fromJson(s,RecommendTopicListResult.class);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    AppLog.error("PushHelper--postDiscoveryTopicList()--onError() --》"+e.getMessage());
                    LauncherUtils.closeResponse(response);
                    if(zeroDataLoader!=null) {
                        zeroDataLoader.onTopicDataLoaded(false, null);
                    }
                }

                @Override
                public void onSuccess(Object o, Call call, Response response) {
                    RecommendTopicListResult info = (RecommendTopicListResult) o;
                    if(zeroDataLoader!=null && info!=null){
                        zeroDataLoader.onTopicDataLoaded(true, info);

                    }
                }
            });

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }



    }





    /**
     * Queues a load for hot games under type 4 without the update flag. The game type is 1 for
     * store games and 2 for H5.
     */
    public void loadHotGames(String domainName , int versionCode){
        // 1-商店游戏 2-h5游戏
        int gameType = LauncherUtils.isStoreAppAvailable(context) ? 1 : 2;

        AppLog.debug("PushHelper--PushHelperDiscovery.getDiscoveryHotGames()---"+"> gameType="+gameType);
        loadDiscoveryGames(4,gameType, domainName, versionCode, false);
    }

    /**
     * Same as loadHotGames, but for the recommend-for-you list under type 12.
     */
    public void loadRecommendForUPush(String domainName , int versionCode){
        // 1-商店游戏 2-h5游戏
        AppLog.debug("PushHelper--PushHelperDiscovery.getDiscoveryRecmmendForUPush()--->");

        boolean isstoreAppEnabled = LauncherUtils.isStoreAppAvailable(context);
        int gameType = isstoreAppEnabled ? 1 : 2;
        
        loadDiscoveryGames(12, gameType, domainName, versionCode, false);
    }
    
    /**
     * Returns the valid type-47 records whose ids are listed under SP_KEY_PUSH_LIST. Anything in
     * that type that is not a Data is skipped. Returns null, not an empty list, when nothing
     * qualifies.
     */
    public ArrayList<Data> getPushDataList() {
        String ids = prefs.getString(SP_KEY_PUSH_LIST, "");
        ArrayList<Integer> idList = parseIdList(ids);
        // This call also prunes expired or unlisted type-47 records from the cache and the
        // provider, so reading has side effects.
        ArrayList<BaseData> dataList = getValidData(idList, 47);
        if (dataList != null && !dataList.isEmpty()) {
            ArrayList<Data> result = new ArrayList<>();
            int  count = dataList.size();
            for (int i = 0; i < count; i++) {
                if (dataList.get(i) instanceof Data) {
                    result.add((Data) dataList.get(i));
                }
            }
            return  result;
        }
        return null;
    }

    /**
     * Returns type-45 program records, in stored priority order, as ProgramData, and never returns
     * null. Data records are converted, and ProgramData records are added as they are.
     */
    public ArrayList<ProgramData> getProgramList() {
        ArrayList<ProgramData> result = new ArrayList<>();
        
        // The stored id list is read twice, once to filter and once to sort. The sort reapplies
        // the priority order after pruning.
        ArrayList<BaseData> dataList = getValidData(getProgramIds(45), 45);
        sortByPushOrder(dataList, getProgramIds(45));
        ArrayList<ProgramData> temp = null;

        if (dataList != null && !dataList.isEmpty()) {
            temp = new ArrayList<>();
            int count = dataList.size();
            for (int i = 0; i < count; i++) {
                // A Data record is copied field by field into a new ProgramData. In the mapping,
                // resetAZ becomes sdkVersion, resetImg becomes firstType, and the id comes from
                // pushId.
                if (dataList.get(i) instanceof Data) {
                    Data data = (Data) dataList.get(i);
                    ProgramData programData = null;
                    if (data != null) {
                        programData = new ProgramData(new ProgramData.Builder()

                                .setValidEnd(data.getValidEnd())
                                .setValidStart(data.getValidStart())
                                .setId(data.getPushId())
                                .setFirstType(data.getItem().getResetImg())
                                .setMaterialCode(data.getMaterialCode())
                                .setDesc(data.getItem().getSrDesc())
                                .setIcon(data.getItem().getSrIcon())
                                .setUrl(data.getItem().getUrl())
                                .setDeepLink(data.getItem().getProgramDeepLink())

                                .setSdkVersion(data.getItem().getResetAZ())
                                .setFirstType(data.getItem().getResetImg())
                                .setImage(data.getItem().getScImage())
                                .setTitle(data.getItem().getSrTitle())
                                .setOpenWay(data.getItem().getOpenWay())
                                .setButtonSwitch(data.getItem().getButtonSwitch())
                                .setOpendBy(data.getItem().getOpenedBy())
                                .setShowLoading(data.getItem().getShowLoading())
                                .setTs(data.getItem().getTs())
                                .setAlgoExpeIds(data.getItem().getAlgoExpeIds())
                                .setSmallRoutineGame(data.getItem().getSmallRoutineGame()));

                    }


                    temp.add(programData);
                }
                // This is a separate check, not an else, so a record that is neither type is
                // skipped.
                if (dataList.get(i) instanceof ProgramData) {
                    temp.add((ProgramData) dataList.get(i));
                }
            }
            
        }

        // When there are no valid ids or no records, temp stays null and the result is the empty
        // list.
        if (temp != null && !temp.isEmpty()) {
            result.addAll(temp);
        }
        return result;
    }
    
    /**
     * Joins [3,7,9] into "3,7,9". A null or empty list gives "", which parseIdList reads back as
     * an empty list.
     */
    private static String joinIds(ArrayList<Integer> ids) {
        String joinIds = "";
        if (ids != null && !ids.isEmpty()) {
            joinIds = TextUtils.join(",", ids);
        }
        return joinIds;
    }
    
    /**
     * Exposes the shared loader handler, so other code can queue work in the same order as this
     * class's own tasks.
     */
    public Handler getLoaderHandler() {
        return loaderHandler;
    }

    public IZeroDataLoad getZeroDataLoad() {
        return zeroDataLoader;
    }

    /**
     * Replaces any earlier callback. Passing null stops all result delivery, and every callback
     * site checks for null.
     */
    public void setDataLoadCallback(IZeroDataLoad listener) {
        this.zeroDataLoader = listener;
    }

    /**
     * Adding the same listener twice wraps it twice, and it is then notified twice.
     */
    public void addListener(PushListener listener) {
        listeners.add(new WeakReference<PushListener>(listener));
    }



    /**
     * 是否为discovery可用模式
     */
    public boolean isDiscoveryEnabled() {
        // Modes "1", "2" and "3" count as enabled. The default "4", and any other stored value,
        // counts as disabled.
        String discoveryMmode = getDiscoveryMode();
        return "1".equals(discoveryMmode) || "2".equals(discoveryMmode) || "3".equals(discoveryMmode);
    }


    /**
     * discovery模式，默认 "4"
     */
    public String getDiscoveryMode() {
        // Returns "4" when no mode has ever been saved.
        return prefs.getString(SP_KEY_DISCOVERY_MODE, "4");
    }

    /**
     * 保存discovery模式
     */
    public void saveDiscoveryMode(String mode) {
        AppLog.debug("PushHelper--"+"discovery_mode"+" saveDiscoveryMode()"+"-snum->"+mode);
        // apply writes in the background. A read straight afterwards from the same prefs object
        // still sees the new value.
        prefs.edit().putString(SP_KEY_DISCOVERY_MODE, mode).apply();
    }

    /**
     * 保存快应用开关 true 开启快应用 false 关闭快应用
     */
    public void saveFastGameSwitch(boolean isChecked){
        // Defaults to off in isFastGameSwitchOn until this has been called with true.
        prefs.edit().putBoolean(SP_KEY_DISCOVERY_SWITCH_FAST_GAME, isChecked).apply();
    }

    public boolean isFastGameSwitchOn() {
        return prefs.getBoolean(SP_KEY_DISCOVERY_SWITCH_FAST_GAME, false);
    }


    /**
     * Entry positions come in pairs: the first value is used when the store app is available, and
     * the second when it is not. Positions 6 and 7 serve hot games, 8 and 9 recommend-for-you, 10
     * and 11 the H5 recommend, and 12 and 13 the banner.
     */
    public static final int PUSH_ENTRY_STORE_RECOMMEND = 6;
    public static final int PUSH_ENTRY_NO_STORE_RECOMMEND = 7;

    public static final int PUSH_ENTRY_STORE_FOR_YOUR = 8 ;// 为您推荐
    public static final int PUSH_ENTRY_NO_STORE_FOR_YOUR = 9 ;// 为您推荐

    public static final int PUSH_ENTRY_STORE_RECOMMEND_H5 = 10;
    public static final int PUSH_ENTRY_NO_STORE_RECOMMEND_H5 = 11;

    public static final int PUSH_ENTRY_STORE_BANNER = 12;// banner
    public static final int PUSH_ENTRY_NO_STORE_BANNER = 13;// banner


    /**
     * entryPush 请求参数
     */
    private PostRequest buildEntryPushRequest(String domainName , int versionCode , int position) {

        // Builds a POST to the entry-push endpoint on the given domain. The keyed device fields
        // set below travel with position as entryPosition and versionCode as version, while
        // launcher and userId are fixed at 0.
        String requestUrl = domainName + "/api/entryPush/getEntryPushByCondition";
        PostRequest post = new PostRequest(requestUrl);
        // 请求设备信息  



        post.y("brand" , Build.BRAND);
        post.y("imsi" , DeviceUtils.getImsi());
        post.y("lang" , DeviceUtils.getLocale());
        post.y("model" , Build.MODEL);
        post.w("osVersion" , Build.VERSION.SDK_INT);
        post.w("entryPosition" , position);
        boolean isSupported = ItelUtils.isSupported;
        post.w("launcher" , 0);
        post.y("packageName" , DeviceUtils.getPackageName(context));
        post.w("version" , versionCode);
        // Falls back to 0 when this package's info cannot be read. The failure is swallowed, so
        // the request is still built.
        int appVersionCode = 0;
        {
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                appVersionCode = info.versionCode;
            } catch (Exception e) {

            }
        }

        // 版本号（应用版本号） 
        post.w("appVersion" , appVersionCode);
        // google广告ID
        post.y("gaId" , DeviceUtils.getGaid());
        // androidID 
        post.y("androidId" , DeviceUtils.getAndroidId());
        post.w("userId" , 0);


        return post;
    }


    /**
     * Requests the recommend-for-you position, 8 with the store app and 9 without. The response is
     * always cached under type 12. Callers are notified only when isUpdate is true.
     */
    public void loadRecommendForUPushOnline(String domainName , int versionCode , boolean isUpdate){
        AppLog.debug("PushHelper--PushHelperDiscovery.loadDiscoveryRecmmendForUPushOnline()--->");

        boolean isstoreAppEnabled = LauncherUtils.isStoreAppAvailable(context);

        int entryPositionForYou = isstoreAppEnabled ? PUSH_ENTRY_STORE_FOR_YOUR : PUSH_ENTRY_NO_STORE_FOR_YOUR;
        AppLog.debug("PushHelper--PushHelperDiscovery.loadDiscoveryRecmmendForUPushOnline()--aHaVerCode->-entryPosition->"+entryPositionForYou+"-isUpdate-->"+isUpdate);
        BaseRequest request = buildEntryPushRequest(domainName,versionCode,entryPositionForYou);
        AppLog.debug("PushHelper--PushHelperDiscovery.loadDiscoveryRecmmendForUPushOnline()--request.toString --》"+request.getUrl());

        request.g(new AbsCallback(){

            @Override
            public Object convertSuccess(Response response) throws Exception {

                StringConvert transformer = StringConvert.create();
                String info = transformer.convertSuccess(response);
                AppLog.debug("PushHelper--PushHelperDiscovery.loadDiscoveryRecmmendForUPushOnline----》 convertSuccess()info.toString --》"+info);
                response.close();

                Gson gson = new Gson();
                return gson.fromJson(info,EntryPushResult.class);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A failure is reported as (false, null) whether or not isUpdate is set.
                super.onError(call, response, e);

                AppLog.debug("PushHelper--PushHelperDiscovery.loadDiscoveryRecmmendForUPushOnline()--onError()e --》"+e.getMessage());
                LauncherUtils.closeResponse(response);

                if(zeroDataLoader!=null){
                    zeroDataLoader.onRecommendForUDataLoaded(false,null);
                }



            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {

                EntryPushResult info = (EntryPushResult) o;
                AppLog.debug("PushHelper--PushHelperDiscovery.loadDiscoveryRecmmendForUPushOnline----》--mZeroAZLoad  is --》"+zeroDataLoader);
                // With isUpdate false the fresh data is cached only silently. It reaches the
                // callback later, through the loader path and message what 4.
                if(isUpdate){
                    if(zeroDataLoader!=null && info!=null) {
                        zeroDataLoader.onRecommendForUDataLoaded(true, info);
                    }
                }



                // The game type is worked out again when the response arrives, so it reflects
                // whether the store app is available at that moment.
                int gameType = LauncherUtils.isStoreAppAvailable(context) ? 1 : 2;
                if(info!=null){
                    addDiscoveryToCache(PushHelperDiscovery.this, 12, gameType, info);
                }



            }
        });

    }

    /**
     * Static so it can be called from tasks that only hold the helper. Results are handed to
     * HotGameCallback together with the isupdate flag.
     */
    static void loadDiscoveryHotGamesOnline(PushHelperDiscovery helper, String domainName , int versionCode , boolean isupdate){

        boolean isstoreAppEnabled = LauncherUtils.isStoreAppAvailable(helper.context);
        // Hot games use position 6 with the store app and 7 without. HotGameCallback handles the
        // response.
        int ahaVerCode = isstoreAppEnabled ? PUSH_ENTRY_STORE_RECOMMEND : PUSH_ENTRY_NO_STORE_RECOMMEND;

        AppLog.debug("PushHelper--PushHelperDiscovery.loadDiscoveryHotGamesOnline()--"+"aHaVerCode->-entryPosition->"+ahaVerCode+"-isupdate->"+isupdate);
        BaseRequest request = helper.buildEntryPushRequest(domainName,versionCode,ahaVerCode);
        AppLog.debug("PushHelper--PushHelperDiscovery.loadDiscoveryHotGamesOnline()()--request.toString --》"+request.getUrl());
        request.g(new HotGameCallback(helper, isupdate));


    }

    /**
     * Requests the banner position, 12 with the store app and 13 without. BannerDataCallback
     * handles the response together with the isupdate flag.
     */
    static void loadDiscoveryBannerGamesOnLine(PushHelperDiscovery helper, String domainName , int versionCode , boolean isupdate){

        boolean isstoreAppEnabled = LauncherUtils.isStoreAppAvailable(helper.context);
        int ahaVerCode = isstoreAppEnabled ? PUSH_ENTRY_STORE_BANNER : PUSH_ENTRY_NO_STORE_BANNER;

        AppLog.debug("PushHelper--PushHelperDiscovery.loadDiscoveryBannerGamesOnLine()--aHaVerCode->-entryPosition->"+ahaVerCode+"-isUpdate->"+isupdate);
        BaseRequest request = helper.buildEntryPushRequest(domainName,versionCode,ahaVerCode);
        AppLog.debug("PushHelper--PushHelperDiscovery.loadDiscoveryBannerGamesOnLine()--request.toString --》"+request.getUrl());
        request.g(new BannerDataCallback(helper, isupdate));


    }

    /**
     * Saves the response's ProgramData list on the loader thread under positiontype and gameType.
     * A null result, missing data or an empty list saves nothing.
     */
    static void addDiscoveryToCache(PushHelperDiscovery helper, int positiontype, int gameType, EntryPushResult info){
        List<ProgramData> finalList = null;

        if(info != null && info.getData()!=null && info.getData().getList()!=null && info.getData().getList().size()>0)
        {
            finalList = info.getData().getList();
        }
        if(finalList==null||finalList.isEmpty()){
            return;
        }

        AppLog.debug("PushHelper--"+"PushHelperDiscovery"+".addDiscoveryToCache()--finalList.size()->"+finalList.size());
        AppLog.debug("PushHelper--"+"PushHelperDiscovery"+".addDiscoveryToCache()--positiontype->"+positiontype);

        // The save runs on the loader thread, inline if this call is already there. It is queued
        // after any loads posted earlier.
        DiscoverySaveTask l = new DiscoverySaveTask(helper,positiontype,finalList,gameType);
        runOnLoaderThread(l);
    }


}
