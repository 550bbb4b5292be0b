/*
 * Wraps another data callback for greeting title words: it logs failures and forwards them, and
 * turns a successful JSON response into title info via GreetingDataModel. Success is passed on
 * with a delay through GreetingDataModel.postSuccessDelayed, and every rejected or failing
 * response ends up as getDataFailed on the wrapped callback.
 */
package app.card;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bravotix.zeroscreen.bean.titlewords.TitleWordsInfo;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.util.ZLog;

import app.util.CommonUtils;

class TitleWordsCallback implements IDataCallBack {

    final IDataCallBack callback;
    final GreetingDataModel owner;

    /**
     * The wrapped callback is called without a null check, so a null one fails at the first
     * result.
     */
    TitleWordsCallback(GreetingDataModel greetingDataModel, IDataCallBack iDataCallBack) {
        this.owner = greetingDataModel;
        this.callback = iDataCallBack;
    }

    @Override
    public void getDataFailed(int errorMsg) {
        ZLog.e(owner.logTag, "getWordsFailed errorMsg=" + errorMsg);
        callback.getDataFailed(errorMsg);
    }

    @Override
    public void getDataSuccess(Object object) {
        // The cast is outside the try block, so a value that is not a String throws out of this
        // method instead of being reported as a failure.
        String response = (String) object;
        CommonUtils.zLogDebugConcat("getWords Success response=", response, owner.logTag);
        try {
            // An empty response, a status other than 200, missing data or an empty applied result
            // is reported to the wrapped callback as a failure.
            if (!TextUtils.isEmpty(response)) {
                Gson gson = new Gson();
                TitleWordsInfo titleWordsInfo = gson.fromJson(response, TitleWordsInfo.class);
                if (titleWordsInfo != null && titleWordsInfo.getStatus() == 200 && titleWordsInfo.getData() != null) {
                    // The returned text is what gets delivered; an empty result is treated as no
                    // usable title.
                    String from = GreetingDataModel.applyTitleInfo(owner, titleWordsInfo);
                    if (!TextUtils.isEmpty(from)) {
                        GreetingDataModel.postSuccessDelayed(owner, callback, from);
                        return;
                    }
                }
            }
            callback.getDataFailed("title words empty");
        } catch (Exception e) {
            // Parse errors from malformed JSON, and any exception from applying the info, are
            // passed on as their message.
            callback.getDataFailed(e.getMessage());
        }
    }

    @Override
    public void getDataFailed(String errorMsg) {
        ZLog.e(owner.logTag, "getWordsFailed errorMsg=" + errorMsg);
        callback.getDataFailed(errorMsg);
    }
}
