/*
 * Logs the reason from error-state updates, used as a stateless singleton observer; only states
 * with a nonzero error code are logged, and a zero code is treated as no error.
 */
package app.card;

import androidx.lifecycle.Observer;

import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.telrinex.cardtemplate.state.TelrinexErrorState;

import app.util.CommonUtils;

/**
 * The constructor is private, so the shared INSTANCE is the only object, and it can be attached to
 * any number of observed sources.
 */
public final class CardErrorListener implements Observer {
    public static final CardErrorListener INSTANCE = new CardErrorListener();

    @Override
    public final void onChanged(Object value) {
        // Any value that is not a TelrinexErrorState throws ClassCastException here.
        TelrinexErrorState telrinexErrorState = (TelrinexErrorState) value;
        // An error code of 0 means success, so such updates produce no log line.
        if (telrinexErrorState.getErrorCode() != 0) {
            ZLog.d("TelrinexCardModel", CommonUtils.newBuilderWithString("错误：").append(telrinexErrorState.getReason()).toString());
        }
    }

    private CardErrorListener() {}
}
