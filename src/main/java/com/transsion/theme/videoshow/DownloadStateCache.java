/*
 * Keeps in-memory lists of downloaded file names for three suffixes: .xth names from the
 * getThemeDir directory, .zth names from the getDiyDir directory and .jpg names from the
 * getWallpaperDir directory. initData fills the lists once, on a background thread, from directory
 * listings. setDownloadRecord adds or removes single names as downloads change. Each is…Downloaded
 * query answers from its list once that list's loaded flag is set, and checks the file on disk
 * before that. All of this state lives in one shared instance.
 */
package com.transsion.theme.videoshow;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.theme.ThemeManager;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.theme.model.ThemeUtils;

import app.util.CommonUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadStateCache {
    private static final DownloadStateCache INSTANCE = new DownloadStateCache();
    /**
     * CopyOnWriteArrayList lets the queries read while the background scan and setDownloadRecord
     * write.
     */
    private CopyOnWriteArrayList<String> xthFiles = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<String> jpgFiles = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<String> zthFiles = new CopyOnWriteArrayList<>();
    /**
     * Set by the first initData call, so later calls return early. It is never reset, so the scan
     * runs at most once per process.
     */
    private boolean dataInitStarted = false;
    /**
     * Each loaded flag becomes true after its directory step, even when that directory is missing
     * or empty. From then on the matching query trusts the list instead of the disk.
     */
    private boolean xthLoaded;
    private boolean zthLoaded;
    private boolean jpgLoaded;

    private DownloadStateCache() {
    }


    public static DownloadStateCache getInstance() {
        return INSTANCE;
    }

    /**
     * Fallback used until a scan step finishes. Type 1 selects getThemeDir, 2 selects getDiyDir
     * and any other value selects getWallpaperDir, and the name is resolved under that root.
     * Returns false when there is no app context or no root.
     */
    private boolean isFileInDirectory(String originUrl, int directoryType) {

        boolean isExist = false;
        Context c = ThemeManager.getAppContext();
        if (c == null) {
            return isExist;
        }
        String root = directoryType == 1 ? ThemeUtils.getThemeDir(c) :
                (directoryType == 2 ? ThemeUtils.getDiyDir(c) : ThemeUtils.getWallpaperDir());
        if (root != null) {
            File f = new File(root, originUrl);
            isExist = f.exists();
        }

        return isExist;
    }

    /**
     * Picks a list by suffix: for example "a.zth" goes to the .zth list. Names that are null,
     * empty or have another suffix are ignored. The contains check keeps repeated adds from
     * duplicating a name.
     */
    public void setDownloadRecord(String originUrl, boolean isAdd) {
        if (TextUtils.isEmpty(originUrl)) {
            return;
        }
        if (originUrl.endsWith(".xth")) {
            if (isAdd) {
                if (!xthFiles.contains(originUrl)) {
                    xthFiles.add(originUrl);
                }
            } else {
                xthFiles.remove(originUrl);
            }
        } else if (originUrl.endsWith(".jpg")) {
            if (isAdd) {
                if (!jpgFiles.contains(originUrl)) {
                    jpgFiles.add(originUrl);
                }
            } else {
                jpgFiles.remove(originUrl);
            }
        } else if (originUrl.endsWith(".zth")) {
            if (isAdd) {
                if (!zthFiles.contains(originUrl)) {
                    zthFiles.add(originUrl);
                }
            } else {
                zthFiles.remove(originUrl);
            }

        }
    }


    public void initData() {
        if (DebugConfig.debugLogEnabled)
            CommonUtils.logDebugBoolBuilder(new StringBuilder("mDataInit="), dataInitStarted, "ObserverAgent");
        if (dataInitStarted) {
            return;
        }
        dataInitStarted = true;

        // initData returns before the lists are filled, because the scan runs on ThemeThreadUtils;
        // until each flag flips, queries check the disk.
        ThemeThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Without an app context the task exits before any loaded flag is set, so every
                // query keeps using isFileInDirectory.
                Context context = ThemeManager.getAppContext();
                if (context == null) {
                    return;
                }

                String themeDirectoryPath = ThemeUtils.getThemeDir(context);
                if (!TextUtils.isEmpty(themeDirectoryPath)) {
                    File themeDirectory = new File(themeDirectoryPath);

                    if (themeDirectory.exists() && themeDirectory.isDirectory()) {
                        String[] strs = themeDirectory.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                return filename.endsWith(".xth");
                            }
                        });
                        // A list is replaced only when the listing finds at least one file.
                        // Otherwise the names recorded earlier through setDownloadRecord stay.
                        if (strs != null && strs.length > 0) {
                            xthFiles.clear();
                            xthFiles.addAll(Arrays.asList(strs));
                        }
                    }
                }
                xthLoaded = true;

                String wallpaperDirectoryPath = ThemeUtils.getWallpaperDir();
                if (!TextUtils.isEmpty(wallpaperDirectoryPath)) {
                    File wallpaperDirectory = new File(wallpaperDirectoryPath);

                    if (wallpaperDirectory.exists() && wallpaperDirectory.isDirectory()) {
                        String[] strs = wallpaperDirectory.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                return filename.endsWith(".jpg");
                            }
                        });
                        if (strs != null && strs.length > 0) {
                            jpgFiles.clear();
                            jpgFiles.addAll(Arrays.asList(strs));
                        }
                    }
                }
                jpgLoaded = true;

                String zthemeDirectoryPath = ThemeUtils.getDiyDir(context);
                if (!TextUtils.isEmpty(zthemeDirectoryPath)) {
                    File zthemeDirectory = new File(zthemeDirectoryPath);

                    if (zthemeDirectory.exists() && zthemeDirectory.isDirectory()) {
                        String[] strs = zthemeDirectory.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                return filename.endsWith(".zth");
                            }
                        });
                        if (strs != null && strs.length > 0) {
                            zthFiles.clear();
                            zthFiles.addAll(Arrays.asList(strs));
                        }
                    }
                }
                zthLoaded = true;
                if (DebugConfig.debugLogEnabled) Log.d("ObserverAgent", "initDownloadData end");
            }
        });
    }

    /**
     * Before the scan, isZthDownloaded("x.zth") tests new File(getDiyDir, "x.zth").exists(). After
     * it, only list membership counts, so a file that changes on disk without setDownloadRecord is
     * not noticed.
     */
    public boolean isZthDownloaded(String originUrl) {
        return zthLoaded ? zthFiles.contains(originUrl) : isFileInDirectory(originUrl, 2);
    }

    public boolean isXthDownloaded(String originUrl) {
        return xthLoaded ? xthFiles.contains(originUrl) : isFileInDirectory(originUrl, 1);
    }

    public boolean isJpgDownloaded(String originUrl) {
        return jpgLoaded ? jpgFiles.contains(originUrl) : isFileInDirectory(originUrl, 3);
    }


}
