/*
 * Shared state for the picker dialog: its listeners read context and callback from it, and
 * SexualChoiceListener writes the chosen value into sexual.
 */
package app.account.callback;

import android.content.Context;

import com.transsion.theme.common.dialog.PromptAlertDialog;

public class SexualPickerState {

    public Context context;
    public PromptAlertDialog dialog;
    public SexualPickerCallback callback;
    public int sexual;

    public interface SexualPickerCallback {
        void cancel();

        void confirm(int sexual);
    }
}
