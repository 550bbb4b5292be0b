/*
 * Works as a FileFilter only for its side effect. For each entry that listFiles visits, accept
 * adds the file to the shared list when its last extension is .jpg, .jpeg, .webp or .png in any
 * case, so "a.tar.PNG" matches. For an extensionless directory it runs listFiles again with a new
 * filter over the same list.
 */
package com.transsion.theme.videoshow;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

// Adds image files to the list, descending into directories whose names have no extension
class ImageFileFilter implements FileFilter {
    final ArrayList files;

    ImageFileFilter(ArrayList files) {
        this.files = files;
    }

    @Override
    public boolean accept(File file) {
        String path = file.getName();
        int lastDot = path.lastIndexOf('.');
        if (lastDot != -1) {
            String filename = path.substring(lastDot);
            if (filename.equalsIgnoreCase(".jpg")
                    || filename.equalsIgnoreCase(".jpeg")
                    || filename.equalsIgnoreCase(".webp")
                    || filename.equalsIgnoreCase(".png")) {
                files.add(file);
            }
        } else {
            if (file.isDirectory()) {
                file.listFiles(new ImageFileFilter(files));
            }
        }
        // Returning false leaves listFiles' own result empty, so the list is the only output.
        return false;
    }
}
