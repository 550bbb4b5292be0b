/*
 * Process-wide entry point that picks an OxygenLoader backend and forwards list queries and
 * listener registration to it. getInstance creates the single instance with double-checked
 * locking. On later calls it rebuilds the backend whenever the current one is missing or reports
 * that it is not connected.
 */
package app.telrinex.loader;

import android.content.Context;
import android.util.Log;

import app.telrinex.aidl.AidlTelrinexLoader;
import app.integration.telrinex.ai.contract.OxygenLoader;
import app.integration.telrinex.ai.game.GamePredictCandidateInfo;
import app.telrinex.loader2.OxygenTelrinexLoader;

public class TelrinexLoader {

    /**
     * volatile makes the fully constructed instance visible to threads that read it outside the
     * lock in getInstance.
     */
    private volatile static TelrinexLoader instance;
    private Context context;
    private OxygenLoader loader;

    private TelrinexLoader(Context context) {
        this.context = context;
        initLoader();
    }

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored,
     * including when the backend is rebuilt.
     */
    public static TelrinexLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (TelrinexLoader.class) {
                if (instance == null) {
                    instance = new TelrinexLoader(context);
                }
            }
        } else if (instance.loader == null || !instance.loader.isConnected()) {
            //reset loader
            instance.initLoader();
        }

        return instance;
    }

    /**
     * Tries OxygenTelrinexLoader first, then AidlTelrinexLoader. If neither connects, the unconnected
     * AIDL loader is kept and the next getInstance call retries.
     */
    private synchronized void initLoader() {
        // Runs under the instance lock, so concurrent getInstance calls rebuild the backend one at
        // a time.
        loader = new OxygenTelrinexLoader(context);
        if (loader.isConnected()) {
            Log.d("TelrinexLoader", "OxygenTelrinexLoader succ");
            return;
        } else {
            Log.d("TelrinexLoader", "OxygenTelrinexLoader fail");
        }
        // fall back to the AIDL loader
        loader = new AidlTelrinexLoader(context);
        if (loader.isConnected()) {
            Log.d("TelrinexLoader", "AidlTelrinexLoader succ");
        } else {
            Log.d("TelrinexLoader", "AidlTelrinexLoader fail");
        }
    }

    /**
     * The constructor runs initLoader, so loader is non-null once getInstance returns; an
     * unconnected AIDL backend returns null here.
     */
    public String getSortedApplications() {
        return loader.getSortedInstalledApplications();
    }

    /**
     * 填充已安装应用列表结果变更回调
     */
    public boolean registerListener(ListChangeListener listener) {
        return loader.registerListener(listener);
    }

    public boolean unregisterListener(ListChangeListener listener) {
        return loader.unregisterListener(listener);
    }

    /**
     * 填充已安装应用列表结果变更回调
     */
    public interface ListChangeListener {
        public void onSortedApplicationsChanged(String pkgName, long timeStamp);
    }

    /**
     * 游戏预测结果回调
     */
    public interface GameResultListener {
        public void onGameResult(GamePredictCandidateInfo candidate);
    }

}
