/*
 * Receives pay and trial list results and the pay account ID; PaidThemeActivity implements it.
 */
package com.transsion.theme.local.pay;

public interface PaidThemeCallback {
    void onTrialListLoaded(String result);

    void onPayListLoaded(String result);

    void loadForAccount(long hPayUserId);
}
