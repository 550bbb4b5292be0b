/*
 * Holds a loader interface alongside a context and defines GameListenerStub, the binder callback
 * reached through GameCallbackStub.onTransact for transaction code 1. On each call the raw result
 * string is logged and handed to every listener in the stub's set through an AidlResultDispatcher,
 * which parses it into a GamePredictCandidateInfo.
 */
package app.telrinex.aidl;

import android.content.Context;
import android.os.RemoteException;

import app.telrinex.loader.GameCallbackStub;
import app.telrinex.loader.TelrinexLoader;
import app.telrinex.loader.LoaderInterface;
import app.integration.telrinex.ai.base.ContextHolder;

import com.transsion.telrinex.util.TelrinexLog;

import java.util.Collection;
import java.util.HashSet;

public class AidlGameService extends ContextHolder {

    private final LoaderInterface loader;

    /**
     * 初始化游戏算法服务
     *
     * @param loader loader
     */
    public AidlGameService(LoaderInterface loader, Context context) {
        super(context);
        new GameListenerStub();
        this.loader = loader;
    }

    public static class GameListenerStub extends GameCallbackStub {

        /**
         * TelrinexLoader.GameResultListener
         */
        private Collection<TelrinexLoader.GameResultListener> listeners = new HashSet<>();

        /**
         * 游戏预测结果变更回调
         *
         * @param result     预测结果
         */
        public void onPredictGameResultChange(String result) throws RemoteException {
            TelrinexLog.debug("AidlGameAlgorithmService",
                    "onPredictGameResultChange get " + result);
            TelrinexLog.debug("AidlGameAlgorithmService",
                    "GameListener " + listeners.size());
            // Listeners are notified in HashSet iteration order, which is unspecified.
            listeners.forEach(new AidlResultDispatcher(result));
        }
    }
}
