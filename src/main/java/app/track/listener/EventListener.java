/*
 * Declares six callbacks that implementers receive, carrying AthenaEvent, EventRecord or plain
 * values; no call order is fixed here.
 */
package app.track.listener;

import com.transsion.athena.data.AthenaEvent;

import app.track.data.EventRecord;

public interface EventListener {
    void onCompleted(long l, int i, String str);

    void onError(String str);

    void onEventCached(AthenaEvent athenaEvent, int i);

    void onEventSent(AthenaEvent athenaEvent);

    void onResponse(EventRecord eventRecord);

    void onStart();
}
