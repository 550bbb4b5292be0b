/*
 * Shared UploadCallback instance that adds no members of its own; the constructor is private.
 */
package com.transsion.athena.task;

import com.transsion.athena.data.anateh.EventStore;

public final class EmptyCallback implements EventStore.UploadCallback {

    public static final EmptyCallback INSTANCE = new EmptyCallback();

    private EmptyCallback() {}

}
