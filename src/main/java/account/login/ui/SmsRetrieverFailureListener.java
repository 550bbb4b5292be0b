package account.login.ui;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Only logs the failure message; the code request itself goes ahead unaffected.
 */
public class SmsRetrieverFailureListener implements OnFailureListener {
    
    @Override
    public void onFailure(@NonNull Exception exception) {
        Log.d("com.palm.id.log", i.a.b.a.a.g0("startSmsRetriever onFailure ").append(exception.getMessage()).toString());
    }

}
