package com.transsion.telrinex.cardtemplate.vm;


import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.transsion.telrinex.cardtemplate.state.TelrinexCardState;
import com.transsion.telrinex.cardtemplate.state.TelrinexSubscriptionState;

/**
 * Holds the latest card state and subscription state of a card stub for its observers.
 */
public class KolunCardStubVM extends ViewModel {
    private final MutableLiveData<TelrinexCardState> cardStateLD = new MutableLiveData<>();
    private final MutableLiveData<TelrinexSubscriptionState> subscribeStateLD = new MutableLiveData<>();

    public LiveData<TelrinexCardState> getCardStateLD() {
        return cardStateLD;
    }

    public LiveData<TelrinexSubscriptionState> getSubscribeStateLD() {
        return subscribeStateLD;
    }

    public void setLiveData(TelrinexCardState state) {
        KolunServiceStateVM.publish(cardStateLD, state);
    }

    public void setStateLiveData(TelrinexSubscriptionState state) {
        KolunServiceStateVM.publish(subscribeStateLD, state);
    }
}
