package account.verify.state;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.xuanniao.account.comm.widget.NickNameInput;

/**
 * The nickname dialog of the person info screen: the dialog, its input and confirm button, and the
 * listener that receives the confirmed nickname.
 */
public class NicknameDialog {
    public PromptAlertDialog alertDialog;
    public NickNameInput editView;
    public Button confirmButton;
    public OnConfirmListener listener;

    public interface OnConfirmListener {
        void onConfirm(String nickname);
    }

    /** Confirm is enabled only while the input holds text. */
    public class InputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            confirmButton.setEnabled(s.length() > 0);
        }
    }
}
