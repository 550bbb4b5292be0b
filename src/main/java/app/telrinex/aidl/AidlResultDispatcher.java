package app.telrinex.aidl;

import app.telrinex.loader.TelrinexLoader;
import app.integration.telrinex.ai.game.GamePredictCandidateInfo;

import java.util.function.Consumer;

/**
 * AIDL-path twin of GameResultDispatcher. It parses the raw string once per listener and passes
 * the result on.
 */
public final class AidlResultDispatcher implements Consumer {
    public final String result;

    /**
     * parse the result and pass it to the listener
     *
     * @param listener TelrinexLoader.GameResultListener
     */
    @Override
    public final void accept(Object listener) {
        // A listener that is not a GameResultListener throws ClassCastException.
        String result = this.result;
        ((TelrinexLoader.GameResultListener) listener).onGameResult(GamePredictCandidateInfo.parse(result));
    }

    /**
     * @param result raw gamePredict result
     */
    public AidlResultDispatcher(String result) {
        this.result = result;
    }
}
