/*
 * Empties the country search field of the owning activity when clicked, so its text watcher
 * refilters the list and hides this clear button.
 */
package com.transsion.xuanniao.account.login.view;

import android.view.View;

public final class   ClearSearchListener implements View.OnClickListener {

    public final CountrySelectActivity activity;

    public ClearSearchListener(CountrySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.searchInput.setText("");
    }

}
