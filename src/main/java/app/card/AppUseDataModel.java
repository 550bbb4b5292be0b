/*
 * Loads today's per-app usage for card 1002 and delivers it to up to two listeners. connectServer
 * stores each listener as a weak reference, putting a SmartSceneHelper.SmartHelperCallBack in the
 * scene slot and any other listener in the card slot. It then marks the shared AppUseInfoBean
 * invalid or valid from the ignore-day setting and schedules queryTodayUsage on a handler thread.
 * That query builds named entries and a summed time, then posts onUsageLoaded to the main thread,
 * which updates the bean and notifies the listeners. The same bean instance is reused across calls
 * and is what getData returns.
 */
package app.card;

import android.content.Context;

import com.bravotix.zeroscreen.base.BaseCardView;
import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.bean.AppUsageNameInfo;
import com.bravotix.zeroscreen.bean.AppUseInfoBean;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.main.SmartSceneHelper;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.transsion.telrinex.living.AppUsageInfo;
import com.transsion.telrinex.living.TelrinexLivingManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppUseDataModel extends BaseDataModel {

    private static final String TAG = "AppUseDataModel";
    private AppUseInfoBean useInfo ;
    private Context context;
    /**
     * Held weakly, so this model does not keep listeners alive; a listener that has been collected
     * simply gets no notification.
     */
    private WeakReference<IDataCallBack> callback;
    private WeakReference<IDataCallBack> sceneCallback;

    public AppUseDataModel(Context context) {
        this.context = context;
        useInfo = new AppUseInfoBean(0L);
        useInfo.cardId = 1002;
    }

    /**
     * Runs on the handler thread. If the manager call throws, todayAppUsage stays null, so an
     * empty list and a total of 0 are still posted.
     */
    public void queryTodayUsage() {

        ArrayList<AppUsageNameInfo> resultList = new ArrayList<>();
        TelrinexLivingManager manager = null;
        List<AppUsageInfo> todayAppUsage = null;
        try {
            manager = TelrinexLivingManager.getInstance(context);
            todayAppUsage = manager.getTodayAppUsage();
        } catch (Exception e) {
            ZLog.e(TAG, "Failed to invoke getTodayAppUsage " + e);
            ZLog.e(TAG, "getTodayAppUsage TelrinexLiving" + manager);
        }

        int totalElapsedTime = 0;
        if (todayAppUsage != null) {
            for (int i = 0; i < todayAppUsage.size(); i++) {
                AppUsageInfo bean = todayAppUsage.get(i);
                if (bean == null) {
                    continue;
                }

                String appName = Utils.getAppNameFromPackage(context, bean.packageName);

                // Entries whose package yields no app name are dropped and not counted in the
                // total. For example, named entries of 60000 and 30000 ms plus one unnamed entry
                // give 90000.
                if (appName == null || appName.length() == 0) {
                    continue;
                }

                AppUsageNameInfo info = new AppUsageNameInfo();
                info.setAppUsageInfo(bean);
                info.setAppNameFromPakcage(appName);
                resultList.add(info);

                totalElapsedTime += todayAppUsage.get(i).totalTimeMillis;
            }
        }
        // An effectively final copy is needed for the lambda below.
        int finalTotalElapsedTime = totalElapsedTime;
        ThreadUtils.runOnMainThread(() -> onUsageLoaded(resultList, finalTotalElapsedTime));
    }

    public void onUsageLoaded(List resultList , int totalElapsedTime) {

        ZLog.d(TAG, "getAppUseDataCompeleted resultList = " + resultList);
        // An empty list or a zero total leaves the bean's earlier values in place rather than
        // clearing them.
        if (!resultList.isEmpty()) {
            useInfo.setTodayAppUsage(resultList);
            ZLog.d(TAG, "getAppUseDataCompeleted size = " + resultList.size());
        }
        if (totalElapsedTime != 0){
            useInfo.setUserScreenOnTime(totalElapsedTime);
        }

        if (sceneCallback != null) {
            IDataCallBack sceneHelperCallBack = sceneCallback.get();
            // The instanceof check is also false when the weak referent was cleared, so a null
            // listener is skipped.
            if (sceneHelperCallBack instanceof SmartSceneHelper.SmartHelperCallBack) {
                SmartSceneHelper.SmartHelperCallBack smartHelperCallBack
                        = (SmartSceneHelper.SmartHelperCallBack) sceneHelperCallBack;
                // The scene listener hears about an empty result through removeCard with the
                // bean's own id; the card listener is only told on non-empty results.
                if (resultList.isEmpty()){
                    smartHelperCallBack.removeCard(1002);
                } else {
                    smartHelperCallBack.getDataSuccess(useInfo);
                }
            }
        }

        if (callback != null && !resultList.isEmpty()) {
            IDataCallBack cardCallBack = callback.get();
            if (cardCallBack != null) {
                cardCallBack.getDataSuccess(useInfo);
            }
        }
    }

    @Override
    public Object getData() {
        return useInfo;
    }

    @Override
    public Object connectServer() {
        // The no-argument overload does no work and returns a boxed 0.
        return 0;
    }

    @Override
    public <T> void connectServer(Context context, IDataCallBack<T> callback) {
        ZLog.d(TAG, "connectServer...");
        if (callback instanceof SmartSceneHelper.SmartHelperCallBack) {
            this.sceneCallback = new WeakReference<>(callback);
        } else {
            this.callback = new WeakReference<>(callback);
        }
        // When isIgnoreDay is true for this key the bean is marked invalid; otherwise it is made
        // valid and the key is overwritten with -1. The usage query is scheduled in both cases.
        if (isIgnoreDay(BaseCardView.SMART_SCENE_APPUSE_IGNORE_DAY)) {
            useInfo.setInvalid();
        } else {
            useInfo.resetValid();
            ZsSpUtil.putIntApply(BaseCardView.SMART_SCENE_APPUSE_IGNORE_DAY, -1);
        }

        ThreadUtils.runOnHandlerThread(this::queryTodayUsage);
    }
}
