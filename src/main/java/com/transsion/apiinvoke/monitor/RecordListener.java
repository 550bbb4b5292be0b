/*
 * Receives a record when its call starts and again when it finishes.
 */
package com.transsion.apiinvoke.monitor;

public interface RecordListener {

    void onRecordStarted(final RecordItem item);

    void onRecordFinished(final RecordItem item);

}
