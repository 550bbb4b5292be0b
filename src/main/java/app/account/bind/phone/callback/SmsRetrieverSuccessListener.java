/*
 * Logs that the SMS Retriever started and takes no other action.
 */
package app.account.bind.phone.callback;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

public class SmsRetrieverSuccessListener implements OnSuccessListener<Void>{

    @Override
    public void onSuccess(Void aVoid) {
        Log.d("com.palm.id.log", "startSmsRetriever onSuccess");
    }
}
