/*
 * Stores FlashApp entries and the play records that refer to them by pushId, in a database taken
 * from DbManagerProvider. The first getInstance call builds the single shared instance, which
 * holds the application context, a dedicated worker thread and a main-thread handler.
 * recordStartFlashApp and the two callback forms of getHistoryFlashApps run on the worker thread,
 * and the callbacks receive their results on the main thread; every other public method queries on
 * the caller's thread. History lists are built by reading PlayRecord rows sorted by recentTime and
 * mapping each pushId to its FlashApp, skipping missing or repeated apps.
 */
package com.transsion.xlauncher.h5center.game;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.library.engine.bean.info.PlayRecord;
import com.transsion.xlauncher.library.engine.bean.info.PushInfo;
import com.transsion.xlauncher.library.engine.db.DbManagerProvider;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.Selector;

@Keep
public class FlashModel {
    /**
     * Set by the first getInstance call and reused after that; the contexts passed to later calls
     * are ignored.
     */
    private static FlashModel mInstance;
    private DbManager mDbManager;
    private Handler mWorkHandler;
    private Handler mUiHandler;
    /**
     * Started in the constructor. Its looper backs mWorkHandler, so all posted work runs in order
     * on this one thread.
     */
    private HandlerThread mWorkThread = new HandlerThread("flashmodel");

    private Context mContext;

