package io.branch.search.internal;

/**
 * The deep view of a link, as a dialog fragment for both fragment managers: the support one and
 * the framework's.
 */
public class BranchDeepViewFragment {

    private final androidx.fragment.app.DialogFragment instance;
    private final android.app.DialogFragment legacyInstance;

    public BranchDeepViewFragment(androidx.fragment.app.DialogFragment instance,
                                  android.app.DialogFragment legacyInstance) {
        this.instance = instance;
        this.legacyInstance = legacyInstance;
    }

    public androidx.fragment.app.DialogFragment getInstance() {
        return instance;
    }

    public android.app.DialogFragment getLegacyInstance() {
        return legacyInstance;
    }
}
