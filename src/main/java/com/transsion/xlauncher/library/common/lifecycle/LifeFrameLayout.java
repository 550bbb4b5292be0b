/*
 * A FrameLayout that acts as its own LifecycleOwner and ViewModelStoreOwner, driving its lifecycle
 * from window attachment and window visibility. Attaching creates a fresh registry and store in
 * CREATED. Becoming visible moves the state to RESUMED, and becoming gone sends pause and stop.
 * Detaching marks DESTROYED and clears the ViewModels.
 */
package com.transsion.xlauncher.library.common.lifecycle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public class LifeFrameLayout extends FrameLayout  implements ViewModelStoreOwner, LifecycleOwner   {
    private ViewModelStore viewModelStore;
    private LifecycleRegistry lifecycleRegistry;

    public LifeFrameLayout(Context context) {
        this(context,null);
    }

    /**
     * These methods use the registry created in onAttachedToWindow, so calling them before the
     * first attach dereferences a null field.
     */
    public void markCreated() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    public void markDestroyed(){
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    public void pauseLifecycle(){
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    public void markResumed() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
    }

    public void markStarted() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    }


    public void onInvisible() {

    }


    public void stopLifecycle(){
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public void setContentView(final int layoutResID){
        LayoutInflater.from(getContext()).inflate(layoutResID, this, true);
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach builds new instances, so observers and ViewModels from an earlier attach are
        // not carried over.
        viewModelStore = new ViewModelStore();
        lifecycleRegistry = new LifecycleRegistry(this);
        markCreated();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Observers see DESTROYED before the stored ViewModels are cleared.
        markDestroyed();

        viewModelStore.clear();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // INVISIBLE only calls onInvisible and leaves the lifecycle state as it is.
        if(visibility == View.INVISIBLE) {
            onInvisible();
        }else if(visibility == View.VISIBLE) {
            // STARTED is set before RESUMED, following the order a lifecycle normally passes
            // through.
            markStarted();
            markResumed();
        } else if(visibility == View.GONE) {
            // From RESUMED, ON_PAUSE then ON_STOP brings the state down to CREATED, from which the
            // next VISIBLE moves it up again.
            pauseLifecycle();
            stopLifecycle();
        }
    }

    public LifeFrameLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public LifeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
