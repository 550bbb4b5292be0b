/*
 * Shows a dialog for changing the account id and routes a confirmed id into an identity check.
 * show builds the dialog once and caches it in dialog, and later calls only reshow it. On each
 * edit, AccountIdTextWatcher revalidates the text with AccountUtils.validateAccountId and enables
 * confirm only for a valid id that differs from currentId. Confirm puts the new id into the
 * presenter's pendingUsername, opens a password verification dialog and closes this one. The
 * callback field must be set by the caller, or confirm does nothing beyond tracking.
 */
package app.account.callback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.center.view.PersonInfoActivity;
import com.transsion.xuanniao.account.comm.widget.AccountIdInput;
import com.transsion.xuanniao.account.comm.widget.FormatView;

import java.util.ArrayList;

import account.sdk.lib.core.common.util.AccountUtils;
import account.verify.state.DebouncedClickListener;
import app.util.CommonUtils;
import account.pwd.verify.VerifyPwdDialog;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import tech.belraria.lib.tracking.AccountTracker;

public class AccountIdEditor {
    public PromptAlertDialog dialog;
    public AccountIdInput idInput;
    public FormatView formatView;
    public Button confirmButton;

    /**
     * The watcher compares the input with originalId on every edit; currentId holds the id passed
     * to the latest show call.
     */
    public String originalId, currentId;

    /**
     * While this is null, confirm only tracks the click; otherwise it is cast to
     * PersonInfoListener to reach the activity.
     */
    public AccountIdCallback callback;
    public interface AccountIdCallback{}

    public void show(Context context, String accountId) {
        // Set on every call, even when the cached dialog is reused, so the watcher compares
        // against the newest id.
        currentId = accountId;
        // The dialog, its views and all listeners are built only on the first call and stay
        // attached for later shows.
        if (dialog == null) {
            PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(context, R.style.AccountIdDialogTheme);
            builder.setLayout(R.layout.xn_edit_account_id);
            builder.params.title = context.getString(R.string.xn_modify_account_id);
            // The click handler for this button is attached directly to the button further down,
            // once the button can be fetched from the dialog.
            builder.setPositiveButton(context.getString(R.string.xn_confirm), null);
            builder.setNegativeButton(context.getString(R.string.xn_cancel), new AccountIdCancelListener(context));
            dialog = builder.create();
            // Focus and the soft keyboard are requested at show time, when the edit field is in a
            // visible window.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    idInput.getEdit().setFocusable(true);
                    idInput.getEdit().setFocusableInTouchMode(true);
                    idInput.getEdit().requestFocus();
                    InputMethodManager imm = (InputMethodManager) context.getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(idInput.getEdit(), InputMethodManager.SHOW_IMPLICIT);
                }
            });
            // Shown before the button and child views are looked up, so those lookups run against
            // the created content.
            dialog.show();
            confirmButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

            idInput = (AccountIdInput) dialog.findViewById(R.id.accountIdInput);
            formatView = (FormatView) dialog.findViewById(R.id.formatView);

            idInput.edit.addTextChangedListener(new AccountIdTextWatcher());

            // Five format rules, each with the same leading string, are listed by the format view;
            // the double-brace initializer builds them as an anonymous ArrayList subclass.
            formatView.setFormats(new ArrayList<String>() {
                {
                    add(context.getString(R.string.xn_don) + context.getString(R.string.xn_account_id_format_list_1));
                    add(context.getString(R.string.xn_don) + context.getString(R.string.xn_account_id_format_list_2));
                    add(context.getString(R.string.xn_don) + context.getString(R.string.xn_account_id_format_list_3));
                    add(context.getString(R.string.xn_don) + context.getString(R.string.xn_account_id_format_list_4));
                    add(context.getString(R.string.xn_don) + context.getString(R.string.xn_account_id_format_list_5));
                }
            });
            formatView.setTextStyle(R.style.font_black_14_t65);
            formatView.setTextStyleError(R.style.font_error_14);

            idInput.setText(accountId);
            // The starting id is validated at once, so the format view reflects it before any
            // edit; the watcher treats -1 as valid.
            int error = AccountUtils.validateAccountId(accountId);
            formatView.setError(error);

            // Confirm starts disabled because the text still equals the id just passed in, and
            // only an edit to a different valid id enables it.
            confirmButton.setEnabled(false);

            TextView noteText = (TextView) dialog.findViewById(R.id.note);
            noteText.setText(context.getString(R.string.xn_account_note_1));

            confirmButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    CommonUtils.putStringAndSendNonNull(AccountTracker.getInstance(context), "button", "confirm", "modify_id_cl");
                    if (callback != null) {
                        // The id is read from the field at click time, not taken from the watcher.
                        String newId = idInput.getText();
                        // The callback must be a PersonInfoListener, or this cast throws.
                        PersonInfoActivity activity = ((PersonInfoListener) callback).activity;
                        // The id is parked on the presenter instead of being sent from here.
                        activity.presenter.pendingUsername = newId;
                        AccountTracker tracker = AccountTracker.getInstance(activity);
                        Bundle bundle = new Bundle();
                        // The literal is non-empty, so the source extra is always "CI".
                        if (!TextUtils.isEmpty("CI")) {
                            bundle.putString("source", "CI");
                        }
                        tracker.trackAccount("identity_verify_show", bundle);
                        // The new id is only applied after the identity check passes
                        VerifyPwdDialog verifyDialog = new VerifyPwdDialog();
                        // The host listener is given both the activity and this verification
                        // dialog, linking the verification result back to them.
                        verifyDialog.host = new PersonInfoPresenterListener(activity, verifyDialog);
                        verifyDialog.show(activity);
                        // The editor dialog is dismissed through activity.usernameDialog after the
                        // verification dialog has been opened; the checks skip dismiss when it is
                        // null or not showing.
                        AccountIdEditor editor = activity.usernameDialog;
                        Dialog editorDialog = editor.dialog;
                        if (editorDialog != null && editorDialog.isShowing()) {
                            editor.dialog.dismiss();
                        }
                    }
                }
            });

        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public class AccountIdTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable text) {
            // Text equal to originalId clears the error and keeps confirm disabled.
            if (idInput.getText().equals(originalId)) {
                formatView.setError(0);
                confirmButton.setEnabled(false);
            } else {
                // Only -1 from validateAccountId can enable confirm, and only when the text
                // differs from currentId; typing back exactly the shown id disables it again even
                // though it is valid.
                int error = AccountUtils.validateAccountId(idInput.getText());
                formatView.setError(error);
                confirmButton.setEnabled(error == -1
                        && !TextUtils.equals(idInput.getText(), currentId));
            }
        }
    }
}
