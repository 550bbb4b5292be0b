/*
 * Stores flash app metadata and per-user play and favorite records in an xUtils DbManager
 * database, and runs writes on a private background thread. The public record* methods and
 * getHistoryFlashApps wrap the synchronous helpers in Runnables. postToWorkThread queues those
 * Runnables on one HandlerThread, so they run one at a time in post order. History results come
 * back to the main thread through mUiHandler and IHistoryAppsListener. Play and favorite records
 * are keyed by userId plus pushId, and the list methods resolve them to FlashApp rows by pushId.
 * Database exceptions are printed and turn into a null, empty or shortened result.
 */
package com.transsion.flashapp.model;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.transsion.flashapp.account.AccountHelper;
import com.transsion.xlauncher.library.engine.bean.info.FavoriteRecord;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.library.engine.bean.info.PlayRecord;
import com.transsion.xlauncher.library.engine.bean.info.PushInfo;
import com.transsion.xlauncher.library.engine.db.DbManagerProvider;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.Selector;

public class FlashModel {
    public static final int TYPE_WEBVIEW_X5 = 0;
    public static final int TYPE_WEBVIEW_X5_COMPATE = 1;
    /**
     * Created lazily by getInstance and then reused for the process; both constructors stay
     * public, so other instances with their own work threads can also exist.
     */
    private static FlashModel mInstance;
    private DbManager mDbManager;

    private Context mContext;
    /**
     * Each constructor starts this thread before calling getLooper, because a HandlerThread has no
     * looper until it has been started.
     */
    private HandlerThread mWorkThread = new HandlerThread("flashmodel");
    private Handler mWorkHandler;
    private Handler mUiHandler;

