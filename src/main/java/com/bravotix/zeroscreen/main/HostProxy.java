/*
 * Declares the calls the zero screen makes into its host, the launcher or system UI. They cover
 * analytics events and user properties, starting activities and transitions, GDPR consent, memory
 * and recent-app data, insets and the overlay window. The interface holds no state, and the host
 * provides every behaviour. needShowZsGdpr is the only method marked for a worker thread.
 */
package com.bravotix.zeroscreen.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.WorkerThread;

import com.google.android.libraries.launcherclient.RecentAppInfo;

import java.util.List;

/**
 * 用于0屏调用launcher或SystemUi的方法，规范化调用目标
 */
public interface HostProxy {

    void postAthenaEvent(int eventType, String eventId, Bundle bundle);

    /**
     * The parameter named duratin is taken as it stands and passed with count alongside the event
     * id and feature.
     */
    void postAthenaCountEvent(int eventType, String eventId,
                              String feature, int count, int duratin);

    void postEvent(String eventID, Bundle bundle);

    void setUserProperty(String key, String value);

    void setCurrentScreen(Activity activity, String screenName, String screenClassOverride);

    /**
     * 设置Launcher高斯模糊的背景图
     */
    void setLauncherGaoSiBg();

    /**
     * 在Launcher中启动Activity
     */
    void startActivityInLauncher(View view, Intent intent);

    /**
     * 打开Launcher的搜索页
     */
    void startSearchActivityInLauncher();

    /** Starts the activity from the host; where the host can't return a result, none comes. */
    void startActivityForResult(Intent intent, int requestCode);

    void overridePendingTransition(int enterAnim, int exitAnim);

    void onZeroScreenInitFinish(ZeroScreenProxy zeroscreenProxy);

    @WorkerThread
    boolean needShowZsGdpr();

    void zsGdprAgree();

    void addSharpNewsWidget();

    boolean hasSharpNewsWidget();

    void zsGdprDisAgree();

    void updateMemoryPercentFromZeroScreen(float percent);

    float getMemoryRate();

    List<RecentAppInfo> getRecentAppsData();

    boolean isInMultiMode();

    /**
     * 获取Insets
     */
    Rect getInsets();

    WindowManager.LayoutParams getWindowParams();

    /**
     * 从Activity隐藏overlay
     */
    void hideOverlayFromActivity();

    /**
     * 获取overlay窗口
     */
    Window getOverlayWindow();
}
