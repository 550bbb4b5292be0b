/*
 * Writes a debug log line when the SMS Retriever starts; the task carries no result value.
 */
package account.login.ui;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

public class SmsRetrieverSuccessListener implements OnSuccessListener<Void> { 


    @Override
    public void onSuccess(Void unused) {
        Log.d("com.palm.id.log", "startSmsRetriever onSuccess");
    }
}
