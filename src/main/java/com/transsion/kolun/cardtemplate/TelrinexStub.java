/*
 * Fetches the service-state and error-state ViewModels from one ViewModelStoreOwner and pushes new
 * state values into their live data. Observers scoped to the same owner see each update.
 */
package com.transsion.kolun.cardtemplate;

import android.util.Log;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.transsion.kolun.cardtemplate.state.TelrinexErrorState;
import com.transsion.kolun.cardtemplate.state.TelrinexServiceState;
import com.transsion.kolun.cardtemplate.vm.KolunErrorStateVM;
import com.transsion.kolun.cardtemplate.vm.KolunServiceStateVM;

/**
 * 持有服务状态与错误状态的 ViewModel
 */
public class TelrinexStub {
    private static final String TAG = "TelrinexStub";
    private final KolunServiceStateVM mTelrinexServiceStateVM;
    private final KolunErrorStateVM mTelrinexErrorStateVM;

    public TelrinexStub(ViewModelStoreOwner viewModelStoreOwner) {
        // ViewModelProvider returns the instance already kept in the owner's store, so every stub
        // built on the same owner shares these two ViewModels.
        mTelrinexServiceStateVM = new ViewModelProvider(viewModelStoreOwner).get(KolunServiceStateVM.class);
        mTelrinexErrorStateVM = new ViewModelProvider(viewModelStoreOwner).get(KolunErrorStateVM.class);
    }

    /**
     * 获取侧边卡错误状态观察者
     */
    public KolunErrorStateVM getErrorStateVM() {
        return mTelrinexErrorStateVM;
    }

    /**
     * 获取侧边卡服务状态观察者
     */
    public KolunServiceStateVM getServiceStateVM() {
        return mTelrinexServiceStateVM;
    }

    /**
     * 设置错误状态
     *
     * @param errorState 错误状态
     */
    protected void setErrorState(TelrinexErrorState errorState) {
        // errorState must not be null, since toString is called on it before it is passed on.
        Log.i(TAG, "setErrorState: " + errorState.toString());
        mTelrinexErrorStateVM.setLiveData(errorState);
    }

    /**
     * 设置服务状态
     *
     * @param serviceState 服务状态
     */
    protected void setServiceState(TelrinexServiceState serviceState){
        // serviceState must not be null for the same reason.
        Log.i(TAG, "setServiceState: " + serviceState.toString());
        mTelrinexServiceStateVM.setLiveData(serviceState);
    }

}
