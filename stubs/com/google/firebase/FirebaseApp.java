/*
 * Stand-in for the Firebase app handle (firebase-common, not served). initializeApp keeps the
 * application context; before that, getInstance answers an app without a context, which the
 * callers check for.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null || defaultApp.applicationContext == null) {
            defaultApp = new FirebaseApp(context == null ? null : context.getApplicationContext());
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        return defaultApp != null ? defaultApp : new FirebaseApp(null);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
