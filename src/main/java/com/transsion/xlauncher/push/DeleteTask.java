/*
 * Runs as a Runnable that deletes, in one batch on the push provider, the data table rows whose
 * ids are listed.
 */
package com.transsion.xlauncher.push;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.net.Uri;

import java.util.ArrayList;

import app.log.AppLog;

class DeleteTask implements Runnable {

    final PushHelperDiscovery helper;
    final ArrayList ids;

    DeleteTask(PushHelperDiscovery helper, ArrayList ids) {
        this.helper = helper;
        this.ids = ids;
    }

    @Override
    public void run() {
        ContentResolver resolver = this.helper.context.getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        int i = 0;

        for (int size = this.ids.size(); i < size; ++i) {
            Uri uri = PushProvider.buildDataUri(
                    (long) (Integer) this.ids.get(i));

            operations.add(ContentProviderOperation.newDelete(uri).build());
        }

        try {
            resolver.applyBatch(PushProvider.AUTHORITY, operations);
        } catch (Exception e) {
            AppLog.error("PushHelper--deleteInDatabase: " + e);
        }
    }
}
