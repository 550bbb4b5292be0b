/*
 * Builds the wallpaper setting list off the main thread and hands it to the activity on the main
 * thread. Preset wallpapers come first, read from a product wallpaper directory that may be
 * narrowed to a brand subfolder; on foldable screens each preset can also carry a matching sub
 * image path. Downloaded images follow behind a title row. The row list and the bean list are
 * filled in the same order, then swapped into the activity's lists together with the preset count,
 * which becomes the adapter's header position.
 */
package com.transsion.theme.local.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.wallpaper.model.WallpaperBean;
import com.transsion.theme.wallpaper.model.WallpaperItemInfo;

import app.launcher.util.FoldableScreenUtils;
import app.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class WallpaperLoadTask implements Runnable {
    final WallpaperSettingActivity activity;

    WallpaperLoadTask(WallpaperSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The two lists run in parallel, but the downloaded title row has an item and no bean.
        // When downloads exist, localItemInfos therefore holds one entry more than
        // mWallpaperBeans.
        ArrayList<WallpaperBean> mWallpaperBeans = new ArrayList<>();
        List<WallpaperItemInfo> localItemInfos = new ArrayList<>();

        // Counts preset wallpapers only; it later becomes the header position.
        int count = 0;
        Context mContext = ThemeManager.getAppContext();
        String productThemeRoot = Utilities2.getProductThemeRoot();
        String localDir;
        // An empty product theme root leaves localDir empty instead of formatting the path
        // resource.
        if (!TextUtils.isEmpty(productThemeRoot)) {
            localDir = mContext.getResources().getString(R.string.default_wallpaper_root_path, productThemeRoot);
        } else {
            localDir = "";
        }
        if (DebugConfig.debugLogEnabled) {
            CommonUtils.logDebugConcat("getProjectWallpaper rootPath = ", localDir, "WpSettingActivity");
        }
        // Filled from the wallpaper config first, with a plain directory listing as a fallback
        // further down.
        List<File> localDirList = null;
        // sub path of each wallpaper, only set on foldable screens
        String countryPath = null;
        if (FileUtil.pathExists(localDir)) {
            Utilities2.initCountryCode();
            localDirList = ThemeUtils.getWallpapersFromConfig(localDir);

            // If a folder named after the brand exists under the root, it replaces localDir; for
            // example, root /r/wp and brand B give /r/wp/B. The config list has already been read
            // from the root, so the switch only affects the fallback listing.
            if (TextUtils.isEmpty(BuildFlags.brand) == false) {
                String countryDir = CommonUtils.newBuilderWithString(localDir).append(File.separator).append(BuildFlags.brand).toString();
                boolean countryJustApp = FileUtil.pathExists(countryDir);
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logDebugBoolean("country_path exist =", countryJustApp, "WpSettingActivity");
                }
                if (countryJustApp) {
                    localDir = countryDir;
                }
            }

			// On foldable screens, countryPath becomes the brand folder under the sub root when
			// that folder exists, and the sub root itself otherwise. On other devices it stays
			// null, so no sub paths are attached.
			if (FoldableScreenUtils.isFoldableScreen)
			{
				String subRootPath = "";
				String subThemeRoot = Utilities2.getProductThemeRoot();
				if (!TextUtils.isEmpty(subThemeRoot)) {
					subRootPath = ThemeManager.getAppContext().getResources().getString(R.string.default_wallpaper_root_sub_path, subThemeRoot);
				}

				if (FileUtil.pathExists(localDir))
				{
					if (TextUtils.isEmpty(BuildFlags.brand) == false)
					{
						countryPath = CommonUtils.newBuilderWithString(subRootPath).append(File.separator).append(BuildFlags.brand).toString();
						boolean countryJustSys = FileUtil.pathExists(countryPath);
						if (DebugConfig.debugLogEnabled) {
							CommonUtils.logDebugBoolean("country_sub_path exist =", countryJustSys, "WpSettingActivity");
						}
						if (!countryJustSys) {
							countryPath = subRootPath;
						}
					}
					else
					{
						countryPath = subRootPath;
					}
				}
			}


            // The directory listing is used only when the config gave no files. A null or empty
            // listing leaves localDirList null, and then no presets are added.
            if (localDirList == null || localDirList.size() == 0) {
                File[] localfileList = new File(localDir).listFiles();
                if (localfileList != null && localfileList.length > 0) {
                    localDirList = Arrays.asList(localfileList);
                }
            }
            if (localDirList != null) {
                // Sorting happens before the loop, so the order of preset rows and of beans
                // follows the activity's FileComparator.
                Collections.sort(localDirList, new FileComparator(activity));
                // isFilter is true when the device model is in the excluded list. It is passed to
                // the special-wallpaper check for each file.
                boolean isFilter = Arrays.asList(activity.getResources().getStringArray(R.array.excluded_phone_models)).contains(Build.MODEL);
                for (File f : localDirList) {
                    // Directories are skipped, and only files that pass the special-wallpaper
                    // check become preset rows.
                    if (f.isFile() && Utilities2.isNotSpecialWallpaper(isFilter, f)) {
                        String filePath = f.getPath();
                        WallpaperItemInfo imgItemInfo = new WallpaperItemInfo();
                        imgItemInfo.url = filePath;
                        // In this method, index 3 marks preset rows, 4 marks downloaded images and
                        // 0 marks the title row.
                        imgItemInfo.index = 3;
						count++;
						WallpaperBean wallpaperBean = new WallpaperBean(true);
						wallpaperBean.setPath(filePath);
						// The sub path is the file with the same name inside countryPath, and it
						// is attached only if that file exists. For example, countryPath /s/B and
						// file a.jpg give /s/B/a.jpg.
						if(countryPath != null) {
							String wallpaperSystemPath = CommonUtils.newBuilderWithString(countryPath).append(File.separator).append(f.getName()).toString();
							if (FileUtil.pathExists(wallpaperSystemPath)) {
								imgItemInfo.path = wallpaperSystemPath;
								wallpaperBean.setSubPath(wallpaperSystemPath);
							}
						}
                        localItemInfos.add(imgItemInfo);
                        mWallpaperBeans.add(wallpaperBean);
                    }
                }
            }
        }
        Activity mThat = activity;
        // Downloaded wallpapers are read from the theme wallpaper directory whether or not any
        // presets were found.
        String dPath = com.transsion.theme.theme.model.ThemeUtils.getWallpaperDir();
        File dwl = new File(dPath);
        File[] downloadedfileList = dwl.listFiles();
        // The title row is added as soon as the directory lists any entry, before the image filter
        // runs. It can therefore appear even when none of the files are images.
        if (downloadedfileList != null && downloadedfileList.length > 0) {
            String downloaded = mThat.getResources().getString(R.string.downloadedWallpaper);
            WallpaperItemInfo itemInfo = new WallpaperItemInfo();
            itemInfo.title = downloaded;
            itemInfo.index = 0;
            localItemInfos.add(itemInfo);
            for (File f : downloadedfileList) {
                if (f.isFile()) {
                    String filePath = f.getPath();
                    // Only image files become rows, and their beans are flagged with
                    // setIsDownload(true).
                    if (FileUtil.isImageFile(filePath)) {
                        WallpaperItemInfo imgItemInfo = new WallpaperItemInfo();
                        imgItemInfo.url = filePath;
                        imgItemInfo.index = 4;
                        localItemInfos.add(imgItemInfo);
						WallpaperBean wallpaperBean = new WallpaperBean();
						wallpaperBean.setPath(filePath);
						wallpaperBean.setIsDownload(true);
						mWallpaperBeans.add(wallpaperBean);
                    }
                }
            }
        }
        // count is changed in the loop, so it is copied into a value the main-thread runnable can
        // capture.
        int layoutCount = count;
        ThemeThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                // If the activity has died before this runs, the results are dropped.
                if (Utilities2.isActivityAlive(activity)) {
                    // The header position equals the preset count; with 5 presets, rows 0 to 4 are
                    // presets and the downloaded title sits at position 5.
                    activity.wallpaperAdapter.setHeaderPosition(layoutCount);
                    // Old contents are replaced rather than merged, so running the load again does
                    // not duplicate rows.
                    if (!activity.items.isEmpty()) {
                        activity.items.clear();
                    }
                    if (!activity.wallpaperBeans.isEmpty()) {
                        activity.wallpaperBeans.clear();
                    }
                    activity.items.addAll(localItemInfos);
                    activity.wallpaperBeans.addAll(mWallpaperBeans);

                    activity.wallpaperAdapter.notifyDataSetChanged();
                    activity.wallpaperAdapter.setLocalWallpapers(activity.wallpaperBeans);
                    activity.showLoading(false);
                    // List exposure is reported only when the screen was not reached by an
                    // internal jump.
                    if (!activity.internalJump) {
                        activity.reportListExposure();
                    }
                }
            }
        });
    }
}
