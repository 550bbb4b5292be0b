/*
 * Serves previously downloaded animation files from the clean directory. fetchFile scans the
 * directory on a ThreadPool thread for a file named like the URL's last segment, then delivers the
 * result on the main thread through the Handler. clear wipes the directory's files in the
 * background and drops pending deliveries. The md5 argument is not consulted.
 */
package com.transsion.xlauncher.clean.remote;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.transsion.launcher.LauncherLog;
import app.utils.ThreadPool;

import java.io.File;

public class CleanLocalSource implements CleanSource {

    private Handler handler;

    CleanLocalSource(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Descends into directories, deleting and logging each plain file; a null argument is ignored.
     */
    private void deleteRecursively(File file) {
        if (file == null) {
            return;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File innerFile : files) {
                deleteRecursively(innerFile);
            }
        } else {
            LauncherLog.info("XCleanLocalSource--delete file:" + file.getAbsolutePath());
            file.delete();
        }
    }

    /**
     * Returns the first file whose name equals fileName, deleting every file visited before it.
     * With listing [old.zip, anim.zip] and fileName anim.zip, old.zip is removed and anim.zip
     * returned. With no match, every visited file is deleted and null is returned.
     */
    private File findSuitFile(File[] files, String fileName) {
        File suitFile = null;
        for (File file : files) {
            if (TextUtils.equals(file.getName(), fileName)) {
                suitFile = file;
                LauncherLog.info("XCleanLocalSource--findSuitFile(), filePath="
                        + suitFile.getAbsolutePath());
                break;
            }

            boolean deleted = file.delete();
            if (deleted) {
                LauncherLog.info("XCleanLocalSource--findSuitFile(), delete invalid file.");
            }
        }

        return suitFile;
    }

    @Override
    public void clear() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                File cleanFileDir = new File(CleanRemoteHelper.cleanDir);
                if (cleanFileDir.exists()) {
                    deleteRecursively(cleanFileDir);
                }
            }
        });

        // Cancels results still queued on the main thread, so a callback from an earlier fetchFile
        // does not fire after clear.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void fetchFile(String remoteUrl, String remoteMd5, final FileCallback callback) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                File cleanFileDir = new File(CleanRemoteHelper.cleanDir);
                File suitFile = null;
                if (cleanFileDir.exists()) {
                    final File[] files = cleanFileDir.listFiles();
                    if (files != null && files.length > 0) {
                        String fileName = CleanRemoteHelper.fileNameOf(remoteUrl);
                        suitFile = findSuitFile(files, fileName);
                    }
                }

                final File finalFile = suitFile;
                // Results are always delivered on the main looper; a null callback discards them.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }

                        if (finalFile != null) {
                            callback.onFileReady(finalFile);
                        } else {
                            callback.onFailed("not found file.");
                        }
                    }
                });
            }
        });
    }
}
