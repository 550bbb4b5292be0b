/*
 * A single shared wrapper that sends event and app-id config operations to EventStorage, using the
 * EVENTS or APPID_CONFIG table. Each storage call catches anateh, reports it through ClientBridge
 * and returns a fallback such as -1, 0, null or false. It also manages event files under the app's
 * internal files directory: scheduleUpload marks pending files and queues one EventUploadTask per
 * file, while cleanupEvents and clearAll delete files along with their table cleanup. Most methods
 * are synchronized on the instance, but queryEvents, insertEvent, countEvents, insertAppIdData,
 * queryAppIdConfig and queryAppIdData are not.
 */
package com.transsion.athena.data.anateh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.transsion.athena.config.ConfigKeys;
import com.transsion.athena.config.EventEntry;
import com.transsion.athena.data.AppIdData;
import com.transsion.athena.data.DayRecord;
import com.transsion.athena.data.TrackedEvent;
import com.transsion.athena.data.TrackedEventList;
import com.transsion.athena.manager.AthenaManager;
import com.transsion.athena.task.TaskDispatcher;
import com.transsion.athena.task.EventUploadTask;
import com.transsion.athena.util.FileUtils;
import com.transsion.athena.utils.AthenaLog;
import com.transsion.ga.ClientBridge;
import com.transsion.ga.anateh;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EventStore {
    private EventStorage storage;
    private Context context;


    /**
     * Any exception here is logged and swallowed; context is assigned first, so only storage and
     * basePath can stay unset.
     */
    private EventStore(Context context) {

        try {
            this.context = context;
            storage = EventStorage.getInstance(context);
            basePath = context.getFilesDir().getPath();
        } catch (Exception e) {
            AthenaLog.error(Log.getStackTraceString(e));
        }
    }

    /**
     * Root path for the event-file and stale-file directories, taken from the context's internal
     * files directory.
     */
    private String basePath;

    /**
     * Holds a Context in a static field, hence the lint suppression; only the context passed on
     * the first call is ever kept.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile EventStore instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check skip the lock once
     * the instance exists.
     */
    public static EventStore getInstance(Context context) {
        if (instance == null) {
            synchronized (EventStore.class) {
                if (instance == null) {
                    instance = new EventStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the storage count, or -1 when storage throws anateh.
     */
    public int queryEvents(int priority, ResultCallback<String> callback) {
        try {
            return storage.queryEvents(EventStorage.Table.EVENTS, priority, callback);
        } catch (anateh e) {
            ClientBridge.getInstance().reportException(e);
            return -1;
        }
    }

    public int insertEvent(TrackedEvent event) {
        // Event types 1 and 2 are stored with priority 1; any other type, for example 0 or 3, gets
        // priority 0.
        int priority = event.getType() == 1 || event.getType() == 2 ? 1 : 0;
        try {
            return storage.insertEvent(EventStorage.Table.EVENTS, event, priority);
        } catch (anateh e) {
            ClientBridge.getInstance().reportException(e);
            return 0;
        }
    }


    public int countEvents(ArrayList<TrackedEvent> eventList, ResultCallback<LongSparseArray<Integer>> callback) {
        try {
            return storage.countEvents(EventStorage.Table.EVENTS, eventList, callback);
        } catch (anateh e) {
            ClientBridge.getInstance().reportException(e);
            return 0;
        }
    }

    /**
     * Returns null when storage throws, so callers must handle a null list.
     */
    public  synchronized TrackedEventList queryEventList(long start, long end, String name_event_id, int limit, int aid) {
        try {
            return storage.queryEventList(EventStorage.Table.EVENTS, start, end, name_event_id, limit, aid);
        } catch (anateh e) {
            ClientBridge.getInstance().reportException(e);
            return null;
        }
    }


    /**
     * Table data is cleared before the files; a failure deleting either directory is logged and
     * not rethrown.
     */
    public  synchronized void clearAll() {
        storage.clearAll();
        try {
            Context context = this.context;
            String basePath = this.basePath;
            String eventsPath = basePath + File.separator + ConfigKeys.EVENT_FILES_DIR;
            String stalePath = basePath + File.separator + ConfigKeys.STALE_FILES_DIR;
            FileUtils.deleteDir(context, eventsPath);
            FileUtils.deleteDir(context, stalePath);
        } catch (Exception e) {
            AthenaLog.error(Log.getStackTraceString(e));
        }
    }


    /**
     * Every file returned for this appId is either queued for upload or skipped, and then the
     * stale directory is removed.
     */
    public synchronized void scheduleUpload(final long appId, final UploadCallback callback) {
        final String eventsPath = basePath + File.separator + ConfigKeys.EVENT_FILES_DIR;
        File eventsDir = new File(eventsPath);

        if (eventsDir.exists()) {
            List<File> originFiles = FileUtils.listFiles(eventsPath, appId);
            File uploadFile;
            for (final File file : originFiles) {
                uploadFile = file;
                // Files not yet marked for upload are renamed before being handed to the upload task
                if (!file.getName().contains("upload")) {
                    // Only names starting with f_ or r_ are renamed, by appending "upload" and the
                    // current millis; other unmarked files are skipped. A file that already
                    // contains "upload" from an earlier call is queued again as it is.
                    if (file.getName().startsWith("f_") || file.getName().startsWith("r_")) {
                        File rename = new File(file.getPath() + "upload" + System.currentTimeMillis());
                        // If the rename fails, the file is skipped on this call and stays unmarked
                        // for a later one.
                        boolean success = file.renameTo(rename);
                        if (success) {
                            uploadFile = rename;
                        } else {
                            uploadFile = null;
                        }
                    } else {
                        uploadFile = null;
                    }
                }

                if (uploadFile != null) {
                    // The appId's config is looked up when the task is built, so each queued file
                    // carries the config current at that moment.
                    EventUploadTask uploadEventsTask =
                            new EventUploadTask(appId, uploadFile, AthenaManager.getInstance().getAppIdConfig(appId));
                    TaskDispatcher.getInstance().enqueue(uploadEventsTask);
                }
            }
        }
        // Runs whether or not the events directory existed.
        final String stalePath = basePath + File.separator + ConfigKeys.STALE_FILES_DIR;
        File staleDir = new File(stalePath);
        if (staleDir.exists()) {
            try {
                FileUtils.deleteDir(context, stalePath);
            } catch (Exception e) {
                AthenaLog.error(Log.getStackTraceString(e));
            }
        }

    }

    public synchronized void saveAppIdConfig(EventEntry entry, boolean isPreInstall) {
        try {
            storage.saveAppIdConfig(EventStorage.Table.APPID_CONFIG, entry, isPreInstall);
        } catch (anateh e) {
            ClientBridge.getInstance().reportException(e);
        }
    }

    public void insertAppIdData(AppIdData appIdData) {
        try {
            storage.insertAppIdData(EventStorage.Table.APPID_CONFIG, appIdData);
        } catch (anateh e) {
            ClientBridge.getInstance().reportException(e);
        }
    }

    public void queryAppIdConfig(ResultCallback<SparseArray<EventEntry>> callback) {
        try {
            storage.queryAppIdConfig(callback);
        } catch (anateh e) {
            ClientBridge.getInstance().reportException(e);
        }
    }

    /**
     * tableName is passed through together with the fixed EVENTS table.
     */
    public synchronized void removeEvents(String tableName, long id) {
        try {
            storage.removeEvents(EventStorage.Table.EVENTS, tableName, id);
        } catch (anateh e) {
            ClientBridge.getInstance().reportException(e);
        }
    }

    public synchronized void deleteAppIdData(List<AppIdData> appIdDataList) {
        try {
            storage.deleteAppIdData(EventStorage.Table.APPID_CONFIG, appIdDataList);
        } catch (anateh e) {
            ClientBridge.getInstance().reportException(e);
        }
    }

    public synchronized void updateAppIdData(List<AppIdData> appIdDataList, int isPreInstall) {
        try {
            storage.updateAppIdData(EventStorage.Table.APPID_CONFIG, appIdDataList, isPreInstall);
        } catch (anateh e) {
            ClientBridge.getInstance().reportException(e);
        }
    }

    public synchronized void queryEventsByAppIds(List<AppIdData> appIdDataList, long minId, String tableName,
                                                 ResultCallback<SparseArray<DayRecord>> callback) {
        try {
            storage.queryEventsByAppIds(EventStorage.Table.EVENTS, appIdDataList, minId, tableName, callback);
        } catch (anateh e) {
            ClientBridge.getInstance().reportException(e);
        }
    }

    public synchronized void deleteEventsByAppIds(List<AppIdData> appIdList, String day) {
         try {
            storage.deleteEventsByAppIds(EventStorage.Table.EVENTS, appIdList, day);
        } catch (anateh e) {
            ClientBridge.getInstance().reportException(e);
        }
    }


    /**
     * With isUpload, matching files are deleted first; the table cleanup below runs in every case
     * and reports through callback.
     */
    public synchronized void cleanupEvents(List<Long> appIds, boolean isUpload, final ResultCallback<String> callback) {
        if (isUpload) {
            String eventsPath = basePath + File.separator + ConfigKeys.EVENT_FILES_DIR;
            File eventsDir = new File(eventsPath);
            if (eventsDir.exists()) {
                List<File> originFiles = FileUtils.listAllFiles(eventsPath);
                for (final File file : originFiles) {
                    String fileName = file.getName();
                    if (fileName.startsWith("f_") || fileName.startsWith("r_")) {
                        // Example: "f_42-abc" gives the text between '_' and the first '-', "42",
                        // which parses to 42. A name with no '-' or a non-numeric id makes
                        // substring or parseLong throw, and nothing here catches it.
                        int dashIndex = fileName.indexOf('-');
                        String substring = fileName.substring(fileName.indexOf('_') + 1, dashIndex);
                        long parseLong = Long.parseLong(substring);
                        // The parsed value is boxed to Long, so the match needs appIds to hold
                        // Long values equal to it.
                        if (appIds.contains(parseLong)) {
                            boolean b = FileUtils.deleteFile(context, file);
                            AthenaLog.debug("cleanupEvents deleteFile " + fileName + " " + b);
                        }
                    } else {
                        // A file without the f_ or r_ prefix is deleted whatever appIds contains.
                        boolean b = FileUtils.deleteFile(context, file);
                        AthenaLog.debug("cleanupEvents deleteFile " + fileName + " " + b);
                    }
                }
            }
            String stalePath = basePath + File.separator + ConfigKeys.STALE_FILES_DIR;
            File staleDir = new File(stalePath);
            if (staleDir.exists()) {
                try {
                    FileUtils.deleteDir(context, stalePath);
                } catch (Exception e) {
                    AthenaLog.error(Log.getStackTraceString(e));
                }
            }

        }
        try {
            storage.cleanupEvents(EventStorage.Table.EVENTS, appIds, callback);
        } catch (anateh e) {
            ClientBridge.getInstance().reportException(e);
        }
    }


    /**
     * Returns false when storage throws, the same as when it reports no events.
     */
    public synchronized  boolean hasEvents(int level) {
        try {
            return storage.hasEvents(EventStorage.Table.EVENTS, level);
        } catch (anateh e) {
            ClientBridge.getInstance().reportException(e);
            return false;
        }
    }

    /**
     * Returns null rather than an empty list when storage throws.
     */
    public List<AppIdData> queryAppIdData() {
        try {
            return storage.queryAppIdData(EventStorage.Table.APPID_CONFIG);
        } catch (anateh e) {
            ClientBridge.getInstance().reportException(e);
            return null;
        }
    }

    public interface UploadCallback {

    }


}
