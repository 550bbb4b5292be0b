/*
 * Keeps in-memory lists of the .jpg files in the wallpaper cache directory, .xth files in the
 * theme directory and .zth files in the DIY directory, with jpg names mirrored as parsed integer
 * ids. initDownloadData scans the directories once on a pool thread and sets a per-type
 * initialized flag. Until that flag is set, each is...Downloaded check falls back to a direct
 * File.exists test. Afterwards the lists are only kept current through updateLocalFile calls.
 * CopyOnWriteArrayList lets the scan thread and callers read and write the lists at the same time.
 */
package com.transsion.theme.videoshow;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.theme.ThemeManager;
import com.transsion.theme.common.manager.ThreadManager;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.ThemeConfig;
import com.transsion.theme.theme.model.ThemePathUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObserverAgent {
    /**
     * Created eagerly when the class loads and reached only through getInstance.
     */
    private static final ObserverAgent INSTANCE = new ObserverAgent();
    private CopyOnWriteArrayList<String> xthFiles = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<String> jpgFiles = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<Integer> jpgIds = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<String> zthFiles = new CopyOnWriteArrayList<>();
    /**
     * Guards the scan so that it is submitted at most once; it is never reset.
     */
    private boolean dataInitialized = false;
    /**
     * Each flag becomes true when its type's scan step has run, switching that type's lookup from
     * the file system to its list.
     */
    private boolean xthInitialized = false;
    private boolean zthInitialized = false;
    private boolean jpgInitialized = false;

    private ObserverAgent() {
    }

    public static ObserverAgent getInstance() {
        return INSTANCE;
    }

    /**
     * Type 1 maps to the theme dir, 2 to the DIY dir and any other value to the wallpaper cache
     * dir. Returns false when there is no context or the directory path is null.
     */
    private boolean hasLocalFile(String fileName, int type) {
        Context context = ThemeManager.getContext();
        boolean hasFile = false;
        if (context != null) {
            String diyDir;
            if (type == 1) {
                diyDir = ThemePathUtils.getThemeDir();
            } else if (type == 2) {
                diyDir = ThemePathUtils.getDiyDir();
            } else {
                diyDir = ThemePathUtils.getWallpaperCacheDir();
            }
            if (diyDir != null && new File(diyDir, fileName).exists()) {
                hasFile = true;
            }
        }
        return hasFile;
    }

    /**
     * Adding skips duplicates; removing a name that is absent does nothing.
     */
    private void updateZthFile(boolean add, String name) {
        if (add) {
            if (!this.zthFiles.contains(name)) {
                this.zthFiles.add(name);
            }
        } else {
            this.zthFiles.remove(name);
        }
    }

    private void updateXthFile(boolean add, String name) {
        if (add) {
            if (!this.xthFiles.contains(name)) {
                this.xthFiles.add(name);
            }
        } else {
            this.xthFiles.remove(name);
        }
    }

    // Jpg file names are numeric ids; names that do not parse are ignored
    private void updateJpgId(String name, boolean add) {
        // For example, "123.jpg" gives 123, while "abc.jpg" throws NumberFormatException, which is
        // swallowed here.
        try {
            int id = Integer.parseInt(name.replace(".jpg", ""));
            if (add) {
                if (!this.jpgIds.contains(id)) {
                    this.jpgIds.add(id);
                }
            } else {
                // Boxing is required so that remove(Object) is chosen, not remove(int index).
                this.jpgIds.remove(Integer.valueOf(id));
            }
        } catch (Exception e) {
        }
    }

    /**
     * An id is added only when the name is new. On removal, the id is dropped whether or not the
     * name was listed.
     */
    private void updateJpgFile(boolean add, String name) {
        if (add) {
            if (!this.jpgFiles.contains(name)) {
                this.jpgFiles.add(name);
                updateJpgId(name, add);
            }
        } else {
            this.jpgFiles.remove(name);
            updateJpgId(name, add);
        }
    }

    /**
     * Dispatches by case-sensitive suffix. Empty names and other suffixes, such as ".JPG", are
     * ignored.
     */
    public void updateLocalFile(String name, boolean add) {
        if (!TextUtils.isEmpty(name)) {
            if (name.endsWith(".xth")) {
                updateXthFile(add, name);
            } else if (name.endsWith(".jpg")) {
                updateJpgFile(add, name);
            } else if (name.endsWith(".zth")) {
                updateZthFile(add, name);
            }
        }
    }

    /**
     * Returns a snapshot copy, so changes to it do not touch the internal list.
     */
    public ArrayList<Integer> getJpgIds() {
        return new ArrayList<>(this.jpgIds);
    }

    public void initDownloadData() {
        if (DebugConfig.debugEnabled) {
            Log.d("ObserverAgent", "mDataInit=" + this.dataInitialized);
        }
        // The flag is set before submitting, so repeat calls return at once, even while the scan
        // is still running.
        if (!this.dataInitialized) {
            this.dataInitialized = true;
            ThreadManager.executeOnPool(new Runnable() {
                @Override
                public void run() {
                    String wallpaperCacheDir = ThemePathUtils.getWallpaperCacheDir();
                    if (!TextUtils.isEmpty(wallpaperCacheDir)) {
                        File file = new File(wallpaperCacheDir);
                        if (file.exists() && file.isDirectory()) {
                            String[] jpgs = file.list(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    return name.endsWith(".jpg");
                                }
                            });
                            // The lists are replaced only when matches were found. An empty or
                            // missing directory keeps names already added through updateLocalFile.
                            if (jpgs != null && jpgs.length > 0) {
                                jpgFiles.clear();
                                jpgFiles.addAll(Arrays.asList(jpgs));
                                jpgIds.clear();
                                for (String name : jpgFiles) {
                                    updateJpgId(name, true);
                                }
                            }
                        }
                    }
                    // Set even when the directory is missing, so from here isJpgDownloaded trusts
                    // the list, which may be empty.
                    jpgInitialized = true;
                    // When themes are unsupported, the xth and zth flags stay false, so those
                    // checks keep using the file system.
                    if (!ThemeConfig.themeSupported) {
                        return;
                    }
                    if (ThemeManager.getContext() != null) {
                        String themeDir = ThemePathUtils.getThemeDir();
                        if (!TextUtils.isEmpty(themeDir)) {
                            File file2 = new File(themeDir);
                            final String[] xths;
                            if (file2.exists() && file2.isDirectory()) {
                                xths = file2.list(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File dir, String name) {
                                        return name.endsWith(".xth");
                                    }
                                });
                                if (xths != null && xths.length > 0) {
                                    xthFiles.clear();
                                    xthFiles.addAll(Arrays.asList(xths));
                                }
                            }
                        }
                        // Set even when the theme dir path is empty or the directory does not
                        // exist.
                        xthInitialized = true;
                        String diyDir = ThemePathUtils.getDiyDir();
                        if (!TextUtils.isEmpty(diyDir)) {
                            File file3 = new File(diyDir);
                            final String[] zths;
                            if (file3.exists() && file3.isDirectory()) {
                                zths = file3.list(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File dir, String name) {
                                        return name.endsWith(".zth");
                                    }
                                });
                                if (zths != null && zths.length > 0) {
                                    zthFiles.clear();
                                    zthFiles.addAll(Arrays.asList(zths));
                                }
                            }
                        }
                        zthInitialized = true;
                        if (DebugConfig.debugEnabled) {
                            Log.d("ObserverAgent", "initDownloadData end");
                        }
                    }
                }
            });
        }
    }

    /**
     * Before the scan has reached the DIY step, this checks the DIY directory on disk through
     * hasLocalFile type 2.
     */
    public boolean isZthDownloaded(String name) {
        if (this.zthInitialized) {
            return this.zthFiles.contains(name);
        }
        return hasLocalFile(name, 2);
    }

    /**
     * Before the scan has reached the theme step, this checks the theme directory on disk through
     * hasLocalFile type 1.
     */
    public boolean isXthDownloaded(String name) {
        if (this.xthInitialized) {
            return this.xthFiles.contains(name);
        }
        return hasLocalFile(name, 1);
    }

    /**
     * Type 3 falls into hasLocalFile's default branch, the wallpaper cache directory.
     */
    public boolean isJpgDownloaded(String name) {
        if (this.jpgInitialized) {
            return this.jpgFiles.contains(name);
        }
        return hasLocalFile(name, 3);
    }
}
