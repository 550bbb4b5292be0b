package com.bravotix.zeroscreen.hrbird;

/**
 * Native methods every page may call.
 */
public interface ICommonNativeInterface {

    void jumpToTargetPage(String method, String args);
}
