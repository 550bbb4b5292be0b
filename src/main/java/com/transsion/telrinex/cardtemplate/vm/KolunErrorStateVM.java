package com.transsion.telrinex.cardtemplate.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.transsion.telrinex.cardtemplate.state.TelrinexErrorState;

/**
 * Holds the latest error reported by the card services for its observers.
 */
public class KolunErrorStateVM extends ViewModel {
    private final MutableLiveData<TelrinexErrorState> errorStateLD = new MutableLiveData<>();

    public LiveData<TelrinexErrorState> getErrorStateLD() {
        return errorStateLD;
    }

    public void setLiveData(TelrinexErrorState state) {
        KolunServiceStateVM.publish(errorStateLD, state);
    }
}
