/*
 * GslbSdk.ResultListener that ignores both success and failure results.
 */
package com.transsion.athena.dispatch;

import com.transsion.gslb.GslbSdk;

class GslbResultAdapter implements GslbSdk.ResultListener {
    @Override
    public void onGslbSuccess(String result) {
    }

    @Override
    public void onGslbFail() {
    }
}
