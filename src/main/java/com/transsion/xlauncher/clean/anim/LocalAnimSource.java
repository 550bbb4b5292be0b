/*
 * Looks up a previously downloaded animation file in the animation directory. loadAnim runs the
 * directory scan on the launcher's background executor and posts the outcome through a Handler
 * bound to the main looper, so callbacks arrive on the main thread. clear deletes the stored files
 * in the background and drops results still queued on that Handler.
 */
package com.transsion.xlauncher.clean.anim;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.android.launcher3.Utilities;
import com.transsion.launcher.Logger;

import app.util.CommonUtils;

import java.io.File;

public class LocalAnimSource implements AnimLoader {

    /**
     * Bound to the main looper; every callback invocation is posted through it.
     */
    private Handler handler;

    LocalAnimSource(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Walks the tree depth-first and deletes each regular file; directories are only descended
     * into. A null argument returns at once.
     */
    private void deleteRecursive(File pointFile) {
        if (pointFile == null) {
            return;
        }
        if (pointFile.isDirectory()) {
            File[] childPointFiles = pointFile.listFiles();
            for (File childPointFile : childPointFiles) {
                deleteRecursive(childPointFile);
            }
        } else {
            Logger.logDebug(CommonUtils.newBuilderWithString("XCleanLocalSource--delete file:").append(pointFile.getAbsolutePath()).toString());
            pointFile.delete();
        }
    }

    @WorkerThread
    @Override
    public void loadAnim(String fileUrl, String fileMd5, FileCallback callback) {
        Runnable fileTask = new Runnable() {
            @Override
            public void run() {
                File animDirFile = new File(RemoteAnimHelper.animDir);
                if (animDirFile.exists()) {
                    final File[] localFiles = animDirFile.listFiles();
                    if (localFiles != null && localFiles.length > 0) {
                        File found = null;
                        // The wanted name is the URL's last path segment, e.g. a/b/anim.zip gives
                        // anim.zip.
                        String targetFileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
                        // Files scanned before the match that have other names are deleted as
                        // stale. The loop stops at the match, so files listed after it are kept.
                        for (File file : localFiles) {
                            if (TextUtils.equals(file.getName(), targetFileName)) {
                                found = file;
                                Logger.logDebug(CommonUtils.newBuilderWithString("XCleanLocalSource--findSuitFile(), filePath=")
                                        .append(found.getAbsolutePath()).toString());
                                break;
                            } else {
                                if (file.delete()) {
                                    Logger.logDebug("XCleanLocalSource--findSuitFile(), delete invalid file.");
                                }
                            }
                        }
                        final File targetFile = found;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null callback is tolerated; the result is then dropped.
                                if (null == callback) {
                                    return;
                                }
                                if (targetFile != null) {
                                    callback.onFileLoaded(targetFile);
                                } else {
                                    callback.onFailed("not found file.");
                                }
                            }
                        });
                        return;
                    }
                }
                // Reached when the directory is missing, empty or cannot be listed; the caller
                // still gets onFailed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null == callback) {
                            return;
                        }
                        callback.onFailed("not found file.");
                    }
                });
            }
        };
        Utilities.BACKGROUND_EXECUTOR.execute(fileTask);
    }

    @WorkerThread
    @Override
    public void clear() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                File animDirFile = new File(RemoteAnimHelper.animDir);
                if (animDirFile.exists()) {
                    deleteRecursive(animDirFile);
                }
            }
        };
        Utilities.BACKGROUND_EXECUTOR.execute(runnable);
        // Removing all pending messages cancels results already posted but not yet delivered. A
        // scan still running may post afterwards.
        handler.removeCallbacksAndMessages(null);
    }

}
