/*
 * Result contract for list requests: onSuccess gets the items and the request's tag, and onError
 * gets only the tag.
 */
package com.transsion.flashapp.lobby.utils;

import java.util.List;

public interface ResultCallback {
    <T> void onSuccess(List<T> list, String tag);

    void onError(String tag);
}
