/*
 * Contract through which the host drives the zero screen. It covers activity lifecycle forwarding,
 * activity and permission results, entering and leaving the zero screen, and view creation through
 * initView and getPreView. It also covers card model lookup by id and queries about toggles,
 * dialogs, theme, time and protocol state.
 */
package com.bravotix.zeroscreen.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import app.card.SubscriptionDataManager;
import com.bravotix.zeroscreen.base.BaseDataModel;

public interface ZeroScreenProxy {

    void onThemeResUpdated();

    WindowManager.LayoutParams getWindowParams();

    void queryTelrinexCardDescriptions(SubscriptionDataManager.SubscriptionCallback callback);

    void setTotalToggle(boolean toggle);

    boolean getTotalToggle();

    /**
     * 是否处于零屏内
     */
    boolean isInZeroScreen();

    void updateMemoryPercentFromLauncher(float memoryPercent);

    boolean cancelGdprDialog();

    HostProxy getHostProxyImpl();

    void enterZeroScreen();

    void exitZeroScreen();

    void onActivityResume();

    void onActivityStop();

    void onDestroy();

    View getPreView();

    boolean getTelrinexSceneSwitch();

    boolean isGdprDialogShowing();

    boolean isProtocolUpdate();

    int getProtocolVersion();

    View initView();

    boolean isInitViewFinish();

    void refreshNews();

    void OnEnterImmediately();

    void onActivityCreate();

    void onActivityPause();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    BaseDataModel getCardModel(int cardId);

    void onTimeChange();

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);

    void cancelDialog();

    void refreshStatusBarBg();

    void updateInsets();

    /**
     * Receives a Context, despite the parameter name.
     */
    void onDisplayConfigChanged(Context newConfig);

    void updateVisibleProgress(float progress);

    void loadAppData();

    void onActivityStart();
}
