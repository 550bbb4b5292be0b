/*
 * Logs the message of the exception that stopped the SMS Retriever from starting; nothing else
 * reacts to the failure.
 */
package account.login.ui;

import app.util.CommonUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

public class SmsRetrieverFailureListener implements OnFailureListener {
    
    @Override
    public void onFailure(@NonNull Exception exception) {
        Log.d("com.palm.id.log", CommonUtils.newBuilderWithString("startSmsRetriever onFailure ").append(exception.getMessage()).toString());
    }

}
