/*
 * Holds the error-state and service-state view models for one ViewModelStoreOwner and pushes new
 * states into their live data, logging each change. ViewModelProvider returns the instance already
 * stored for an owner, so holders built for the same owner share the same view models.
 */
package unnamed;

import android.util.Log;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.transsion.telrinex.cardtemplate.state.TelrinexErrorState;
import com.transsion.telrinex.cardtemplate.state.TelrinexServiceState;
import com.transsion.telrinex.cardtemplate.vm.KolunErrorStateVM;
import com.transsion.telrinex.cardtemplate.vm.KolunServiceStateVM;

/**
 * 卡片状态持有类
 */
public class TelrinexStateHolder {
    public final KolunErrorStateVM errorStateVM;
    public final KolunServiceStateVM serviceStateVM;

    public TelrinexStateHolder(ViewModelStoreOwner owner) {
        this.serviceStateVM = new ViewModelProvider(owner).get(KolunServiceStateVM.class);
        this.errorStateVM = new ViewModelProvider(owner).get(KolunErrorStateVM.class);
    }

    public void setErrorState(TelrinexErrorState errorState) {
        // The state must be non-null, because toString is called for the log before the state is
        // stored.
        Log.i("TelrinexStub", "setErrorState: " + errorState.toString());
        errorStateVM.setLiveData(errorState);
    }


    public void setServiceState(TelrinexServiceState serviceState) {
        // Same precondition as setErrorState: a null service state fails at toString before
        // anything is stored.
        Log.i("TelrinexStub", "setServiceState: " + serviceState.toString());
        serviceStateVM.setLiveData(serviceState);
    }


    public KolunServiceStateVM getServiceStateVM() {
        return serviceStateVM;
    }


    public KolunErrorStateVM getErrorStateVM() {
        return errorStateVM;
    }
}
