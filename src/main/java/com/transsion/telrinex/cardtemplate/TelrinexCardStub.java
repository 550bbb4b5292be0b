/*
 * Ties a host's lifecycle owner and view-model store to card state and builds card views. Every
 * constructor gets KolunCardStubVM from the given ViewModelStoreOwner. setCardState and
 * setSubscriptionState push state objects into that view model. updateView and addView hand view
 * creation to the TemplateTelrinexCard itself, passing the Context. The display state and
 * ClientModuleRes are optional: each stays null when the chosen constructor does not take it.
 */
package com.transsion.telrinex.cardtemplate;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.transsion.telrinex.cardtemplate.bg.ClientModuleRes;
import com.transsion.telrinex.cardtemplate.card.TemplateTelrinexCard;
import com.transsion.telrinex.cardtemplate.state.TelrinexCardState;
import com.transsion.telrinex.cardtemplate.state.TelrinexDisplayState;
import com.transsion.telrinex.cardtemplate.state.TelrinexSubscriptionState;
import com.transsion.telrinex.cardtemplate.vm.KolunCardStubVM;

import unnamed.TelrinexStateHolder;

/**
 * Template card stub that creates and updates card views.
 */
public class TelrinexCardStub extends TelrinexStateHolder {
    public TelrinexDisplayState displayState;
    public ClientModuleRes clientModuleRes;
    /**
     * ViewModelProvider.get returns the instance already in the owner's store if there is one, so
     * two stubs built on the same owner push into the same view model.
     */
    public final KolunCardStubVM stateVM;
    public final Context context;
    public final LifecycleOwner lifecycle;
    public final ViewModelStoreOwner viewModelStoreOwner;
    @NonNull
    private static String TAG = "TelrinexCardStub";

    public TelrinexCardStub(Context applicationContext, LifecycleOwner lifecycle, ViewModelStoreOwner viewModelStoreOwner) {
        super(viewModelStoreOwner);
        this.context = applicationContext;
        this.lifecycle = lifecycle;
        this.viewModelStoreOwner = viewModelStoreOwner;
        this.stateVM = new ViewModelProvider(viewModelStoreOwner).get(KolunCardStubVM.class);
    }

    public TelrinexCardStub(Context applicationContext, LifecycleOwner lifecycle, ViewModelStoreOwner viewModelStoreOwner, TelrinexDisplayState displayState, @NonNull ClientModuleRes clientModuleRes) {
        super(viewModelStoreOwner);
        this.context = applicationContext;
        this.lifecycle = lifecycle;
        this.viewModelStoreOwner = viewModelStoreOwner;
        this.stateVM = new ViewModelProvider(viewModelStoreOwner).get(KolunCardStubVM.class);
        // Sets the module name on the caller's ClientModuleRes to this app's package name,
        // changing that object before it is stored. This must come after the context field is
        // assigned above, since it reads that field.
        clientModuleRes.setModuleName(context.getPackageName());
        this.clientModuleRes = clientModuleRes;
        this.displayState = displayState;
    }

    /**
     * clientModuleRes stays null with this constructor.
     */
    public TelrinexCardStub(Context applicationContext, LifecycleOwner lifecycle, ViewModelStoreOwner viewModelStoreOwner, TelrinexDisplayState displayState) {
        super(viewModelStoreOwner);
        this.context = applicationContext;
        this.lifecycle = lifecycle;
        this.viewModelStoreOwner = viewModelStoreOwner;
        this.stateVM = new ViewModelProvider(viewModelStoreOwner).get(KolunCardStubVM.class);
        this.displayState = displayState;
    }

    /**
     * displayState stays null with this constructor.
     */
    public TelrinexCardStub(Context applicationContext, LifecycleOwner lifecycle, ViewModelStoreOwner viewModelStoreOwner, @NonNull ClientModuleRes clientModuleRes) {
        super(viewModelStoreOwner);
        this.context = applicationContext;
        this.lifecycle = lifecycle;
        this.viewModelStoreOwner = viewModelStoreOwner;
        this.stateVM = new ViewModelProvider(viewModelStoreOwner).get(KolunCardStubVM.class);
        clientModuleRes.setModuleName(context.getPackageName());
        this.clientModuleRes = clientModuleRes;
    }

    public TelrinexDisplayState getDisplayState() {
        return displayState;
    }
    @VisibleForTesting
    public void setDisplayState(TelrinexDisplayState displayState) {
        this.displayState = displayState;
    }
    /**
     * Unlike the constructors, this does not set the module name on the given object.
     */
    public void setClientModuleRes(ClientModuleRes clientModuleRes){
        this.clientModuleRes = clientModuleRes;
    }

    public ClientModuleRes getClientModuleRes() {
        return this.clientModuleRes;
    }
    /**
     * 更新卡片数据的方法
     * @param telrinexCard 卡片
     */
    public View updateView(Context context, TemplateTelrinexCard telrinexCard) {
        Log.d(TAG, "updateView() called with: telrinexCard = [" + telrinexCard + "]");
        if (telrinexCard != null){
            return telrinexCard.updatePack(context);
        }else {
            Log.d(TAG, "updateView: telrinexCard is null");
            return null;
        }
    }

    /**
     * Same as the four-argument form with addToContainer set to true.
     */
    public View addView(@NonNull TemplateTelrinexCard telrinexCard, ViewGroup viewGroup, int type) {
        return addView(telrinexCard, viewGroup, type, true);
    }

    public View addView(@NonNull TemplateTelrinexCard telrinexCard, ViewGroup viewGroup, int type, boolean addToContainer) {
        View view;
        // Non-template cards get the container and type through applyTelrinexCard. Template cards
        // go through apply(context, addToContainer), which ignores viewGroup and type. Both paths
        // use the stored context field.
        if (!telrinexCard.isTemplateCard()){
            view = telrinexCard.applyTelrinexCard(context, viewGroup, type, addToContainer);
        } else {
            Log.d(TAG, "updateView() called with: telrinexCard = [" + telrinexCard + "], viewGroup = [" + viewGroup + "], type = [" + type + "]");
            view = telrinexCard.apply(context, addToContainer);
        }

        return view;
    }

    public void setCardState(TelrinexCardState telrinexCardState) {
        // telrinexCardState must not be null, because toString() is called before the VM receives it.
        Log.i("TelrinexCardStub", "setCardState: "+telrinexCardState.toString());
        stateVM.setLiveData(telrinexCardState);
    }

    public KolunCardStubVM getStateVM() {
        return stateVM;
    }

    public void setSubscriptionState(TelrinexSubscriptionState telrinexSubscriptionState) {
        // telrinexSubscriptionState must not be null, for the same reason as in setCardState.
        Log.i("TelrinexCardStub", "setSubscriptionState: "+telrinexSubscriptionState.toString());
        stateVM.setStateLiveData(telrinexSubscriptionState);
    }


    @Override
    public String toString() {
        // Only displayState and clientModuleRes are printed; a field that was never set shows as
        // "null".
        return "TelrinexCardStub{" +
                "mDisplayState=" + displayState +
                ", mClientModuleRes=" + clientModuleRes +
                '}';
    }
}
