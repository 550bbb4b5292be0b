/*
 * Reacts to card-state updates from the template library by choosing between a full refresh and a
 * per-state update. A state whose data is all ready refreshes every card on the delivering thread;
 * any other state is wrapped in a CardStateDispatch and run on the shared executor.
 */
package app.card;

import androidx.lifecycle.Observer;

import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.telrinex.cardtemplate.state.TelrinexCardState;

public final class CardStateListener implements Observer {
    /**
     * The model is fixed at construction and receives every refresh and dispatch this observer
     * triggers.
     */
    public final TelrinexCardModel model;

    public CardStateListener(TelrinexCardModel loadDataViewModel) {
        this.model = loadDataViewModel;
    }

    @Override
    public final void onChanged(Object value) {
        TelrinexCardModel model = this.model;
        // A value that is not a TelrinexCardState throws ClassCastException before anything is
        // logged.
        TelrinexCardState state = (TelrinexCardState) value;
        ZLog.d("TelrinexCardModel", "observeTemplateCardList, telrinexCardState: " + state.toString());
        if (state.isAllDataReady()) {
            ZLog.d("TelrinexCardModel", "observeTemplateCardList, telrinexCardState isAllDataReady");
            model.refreshAllCards();
        } else {
            ZLog.d("TelrinexCardModel", "transformTemplateCard");
            ZLog.d("TelrinexCardModel", "refreshSigleTelrinexCard::");
            // Partial states go off the delivering thread, so several dispatches can run after one
            // another or overlap, depending on the executor.
            Utils.getExecutor().execute(new CardStateDispatch(model, state));
        }
    }
}
