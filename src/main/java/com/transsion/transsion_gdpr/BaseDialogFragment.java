/*
 * Base for dialog fragments that build their Dialog through one abstract hook. onCreateDialog is
 * final: it tells createDialog whether the host activity is in multi-window mode and keeps the
 * result in the protected dialog field for subclasses to use. show swaps in this fragment under
 * the given tag and commits the transaction synchronously.
 */
package com.transsion.transsion_gdpr;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public abstract class BaseDialogFragment extends DialogFragment {
    protected Dialog dialog;

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Without an attached activity, createDialog receives false.
        if (activity != null) {
            dialog = createDialog(activity.isInMultiWindowMode());
        } else dialog = createDialog(false);
        return dialog;
    }

    protected abstract Dialog createDialog(boolean isInMultiWindow);

    @NonNull
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Replace any fragment already added under the same tag.
        try {
            Fragment prevInstance = manager.findFragmentByTag(tag);
            FragmentTransaction ft = manager.beginTransaction();
            if (prevInstance != null) ft.remove(prevInstance);
            ft.add(this, tag);
            // The commit is skipped when the manager is destroyed, and an IllegalStateException
            // from the transaction is caught, so show can return without adding the fragment.
            if (!manager.isDestroyed()) {
                ft.commitNowAllowingStateLoss();
            }
        } catch (IllegalStateException ignored) {
        }
    }
}
