/*
 * Collects files whose last extension is .mp4, .mov, .f4v, .flv, .3gp or .avi, ignoring case, into
 * one list shared by every nested filter. It recurses only into directories with no dot in their
 * name.
 */
package com.transsion.theme.videoshow;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

// Adds video files to the list, descending into directories whose names have no extension
class VideoFileFilter implements FileFilter {

    final ArrayList files;

    VideoFileFilter(ArrayList files) {
        this.files = files;
    }

    @Override
    public boolean accept(File file) {
        String pathName = file.getName();
        int lastDot = pathName.lastIndexOf('.');
        if (lastDot != -1) {
            String filename = pathName.substring(lastDot);
            if (filename.equalsIgnoreCase(".mp4")
                    || filename.equalsIgnoreCase(".mov")
                    || filename.equalsIgnoreCase(".f4v")
                    || filename.equalsIgnoreCase(".flv")
                    || filename.equalsIgnoreCase(".3gp")
                    || filename.equalsIgnoreCase(".avi")) {
                files.add(file);
                // Returning true also puts top-level matches into the array from listFiles.
                // Matches found while recursing appear only in the list.
                return true;
            }
        } else {
            if (file.isDirectory()) {
                file.listFiles(new VideoFileFilter(files));
            }
        }
        return false;
    }
}
