/*
 * Turns a SparseArray of EventEntry values into a list, in the array's ascending key order, and
 * passes it to AthenaManager.handleEvents.
 */
package com.transsion.athena.dispatch;

import android.util.SparseArray;

import com.transsion.athena.config.EventEntry;
import com.transsion.athena.data.anateh.ResultCallback;
import com.transsion.athena.manager.AthenaManager;

import java.util.ArrayList;

public final class EventListListener implements ResultCallback {


    @Override
    public void onResult(Object result) {
        SparseArray eventListArr = (SparseArray) result;
        // Sized to the array up front; each value is cast, so a value that is not an EventEntry
        // throws ClassCastException.
        ArrayList<EventEntry> eventList = new ArrayList<>(eventListArr.size());
        for (int i = 0; i < eventListArr.size(); i++) {
            eventList.add((EventEntry) eventListArr.valueAt(i));
        }

        AthenaManager.getInstance().handleEvents(eventList);
    }

    public static final EventListListener instance = new EventListListener();
    private EventListListener() {}
}
