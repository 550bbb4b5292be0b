/*
 * Copies a checkbox's checked state into the enabled flag of the scope item it was bound to, so
 * toScopeMap sees the user's choice.
 */
package com.transsion.xuanniao.account.auth.view;

import android.widget.CompoundButton;

import d.a.a.a.scope.AuthScopes;

public class ScopeCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final AuthScopes.ScopeItem item;

    public ScopeCheckListener(AuthScopes.ScopeItem item) {
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        item.enabled = isChecked;
    }
}
