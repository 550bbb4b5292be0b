/*
 * Sorts directories ahead of regular files. Two directories or two files are ordered by name with
 * String.compareTo, which is case-sensitive, so "B" comes before "a".
 */
package com.transsion.theme.local.view;

import java.io.File;
import java.util.Comparator;

class FileComparator implements Comparator {

    FileComparator(WallpaperSettingActivity wallpaperSettingActivity) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        File file1 = (File) o1;
        File file2 = (File) o2;
        return (file1.isDirectory() && file2.isFile()) ? -1 : (file1.isFile() && file2.isDirectory()) ? 1 : file1.getName().compareTo(file2.getName());
    }
}
