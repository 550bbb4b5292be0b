/*
 * Logs why starting the SMS Retriever failed, under the same log tag as the success listener; the
 * failure is not passed on.
 */
package app.account.bind.phone.callback;

import android.util.Log;

import androidx.annotation.NonNull;

import app.util.CommonUtils;

import com.google.android.gms.tasks.OnFailureListener;

public class SmsRetrieverFailureListener implements OnFailureListener{
    @Override
    public void onFailure(@NonNull Exception e) {
        Log.d("com.palm.id.log", CommonUtils.newBuilderWithString("startSmsRetriever onFailure ").append(e.getMessage()).toString());
    }
}
