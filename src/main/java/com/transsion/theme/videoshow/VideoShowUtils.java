/*
 * Static helpers for the video show feature: collecting files through the extension filters,
 * recursive deletion, the .videoshow working directory, and a record of the video in use, kept as
 * a preference plus a content-provider row. They also handle ringtones, picking a second ringtone
 * type from the board platform property, reading stored defaults from Settings.System and writing
 * them with RingtoneManager. Three static fields cache the platform string, the directory path and
 * one scan Future. setScanFuture cancels any earlier Future before storing a new one.
 */
package com.transsion.theme.videoshow;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.transsion.theme.ThemeUtils;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.common.SystemPropertiesUtil;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.videoshow.model.VideoUsedUri;

import app.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;

public class VideoShowUtils {
    /**
     * Read from ro.board.platform on the first isMtkPlatform call and reused afterwards.
     */
    public static String platform;
    private static Future scanFuture;
    /**
     * getVideoShowDir rebuilds this path whenever it no longer exists on disk.
     */
    public static String videoShowDir;


    /**
     * Deletes depth-first, children before their directory, because File.delete fails on a
     * non-empty directory. Return values are ignored, so a child that cannot be removed also
     * leaves its parent in place.
     */
    public static void deleteRecursively(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error, and the directory is then deleted as if it
            // were empty.
            if (null == files || files.length == 0) {
                file.delete();
                return;
            }
            if (files.length > 0) {
                for (File f : files) {
                    deleteRecursively(f);
                }
            }
            file.delete();
        }
    }

    /**
     * Below the top level only directories with no dot in their name are searched: "music" is
     * entered, but "music.bak" is not.
     */
    public static void collectAudioFiles(ArrayList<File> files, File directory) {
        // The filter adds matching files to the list
        directory.listFiles(new AudioFileFilter(files));
    }

    /**
     * For the type from getRingtoneType, tries default_ringtone2 and then default_ringtone_sim2
     * and returns the first one that is set. Any other type reads default_ringtone. Returns null
     * when nothing is stored or when reading throws.
     */
    public static Uri getDefaultRingtoneUri(Context context, int type)
    {
        Uri uri = null;
        String defaultRingtoneStr = null;
        try
        {
            if(type == getRingtoneType()){
                defaultRingtoneStr = Settings.System.getString(context.getContentResolver(), "default_ringtone2");
                if(defaultRingtoneStr != null){
                    return Uri.parse(defaultRingtoneStr);
                }
                defaultRingtoneStr = Settings.System.getString(context.getContentResolver(), "default_ringtone_sim2");
                if(defaultRingtoneStr != null){
                    return Uri.parse(defaultRingtoneStr);
                }
            } else {
                defaultRingtoneStr = Settings.System.getString(context.getContentResolver(), "default_ringtone");

                if(defaultRingtoneStr == null){
                    return uri;
                }

                uri = Uri.parse(defaultRingtoneStr);

                return uri;
            }
        }
        catch (Exception e)
        {
            if (DebugConfig.debugLogEnabled) CommonUtils.logErrorWithTag("getDefaultRingtoneUri error: ", e, "VsUtils");
            return null;
        }

        // Reached only when default_ringtone2 and default_ringtone_sim2 are both unset, so uri is
        // still null.
        return uri;
    }

    public static void collectImageFiles(ArrayList<File> files, File directory) {
        // The filter adds matching files to the list
        directory.listFiles(new ImageFileFilter(files));
    }

    /**
     * Returns 32 when the platform string contains "mt", otherwise 8. The value selects the
     * settings keys in getDefaultRingtoneUri and is also passed as a type to RingtoneManager.
     */
    private static int getRingtoneType(){
        return isMtkPlatform() ? 32 : 8;
    }

    public static String getVideoUsingPath(Context context) {
        return (String) ThemeUtils.getPreferenceValue(context, "xTheme_pref", "video_using_path", "");
    }

    /**
     * Returns the video path from the first provider row. Returns "" when the context or cursor is
     * null or no row exists. The finally block also closes the cursor on the early return.
     */
    @WorkerThread
    public static String getVideoUsedPath(Context context) {
        if (context != null) {
            Cursor cursor = context.getContentResolver().query(VideoUsedUri.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndex("video_used_video_path"));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return "";
    }

    public static void collectVideoFiles(ArrayList<File> files, File directory) {
        // The filter adds matching files to the list
        directory.listFiles(new VideoFileFilter(files));
    }

    /**
     * With an external files directory /x/files the path becomes /x/files/.videoshow and is
     * created if absent. Later calls reuse it while it exists.
     */
    public static String getVideoShowDir(Context context) {
        if (!FileUtil.pathExists(videoShowDir)) {
            videoShowDir = context.getExternalFilesDir(null) + File.separator + ".videoshow";
            FileUtil.ensureDirExists(videoShowDir);
        }

        return videoShowDir;
    }

    /**
     * A missing path also resets the in-use record to "default_path". Because videoPath is empty,
     * saveVideoUsed then deletes the provider rows and inserts none.
     */
    public static boolean isPathValid(Context context, String path) {
        if (FileUtil.pathExists(path)) {
            return true;
        } else {
            saveVideoUsed(context, "default_path", "");
            return false;
        }
    }

    /**
     * The property is read only on the first call, and any value containing "mt" anywhere counts.
     */
    private static boolean isMtkPlatform() {
        if(platform == null){
            platform = SystemPropertiesUtil.getProperty("ro.board.platform");
        }
        return platform.contains("mt");
    }

    /**
     * Does nothing unless isMtkPlatform is true. It restores the stored URI first for
     * TYPE_RINGTONE and then for the platform type. When nothing is stored and
     * BuildFlags.isAndroid12 is false, it sets that default to null instead. TYPE_RINGTONE is 1,
     * which never equals 32 or 8, so the first lookup reads default_ringtone.
     */
    public static void resetDefaultRingtone(Context context) {
        if(!isMtkPlatform()){
            return;
        }
        try {
            Uri ringtoneUri = getDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
            if(ringtoneUri != null){
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
            } else {
                if(!BuildFlags.isAndroid12)
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, null);
            }

            ringtoneUri = getDefaultRingtoneUri(context, getRingtoneType());
            if(ringtoneUri != null){
                RingtoneManager.setActualDefaultRingtoneUri(context, getRingtoneType(), ringtoneUri);
            } else {
                if(!BuildFlags.isAndroid12)
                    RingtoneManager.setActualDefaultRingtoneUri(context, getRingtoneType(), null);
            }
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) CommonUtils.logErrorWithTag("resetDefaultRingtone error: ", e, "VsUtils");
        }
    }

    /**
     * The old Future is cancelled before the field is overwritten, so only the newest scan is
     * tracked.
     */
    public static void setScanFuture(Future ft) {
        stopScanFuture();
        scanFuture = ft;
    }

    /**
     * Scans the file into the media store first, since RingtoneManager takes a content URI. The
     * callback runs later, after the scan, and given a non-null URI sets it for both TYPE_RINGTONE
     * and the platform type, using ThemeManager.getAppContext rather than the passed context.
     */
    @WorkerThread
    public static void setVsRingtone(final Context context, File save) {
        if (context == null) {
            if (DebugConfig.debugLogEnabled) Log.d("VsUtils", "setVsRingtone context == null");
            return;
        }
        if (DebugConfig.debugLogEnabled) Log.d("VsUtils", "setVsRingtone file path =" + save.getAbsolutePath());
        MediaScannerConnection.scanFile(context, new String[]{
                save.getAbsolutePath()
        }, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                if (uri != null) {
                    try {
                        RingtoneManager.setActualDefaultRingtoneUri(ThemeManager.getAppContext(), RingtoneManager.TYPE_RINGTONE, uri);
                        RingtoneManager.setActualDefaultRingtoneUri(ThemeManager.getAppContext(), getRingtoneType(), uri);
                    } catch (Exception e) {
                        if (DebugConfig.debugLogEnabled) CommonUtils.logErrorWithTag("setActualDefaultRingtoneUri error=", e, "VsUtils");
                    }
                }
            }
        });
    }

    /**
     * Stores fileName in the xTheme_pref preference even when it is empty. Then it deletes
     * provider rows with no selection and inserts a row only when fileName and videoPath are both
     * non-empty. For example, saveVideoUsed(c, "a", "") leaves the provider with no row.
     */
    public static void saveVideoUsed(Context context, String fileName, String videoPath) {
        if (context != null) {
            ThemeUtils.putPreferenceValue(context, "xTheme_pref", "video_using_path", fileName);
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = VideoUsedUri.CONTENT_URI;
            contentResolver.delete(uri, null, null);
            if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(videoPath)) {
                ContentValues values = new ContentValues();
                values.put("video_used_file_path", fileName);
                values.put("video_used_video_path", videoPath);
                context.getContentResolver().insert(uri, values);
            }
        }
    }


    /**
     * cancel(true) interrupts a task that is still running. The field is cleared in every case,
     * including when the Future had already finished.
     */
    public static void stopScanFuture() {
        if (DebugConfig.debugLogEnabled) {
            CommonUtils.logDebugBoolBuilder(new StringBuilder("stopFuture sFuture=").append(scanFuture).append("  isDone = "), scanFuture != null && scanFuture.isDone(), "VsUtils");
        }
        if (scanFuture != null && !scanFuture.isDone() && !scanFuture.isCancelled()) {
            scanFuture.cancel(true);
        }
        scanFuture = null;
    }
}
