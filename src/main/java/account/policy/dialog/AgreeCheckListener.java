/*
 * Enables the owning dialog's agree button only while this checkbox is checked, and disables it
 * again when it is unchecked.
 */
package account.policy.dialog;

import android.widget.CompoundButton;

public class AgreeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final AgreementDialog owner;

    public AgreeCheckListener(AgreementDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.agreeButton.setEnabled(isChecked);
    }
}
