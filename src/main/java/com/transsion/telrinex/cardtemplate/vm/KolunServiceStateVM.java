package com.transsion.telrinex.cardtemplate.vm;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.transsion.telrinex.cardtemplate.state.TelrinexServiceState;

/**
 * Holds the latest connection state of the card services for its observers.
 */
public class KolunServiceStateVM extends ViewModel {
    private final MutableLiveData<TelrinexServiceState> serviceStateLD = new MutableLiveData<>();

    public LiveData<TelrinexServiceState> getServiceStateLD() {
        return serviceStateLD;
    }

    public void setLiveData(TelrinexServiceState state) {
        publish(serviceStateLD, state);
    }

    /**
     * Sets the value at once on the main thread; states from binder threads are posted to it.
     */
    static <T> void publish(MutableLiveData<T> liveData, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }
}
