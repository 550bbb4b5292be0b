package account.sdk.lib.core.common.prefs;

import android.content.Context;

/** The account's preferences, with the sign-in state and the token time. */
public class PrefsFactory extends PrefsEditor {

    public PrefsFactory(Context context) {
        super(context);
    }

    public static PrefsFactory getInstance(Context context) {
        return new PrefsFactory(context);
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean("is_logged_in", false);
    }

    /** The user has not yet agreed to the brand's terms (AgreementDialog.markAgreed). */
    public boolean isAgreementRequired() {
        return !preferences.getBoolean("have_agree_brand", false);
    }

    /** When the tokens were last issued; the edit must be committed after. */
    public void putRefreshTime(long time) {
        if (editor == null) {
            edit();
        }
        editor.putLong("key_refresh_time", time);
    }
}