    /**
     * Each direct call starts a new worker thread; getInstance keeps a single instance.
     */
    public FlashModel(Context context) {
        this.mContext = context;
        mDbManager = DbManagerProvider.getInstance().getDbManager();
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    public static FlashModel getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FlashModel(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Runs the action inline when already on the worker thread, so nested calls run at once
     * instead of being queued behind other work.
     */
    private void postToWorkThread(final Runnable action) {
        if (Looper.myLooper() == mWorkThread.getLooper()) {
            action.run();
        } else {
            mWorkHandler.post(action);
        }
    }

    /**
     * Keyed by user and pushId. The first play creates a record with frequency 1; later plays
     * update recentTime and add to the frequency. recordStartFlashApp calls it on the worker
     * thread.
     */
    public void addPlayRecord(int userId, int pushId, long currentTimeMillis) {
        PlayRecord record = getPlayRecord(userId, pushId);
        if (record == null) {
            record = new PlayRecord(userId, pushId, currentTimeMillis, 1);
        } else {
            record.setRecentTime(currentTimeMillis);
            record.addFrequency();
        }
        try {
            mDbManager.saveOrUpdate(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the stored row by pushId and deletes that row, so the argument's own id need not
     * match. Nothing happens when no row has that pushId.
     */
    public void deleteFlashApp(FlashApp flashApp) {
        FlashApp dbFlashApp = getFlashAppById(flashApp.getPushId());
        if (dbFlashApp == null) {
            return;
        }
        try {
            mDbManager.delete(dbFlashApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FlashApp getFlashAppById(int pubId) {
        FlashApp flashApp = null;
        try {
            flashApp = mDbManager.selector(FlashApp.class)
                    .where("pushId", "=", pubId)
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flashApp;
    }


    /**
     * A userId of 0 or less reads every user's records. A page of -1 turns paging off; otherwise
     * page is zero-based, so page 2 with pageSize 10 asks for offset 20. Each app appears once, in
     * the order of its first record.
     */
    public List<FlashApp> getHistoryFlashApps(int userId, int page, int pageSize) {
        List<FlashApp> flashApps = new ArrayList<>();
        try {
            Selector playRecordSelector = mDbManager.selector(PlayRecord.class);
            if (userId > 0) {
                playRecordSelector = playRecordSelector.where("userId", "=", userId);
            }
            if (page != -1) {
                playRecordSelector.limit(pageSize).offset(page * pageSize);
            }
            List<PlayRecord> playRecords = playRecordSelector.orderBy("recentTime", true).findAll();

            if (playRecords != null) {
                for (PlayRecord record : playRecords) {
                    FlashApp flashApp = getFlashAppById(record.getPushId());
                    if (flashApp == null || flashApps.contains(flashApp)) {
                        continue;
                    }
                    flashApps.add(flashApp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flashApps;
    }

    public interface FlashAppsCallback {
        void onResult(List<FlashApp> flashApps);
    }

    /**
     * Runs on the caller's thread. An empty keyword falls back to getRecentPlayRecord. Otherwise
     * records are matched with like %keyword%, and a userId above 0 narrows the match to that
     * user. Repeated apps are dropped, so each app keeps its first position.
     */
    public List<FlashApp> getHistoryFlashAppsSync(int userId, String keyword) {
        List<FlashApp> flashApps = new ArrayList<>();
        List<PlayRecord> playRecords = null;
        if (TextUtils.isEmpty(keyword)) {
            playRecords = getRecentPlayRecord(userId);
        } else {
            try {
                Selector playRecordSelector = mDbManager.selector(PlayRecord.class)
                        .where("appNmae", "like", "%" + keyword + "%");
                if (userId > 0) {
                    playRecordSelector = playRecordSelector.and("userId", "=", userId);
                }
                playRecords = playRecordSelector.orderBy("recentTime", true).findAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (playRecords != null) {
            for (PlayRecord record : playRecords) {
                FlashApp flashApp = getFlashAppById(record.getPushId());
                if (flashApp == null || flashApps.contains(flashApp)) {
                    continue;
                }
                flashApps.add(flashApp);
            }
        }
        return flashApps;
    }

    /**
     * Returns null when the user has no record for this pushId or the query throws.
     */
    public PlayRecord getPlayRecord(int userId, int pubId) {
        PlayRecord playRecord = null;
        try {
            playRecord = mDbManager.selector(PlayRecord.class)
                    .where("userId", "=", userId)
                    .and("pushId", "=", pubId)
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playRecord;
    }

    public PushInfo getPushInfoForId(int pushId) {
        PushInfo pushInfo = null;
        try {
            pushInfo = mDbManager.selector(PushInfo.class)
                    .where("pushId", "=", pushId)
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushInfo;
    }

    /**
     * Returns null instead of a list when the query throws; a userId of 0 or less reads every
     * user's records.
     */
    public List<PlayRecord> getRecentPlayRecord(int userId) {
        List<PlayRecord> playRecords = null;
        try {
            Selector playRecordSelector = mDbManager.selector(PlayRecord.class);
            if (userId > 0) {
                playRecordSelector = playRecordSelector.where("userId", "=", userId);
            }
            playRecords = playRecordSelector.orderBy("recentTime", true).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playRecords;
    }

    /**
     * The app is saved before the play is recorded, and both steps run together on the worker
     * thread.
     */
    public void recordStartFlashApp(final int userId, final FlashApp app) {
        postToWorkThread(new Runnable() {
            @Override
            public void run() {
                saveOrUpdateFlashApp(app);
                addPlayRecord(userId, app.getPushId(), System.currentTimeMillis());
            }
        });
    }

    /**
     * Inserts when no row has this pushId. Otherwise it overwrites only when the incoming verCode
     * is higher, copying the stored id so the update hits the existing row. Equal or older
     * versions are ignored: with 3 stored and 3 incoming, nothing changes.
     */
    public void saveOrUpdateFlashApp(FlashApp flashApp) {
        FlashApp dbFlashApp = getFlashAppById(flashApp.getPushId());
        try {
            if (dbFlashApp == null) {
                mDbManager.save(flashApp);
            } else {
                if (dbFlashApp.getVerCode() < flashApp.getVerCode()) {
                    flashApp.setId(dbFlashApp.getId());
                    mDbManager.update(flashApp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the keyword history on the worker thread and posts it to the main thread. A null
     * callback skips all of the work.
     */
    public void getHistoryFlashApps(final int userId, final String keyword, final FlashAppsCallback callback) {
        if (callback == null) {
            return;
        }
        postToWorkThread(new Runnable() {
            @Override
            public void run() {
                final List<FlashApp> flashApps = getHistoryFlashAppsSync(userId, keyword);
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(flashApps);
                    }
                });
            }
        });
    }

    /**
     * Runs the same paged query as the synchronous getHistoryFlashApps on the worker thread and
     * posts the result to the main thread. If the query throws, the callback is not called.
     */
    public void getHistoryFlashApps(final int userId, final int page, final int pageSize, final FlashAppsCallback callback) {
        if (callback == null) {
            return;
        }
        postToWorkThread(new Runnable() {
            @Override
            public void run() {
                List<FlashApp> flashApps = new ArrayList<>();
                try {
                    Selector playRecordSelector = mDbManager.selector(PlayRecord.class);
                    if (userId > 0) {
                        playRecordSelector = playRecordSelector.where("userId", "=", userId);
                    }
                    if (page != -1) {
                        playRecordSelector.limit(pageSize).offset(page * pageSize);
                    }
                    List<PlayRecord> playRecords = playRecordSelector.orderBy("recentTime", true).findAll();

                    if (playRecords != null) {
                        for (PlayRecord record : playRecords) {
                            FlashApp flashApp = getFlashAppById(record.getPushId());
                            if (flashApp == null || flashApps.contains(flashApp)) {
                                continue;
                            }
                            flashApps.add(flashApp);
                        }
                    }
                    // A final reference to the same list, so the inner Runnable can capture it.
                    final List<FlashApp> tmp = flashApps;
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(tmp);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
