/*
 * Keeps the recent-apps list from the host proxy and hands it to cards. connectServer() reads the
 * list synchronously, while the callback form starts a RecentAppsTask on the handler thread, which
 * can report back through updateRecentApps. Both paths replace the contents of one list that
 * getData also returns.
 */
package app.card;

import android.content.Context;

import com.google.android.libraries.launcherclient.RecentAppInfo;
import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.main.HostProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.ZLog;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentAppDataModel extends BaseDataModel {

    /**
     * A single list that is only ever cleared and refilled, never replaced, so callers of getData
     * or connectServer hold a live view that later refreshes change.
     */
    private List<RecentAppInfo> recentAppList;

    public RecentAppDataModel() {
        this.recentAppList = new ArrayList<>();
    }

    @Override
    public Object connectServer() {
        ZeroScreenProxy manager = ZeroScreenProxyImpl.sZeroScreenManager;
        if (manager != null) {
            HostProxy hostProxy = manager.getHostProxyImpl();
            if (hostProxy != null) {
                List<RecentAppInfo> tempList = hostProxy.getRecentAppsData();
                // A null or empty result from the host keeps the previous contents rather than
                // clearing them.
                if (tempList != null && !tempList.isEmpty()) {
                    recentAppList.clear();
                    recentAppList.addAll(tempList);
                }
            }
        }
        ZLog.d("RecentAppCardView", CommonUtils.newBuilderWithString("initDatas connectServer mRecentAppInfoList=: ").append(recentAppList).toString());
        return recentAppList;
    }

    @Override
    public Object getData() {
        return recentAppList;
    }

    @Override
    public <T> void connectServer(Context context, IDataCallBack<T> callBack) {
        ZeroScreenProxy manager = ZeroScreenProxyImpl.sZeroScreenManager;
        if (manager != null) {
            HostProxy hostProxy = manager.getHostProxyImpl();
            if (hostProxy != null) {
                // When the manager or host proxy is missing, nothing is scheduled and the callback
                // is never called.
                ThreadUtils.runOnHandlerThread(new RecentAppsTask(this, hostProxy, callBack));
            }
        }
    }

    public void updateRecentApps(List<RecentAppInfo> recentAppInfoList, IDataCallBack callBack) {
        // Null or empty input changes nothing and skips the callback, so a callback waiting on
        // this never hears about an empty list.
        if (recentAppInfoList != null && !recentAppInfoList.isEmpty()) {
            recentAppList.clear();
            recentAppList.addAll(recentAppInfoList);
            if (callBack != null) {
                callBack.getDataSuccess(recentAppInfoList);
            }
        }
    }
}
