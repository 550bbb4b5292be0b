package com.bravotix.zeroscreen.callback;

/**
 * What the news center asks of the minus-one screen: clear the shown news, or show a failure.
 */
public interface IZeroScreenCallBack {

    void clearNewsDatas();

    void handleFailScenes(int sceneCode);
}
