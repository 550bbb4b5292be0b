package io.branch.search;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;

import io.branch.search.internal.BranchDeepViewFragment;

public interface DeepViewDisplayer {

    /**
     * Uses the support FragmentManager for FragmentActivity hosts and the platform one otherwise.
     * It returns true even when the activity was already destroyed.
     */
    DeepViewDisplayer defaultPresenter = new DeepViewDisplayer() {
        @Override
        public boolean show(Context context, BranchDeepViewFragment fragment) {
            final Activity activity = findActivity(context);
            if (activity == null) {
                // No activity could be found for this context.
                return false;
            }
            if (activity instanceof FragmentActivity) {
                final androidx.fragment.app.FragmentManager manager =
                        ((FragmentActivity) activity).getSupportFragmentManager();
                final androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
                // A destroyed activity cannot take a transaction, so the fragment is dismissed
                // instead; state loss is allowed since nothing will be restored.
                if (!activity.isDestroyed()) {
                    // Both paths use the same tag, so the fragment can be found by
                    // "BranchDeepViewFragment" either way.
                    transaction.add(fragment.getInstance(), "BranchDeepViewFragment");
                    transaction.commitAllowingStateLoss();
                } else {
                    fragment.getInstance().dismissAllowingStateLoss();
                }
            } else {
                final FragmentManager manager = activity.getFragmentManager();
                final FragmentTransaction transaction = manager.beginTransaction();
                if (!activity.isDestroyed()) {
                    transaction.add(fragment.getLegacyInstance(), "BranchDeepViewFragment");
                    transaction.commitAllowingStateLoss();
                    // Runs the add now rather than later, so the fragment is attached when show
                    // returns.
                    manager.executePendingTransactions();
                } else {
                    fragment.getLegacyInstance().dismissAllowingStateLoss();
                }
            }
            return true;
        }

        // Walks the ContextWrapper chain to an Activity. It stops at a null base or a wrapper
        // wrapping itself, which would otherwise recurse forever. An application context yields
        // null.
        public final Activity findActivity(Context context) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else if (context instanceof ContextWrapper) {
                final Context base = ((ContextWrapper) context).getBaseContext();
                if (base != null && base != context) {
                    return findActivity(base);
                }
            }
            return null;
        }
    };

    /**
     * Displays a {@link BranchDeepViewFragment}.
     *
     * @param context the context. For {@link #defaultPresenter}, the method
     *                uses the androidx or the legacy FragmentManager, depending
     *                on the Activity found for this context, and does the transaction.
     * @param deepViewFragment the deep view fragment, a wrapper around the actual branch dialog.
     * @return false if no activity could be found for the context, true otherwise.
     */
    boolean show(Context context, BranchDeepViewFragment deepViewFragment);
}