    /**
     * Leaves mContext null, so the methods that look up the current user through AccountHelper are
     * meant for instances built with a Context.
     */
    public FlashModel() {
        mDbManager = DbManagerProvider.getInstance().getDbManager();
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    public FlashModel(Context context) {
        mContext = context;
        mDbManager = DbManagerProvider.getInstance().getDbManager();
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Passes the application context, so the cached instance does not keep an Activity alive.
     */
    public static FlashModel getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FlashModel(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * If the caller is already on the work thread, the action runs inline instead of queueing
     * behind the task that is currently running. Otherwise it is appended to the work queue.
     */
    private void postToWorkThread(Runnable action) {
        if (Looper.myLooper() == mWorkThread.getLooper()) {
            action.run();
        } else {
            mWorkHandler.post(action);
        }
    }

    /**
     * Inserts the app when no row has its pushId, and replaces the stored row only when the
     * incoming verCode is higher. For example, with stored 3 and incoming 5, the stored id is
     * copied onto flashapp so that update hits the same row. With incoming 3 or 2, nothing is
     * written.
     */
    public void saveOrUpdateFlashApp(FlashApp flashapp) {
        FlashApp dbEntity = getFlashAppById(flashapp.getPushId());
        try {
            if (dbEntity == null) {
                mDbManager.save(flashapp);
            } else if (dbEntity.getVerCode() < flashapp.getVerCode()) {
                flashapp.setId(dbEntity.getId());
                mDbManager.update(flashapp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when no row matches and when the query throws.
     */
    public FlashApp getFlashAppById(int pushId) {
        FlashApp flashApp = null;
        try {
            flashApp = mDbManager.selector(FlashApp.class).where("pushId", "=", pushId).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flashApp;
    }

    /**
     * Walks the current user's favorites, newest first, and adds whatever getFlashAppById returns
     * for each one, with no null or duplicate check, so the list has one entry per favorite
     * record.
     */
    public List<FlashApp> getMyFavoriteFlashApps() {
        List<FlashApp> apps = new ArrayList();
        List<FavoriteRecord> favoriteRecords = getFavoriteRecords(AccountHelper.getCurrUserId(mContext));
        if (favoriteRecords != null) {
            for (FavoriteRecord record : favoriteRecords) {
                apps.add(getFlashAppById(record.getPushId()));
            }
        }
        return apps;
    }

    /**
     * Uses the current user's play records, newest first. It keeps only the first occurrence of
     * each app and skips pushIds that have no FlashApp row; contains relies on FlashApp equality.
     */
    public List<FlashApp> getRecentFlashApps() {
        List<FlashApp> apps = new ArrayList();
        List<PlayRecord> playRecords = getRecentPlayRecord(AccountHelper.getCurrUserId(mContext));
        if (playRecords != null) {
            for (PlayRecord record : playRecords) {
                FlashApp app = getFlashAppById(record.getPushId());
                if (app != null && !apps.contains(app)) {
                    apps.add(app);
                }
            }
        }
        return apps;
    }

    /**
     * Looks up the stored row by pushId and deletes that row, so the argument does not need to
     * carry a database id.
     */
    public void deleteFlashApp(FlashApp flashapp) {
        FlashApp dbEntity = getFlashAppById(flashapp.getPushId());
        if (dbEntity != null) {
            try {
                mDbManager.delete(dbEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or empty filter falls back to all of the user's recent play records. Otherwise the
     * filter must appear anywhere in the appNmae column; for example, "ka" matches any name
     * containing "ka". A userId of 0 or less drops the user condition.
     */
    public List<FlashApp> getHistoryFlashAppsSync(int userId, String filter) {
        List<FlashApp> historyApps = new ArrayList();
        List<PlayRecord> records = null;
        if (TextUtils.isEmpty(filter)) {
            records = getRecentPlayRecord(userId);
        } else {
            try {
                // The filter is placed inside the LIKE pattern as given, so any % or _ it contains
                // acts as a wildcard.
                Selector selector = mDbManager.selector(PlayRecord.class).where("appNmae",
                        "like", "%" + filter + "%");
                if (userId > 0) {
                    selector = selector.and("userId", "=", userId);
                }
                // Passing true sorts descending, so the most recent plays come first and
                // deduplication keeps each app at its latest position.
                records = selector.orderBy("recentTime", true).findAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (records != null) {
            for (PlayRecord playRecord : records) {
                FlashApp app = getFlashAppById(playRecord.getPushId());
                if (app != null && !historyApps.contains(app)) {
                    historyApps.add(app);
                }
            }
        }
        return historyApps;
    }

    /**
     * Saves the app before adding the record, so later list lookups can resolve the favorite's
     * pushId to a FlashApp row.
     */
    public void recordFavoriteFlashApp(final int uid, final FlashApp flashapp) {
        postToWorkThread(new Runnable() {

            public void run() {
                saveOrUpdateFlashApp(flashapp);
                // The timestamp is taken when the Runnable runs on the work thread, not when
                // recordFavoriteFlashApp is called.
                addFavoriteRecord(uid, flashapp.getPushId(), System.currentTimeMillis());
            }
        });
    }

    /**
     * Removes only the favorite record; the FlashApp row stays in the database.
     */
    public void deleteFavirateFlashApp(final int uid, final FlashApp flashapp) {
        postToWorkThread(new Runnable() {

            public void run() {
                deleteFavoriteRecord(uid, flashapp.getPushId());
            }
        });
    }

    /**
     * Same order as recordFavoriteFlashApp: the app row is stored first, then the play record is
     * added or bumped.
     */
    public void recordStartFlashApp(final int uid, final FlashApp flashapp) {
        postToWorkThread(new Runnable() {

            public void run() {
                saveOrUpdateFlashApp(flashapp);
                addPlayRecord(uid, flashapp.getPushId(), System.currentTimeMillis());
            }
        });
    }

    /**
     * A null listener returns before any work is done. The query runs on the work thread, and the
     * list, which is never null, is posted to the main looper.
     */
    public void getHistoryFlashApps(final int uid, final String fitler, final IHistoryAppsListener listener) {
        if (listener == null) {
            return;
        }
        postToWorkThread(new Runnable() {
            public void run() {
                final List<FlashApp> result = getHistoryFlashAppsSync(uid, fitler);
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * The first play creates a record with frequency 1. Later plays move recentTime forward and
     * increase the frequency, and saveOrUpdate writes either case.
     */
    public void addPlayRecord(int userId, int pushId, long recentTime) {
        PlayRecord record = getPlayRecord(userId, pushId);
        if (record == null) {
            record = new PlayRecord(userId, pushId, recentTime, 1);
        } else {
            record.setRecentTime(recentTime);
            record.addFrequency();
        }
        try {
            mDbManager.saveOrUpdate(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no record exists for this user and app, or when the query fails.
     */
    public PlayRecord getPlayRecord(int userId, int pushId) {
        PlayRecord record = null;
        try {
            record = mDbManager.selector(PlayRecord.class)
                    .where("userId", "=", userId).and("pushId", "=", pushId)
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    /**
     * A userId of 0 or less returns every user's records. A failure yields null rather than an
     * empty list, which is why callers check for null.
     */
    public List<PlayRecord> getRecentPlayRecord(int userId) {
        List<PlayRecord> records = null;
        try {
            Selector sel = mDbManager.selector(PlayRecord.class);
            if (userId > 0) {
                sel = sel.where("userId", "=", userId);
            }
            records = sel.orderBy("recentTime", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * Mirrors addPlayRecord for favorites: favoriting the same app again refreshes recentTime and
     * increments frequency instead of adding a second row.
     */
    public void addFavoriteRecord(int userId, int pushId, long recentTime) {
        FavoriteRecord record = getFavoriteRecord(userId, pushId);
        if (record == null) {
            record = new FavoriteRecord(userId, pushId, recentTime, 1);
        } else {
            record.setRecentTime(recentTime);
            record.addFrequency();
        }
        try {
            mDbManager.saveOrUpdate(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FavoriteRecord getFavoriteRecord(int userId, int pushId) {
        FavoriteRecord record = null;
        try {
            record = mDbManager
                    .selector(FavoriteRecord.class)
                    .where("userId", "=", userId)
                    .and("pushId", "=", pushId)
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    public List<FavoriteRecord> getFavoriteRecords(int userId) {
        List<FavoriteRecord> records = null;
        try {
            Selector sel = mDbManager.selector(FavoriteRecord.class);
            if (userId > 0) {
                sel = sel.where("userId", "=", userId);
            }
            records = sel.orderBy("recentTime", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * Does nothing when the user has no favorite record for this pushId.
     */
    public void deleteFavoriteRecord(int userId, int pushId) {
        FavoriteRecord record = getFavoriteRecord(userId, pushId);
        if (record != null) {
            try {
                mDbManager.delete(record);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sorted by frequency, descending, so the most played apps come first; it uses the same userId
     * rule as getRecentPlayRecord.
     */
    public List<PlayRecord> getFrequencyPlayRecord(int userId) {
        List<PlayRecord> records = null;
        try {
            Selector sel = mDbManager.selector(PlayRecord.class);
            if (userId > 0) {
                sel = sel.where("userId", "=", userId);
            }
            records = sel.orderBy("frequency", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * Returns null when the row is missing or the query throws.
     */
    public PushInfo getPushInfoForId(int pushId) {
        try {
            return mDbManager.selector(PushInfo.class).where
                    ("pushId", "=", pushId).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Callback for getHistoryFlashApps; onResult is always called on the main thread.
     */
    public interface IHistoryAppsListener {
        void onResult(List<FlashApp> history);
    }
}
