package com.transsion.athena.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The analytics SDK's event files: "f_<appId>-<n>" (and "r_" for retried ones) in one directory.
 */
public class FileUtils {

    public static List<File> listAllFiles(String path) {
        File[] files = new File(path).listFiles();
        List<File> list = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    /** The f_/r_ files of one app id, oldest name first. */
    public static List<File> listFiles(String path, long appId) {
        List<File> list = new ArrayList<>();
        for (File file : listAllFiles(path)) {
            String name = file.getName();
            if (name.startsWith("f_" + appId + "-") || name.startsWith("r_" + appId + "-")) {
                list.add(file);
            }
        }
        File[] sorted = list.toArray(new File[0]);
        Arrays.sort(sorted, (a, b) -> a.getName().compareTo(b.getName()));
        return Arrays.asList(sorted);
    }

    public static boolean deleteFile(Context context, File file) {
        return file.delete();
    }

    public static void deleteDir(Context context, String path) {
        File dir = new File(path);
        for (File file : listAllFiles(path)) {
            file.delete();
        }
        dir.delete();
    }
}
