/*
 * Replaces the cached discovery rows for one position type in a single provider batch. The batch
 * holds a delete of the rows whose postionType matches, then one insert per ProgramData in the
 * list, each row filled by that item's onAddDiscoverToDatabase. Because the delete is queued
 * first, the new list replaces the old rows rather than adding to them, and an empty list only
 * clears that position. A failing batch is logged and swallowed, so the code that runs this task
 * gets no signal of failure.
 */
package com.transsion.xlauncher.push;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import com.transsion.xlauncher.push.bean.ProgramData;

import app.log.AppLog;

import java.util.ArrayList;
import java.util.List;

class DiscoverySaveTask implements Runnable {
    final int sourceType;
    final int positionType;
    final List programs;
    final PushHelperDiscovery helper;

    DiscoverySaveTask(PushHelperDiscovery helper, int positionType, List programs, int sourceType) {
        this.helper = helper;
        this.positionType = positionType;
        this.programs = programs;
        this.sourceType = sourceType;
    }

    @Override
    public void run() {
        ContentResolver cr = this.helper.context.getContentResolver();
        final ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // The delete goes to the entertaincenter path with id -1; which rows it removes is set
        // only by the selection on the next line.
        String uriString = "content://" + PushProvider.AUTHORITY + "/" + "entertaincenter" + "/" + -1L;
        // The position type is bound as text through String.valueOf to match the postionType
        // column.
        operationList.add(ContentProviderOperation.newDelete(Uri.parse(uriString)).withSelection("postionType =? ", new String[]{String.valueOf(positionType)}).build());
        int size = this.programs.size();
        for (int i = 0; i < size; i++) {
            // The list is raw, so each element is cast; a non-ProgramData element throws before
            // applyBatch runs, so nothing is deleted.
            ProgramData programData = (ProgramData) this.programs.get(i);
            ContentValues values = new ContentValues();
            programData.onAddDiscoverToDatabase(values, this.positionType, this.sourceType);
            operationList.add(ContentProviderOperation.newInsert(PushProvider.ENTERTAIN_URI).withValues(values).build());
        }
        try {
            // Operations are applied in list order, so the delete runs before every insert.
            cr.applyBatch(PushProvider.AUTHORITY, operationList);
            AppLog.debug("PushHelper--PushHelperDiscovery.saveBannerData()-- success finalList.size()->" + this.programs.size());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PushHelper--", "PushHelperDiscovery.addDiscoveryToCache: " + e.getMessage());
        }
    }
}
