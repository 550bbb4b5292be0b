package com.transsion.remote.view;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * An action that a SuperRemoteViews carries beside the framework's RemoteViews actions: written to
 * the parcel after its type, and applied to the inflated views on the launcher's side.
 */
public abstract class SuperAction implements Parcelable {

    /** Applies the action to the views under root. */
    public abstract void apply(View root, ViewGroup rootParent);

    /** The type written ahead of the action, so the reader knows which action follows. */
    public abstract int getActionType();
}
