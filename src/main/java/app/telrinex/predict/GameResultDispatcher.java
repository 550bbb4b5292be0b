package app.telrinex.predict;

import app.telrinex.loader.TelrinexLoader;
import app.integration.telrinex.ai.game.GamePredictCandidateInfo;

import java.util.function.Consumer;

/**
 * Consumer handed to forEach over a listener set. Every listener gets its own result parsed from
 * the same raw string.
 */
public final class GameResultDispatcher implements Consumer {
    public final String predictResult;

    /**
     * parse the predict result and pass it to the listener
     *
     * @param listener TelrinexLoader.GameResultListener
     */
    @Override
    public final void accept(Object listener) {
        // Throws ClassCastException if the element is not a GameResultListener.
        String predictResult = this.predictResult;
        ((TelrinexLoader.GameResultListener) listener).onGameResult(GamePredictCandidateInfo.parse(predictResult));
    }

    /**
     * @param predictResult raw predict result
     */
    public GameResultDispatcher(String predictResult) {
        this.predictResult = predictResult;
    }
}
