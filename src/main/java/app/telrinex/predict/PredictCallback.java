/*
 * Receives messages from a publish-subscribe channel and treats each payload as a raw prediction
 * string. Each string goes to every registered game result listener through a
 * GameResultDispatcher, which parses it into a GamePredictCandidateInfo.
 */
package app.telrinex.predict;

import com.transsion.apiinvoke.subscribe.MessageListener;
import com.transsion.apiinvoke.subscribe.Publisher;
import com.transsion.telrinex.util.TelrinexLog;

import app.telrinex.loader.TelrinexLoader;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

public class PredictCallback implements MessageListener {

    /**
     * TelrinexLoader.GameResultListener
     */
    private Collection<TelrinexLoader.GameResultListener> listeners = new HashSet<>();

    @Override
    public void onMessage(Publisher publisher, Serializable serializable) {
        TelrinexLog.debug("GamePredictCallback",
                "matcher " + publisher.getMatcher());
        // The payload must be a String; any other Serializable throws ClassCastException here.
        String predictResult = (String) serializable;
        TelrinexLog.debug("GamePredictCallback",
                "content " + predictResult);
        listeners.forEach(new GameResultDispatcher(predictResult));
    }
}
