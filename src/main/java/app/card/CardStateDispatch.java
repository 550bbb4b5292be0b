/*
 * Turns one card-state change into a message for the model's handler. A removal posts code 3 with
 * the card id in arg1. An update or add first fetches the card from the manager and converts it
 * through transformCard, then posts code 1 or 2 with the result. It reads the model's
 * package-private cardManager and handler and does nothing while either is null.
 */
package app.card;

import android.os.Message;

import com.bravotix.zeroscreen.bean.TelrinexConfigCard;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.telrinex.cardtemplate.card.TemplateTelrinexCard;
import com.transsion.telrinex.cardtemplate.state.TelrinexCardState;

class CardStateDispatch implements Runnable {
	final TelrinexCardModel model;
    final TelrinexCardState state;
    CardStateDispatch(TelrinexCardModel model,TelrinexCardState state){
 this.model = model;
    	this.state = state;
    }
    	@Override
    	public void run() {
    		if (model.cardManager == null || model.handler == null) {
    			return;
    		}
    
    		ZLog.d("TelrinexCardModel", "transformTemplateCard, " + state);
    		if (state.isRemove()) {
                Message cardRemove = model.handler.obtainMessage(3);
                // The long id is narrowed to int to fit arg1, and CardHandler matches it against
                // each cached card's int cardId.
                cardRemove.arg1 = (int) state.getTelrinexCardId();
                model.handler.sendMessage(cardRemove);
            } else {
                long cardId = state.getTelrinexCardId();
                TemplateTelrinexCard templateTelrinexCard = model.cardManager.getCard(cardId);
                TelrinexConfigCard telrinexCard = model.transformCard(templateTelrinexCard);
                // A rejected conversion drops the event, so the handler never hears of it.
                if (telrinexCard == null) return;
                if (state.isUpdate()) {
                    Message updateMessage = model.handler.obtainMessage(1);
                    updateMessage.obj = telrinexCard;
                    model.handler.sendMessage(updateMessage);
                } else if (state.isAdd()) {
                    Message addMessage = model.handler.obtainMessage(2);
                    addMessage.obj = telrinexCard;
                  
                    model.handler.sendMessage(addMessage);
                } else if (state.isPriorityUpdate()) {
                    
                }
            }
    	}
    }
