/*
 * Worker thread that scans the DIY directory for .zth archive files and posts the list to the
 * activity's handler as message 1.
 */
package com.transsion.theme.local.view;

import android.os.Message;

import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.theme.model.ThemeUtils;

import java.io.File;
import java.util.ArrayList;

class ZthFileScanThread extends Thread {
    private ArrayList<File> zthFiles;
    final DIYZipActivity activity;
    String suffix = ".zth";

    ZthFileScanThread(DIYZipActivity activity, String name) {
        super(name);
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        try {
            zthFiles = new ArrayList<>();
            File storeFile = new File(ThemeUtils.getDiyDir(activity));
            File[] files = storeFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    // A file is kept only if it is not hidden, not a directory, ends in .zth and
                    // passes the archive check. A hidden file, or a .zth file that fails the
                    // archive check, is skipped.
                    if (!file.isHidden() && !file.isDirectory() && file.getPath().endsWith(suffix) && FileUtil.isArchiveFile(file)) {
                        // Duplicate File entries are added only once.
                        if (!zthFiles.contains(file)) {
                            zthFiles.add(file);
                        }
                    }
                }
            }
            // The message is still sent when the directory cannot be listed, carrying an empty
            // list. Any exception skips the message entirely.
            Message msg = activity.handler.obtainMessage();
            msg.what = 1;
            msg.obj = zthFiles;
            msg.sendToTarget();
        } catch (Exception e) {
            // ignore
        }
    }
}
