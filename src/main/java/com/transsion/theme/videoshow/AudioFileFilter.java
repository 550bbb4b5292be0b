package com.transsion.theme.videoshow;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

// Adds audio files to the list, descending into directories whose names have no extension
class AudioFileFilter implements FileFilter {
    final ArrayList files;

    AudioFileFilter(ArrayList files) {
        this.files = files;
    }

    /**
     * Always returns false, so matches reach the caller only through the shared list.
     * "song.v2.OGG" matches through its last dot.
     */
    @Override
    public boolean accept(File file) {
        String path = file.getName();
        int lastDot = path.lastIndexOf('.');
        if (lastDot != -1) {
            String filename = path.substring(lastDot);
            if (filename.equalsIgnoreCase(".mp3") || filename.equalsIgnoreCase(".ogg")) {
                files.add(file);
            }
        } else {
            // Allow recursion
            if (file.isDirectory()) file.listFiles(new AudioFileFilter(files));
        }
        return false;
    }
}
