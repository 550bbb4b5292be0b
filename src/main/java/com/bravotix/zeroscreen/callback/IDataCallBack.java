package com.bravotix.zeroscreen.callback;

/**
 * Result of a data request: the data on success, or an error code or message on failure.
 */
public interface IDataCallBack<T> {

    void getDataSuccess(T data);

    void getDataFailed(int errorCode);

    void getDataFailed(String errorMsg);
}
