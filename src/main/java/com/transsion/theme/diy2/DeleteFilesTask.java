/*
 * When run, deletes each path string in the list given at construction, files outright and
 * directories with all their contents, through EasyDiyUtils.deleteRecursively.
 */
package com.transsion.theme.diy2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

class DeleteFilesTask implements Runnable {
    final ArrayList paths;

    DeleteFilesTask(ArrayList arrayList) {
        this.paths = arrayList;
    }

    @Override
    public void run() {
        Iterator it = this.paths.iterator();
        while (it.hasNext()) {
            EasyDiyUtils.deleteRecursively(new File((String) it.next()));
        }
    }
}
