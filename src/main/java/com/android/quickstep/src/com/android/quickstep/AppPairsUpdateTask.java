/*
 * Sends two parallel lists of app pair entries to the provider at SplitUtils.PROVIDER_URI in one
 * "setAppPairAll" call. The lists go into a Bundle under "_mains" and "_sides", and the provider's
 * reply is passed to SplitUtils.checkCallResult under the tag "setMuchPairs". Any exception,
 * including the one thrown here for bad input, is caught and handed to l.e as text, so run never
 * throws.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.transition.l;

import com.android.quickstep.src.com.android.quickstep.util.SplitUtils;

import java.util.ArrayList;

class AppPairsUpdateTask implements Runnable {
    final SplitPairManager owner;
    final ArrayList mains;
    final ArrayList sides;

    AppPairsUpdateTask(SplitPairManager manager, ArrayList mainp, ArrayList sidep) {
        this.owner = manager;
        this.mains = mainp;
        this.sides = sidep;
    }

    @Override
    public void run()
    {
        Context context = owner.context.getApplicationContext();
        ArrayList mainp = mains;
        ArrayList sidep = sides;
        Uri uri = SplitUtils.PROVIDER_URI;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri providerUri = SplitUtils.PROVIDER_URI;
            // Both lists must be present and the same length. A null mainp or a size mismatch,
            // such as 3 mains and 2 sides, reaches the IllegalArgumentException below. A null
            // sidep with a non-null mainp throws NullPointerException at size() instead, and the
            // catch handles it the same way.
            if (mainp != null && mainp.size() == sidep.size()) {
                Bundle extras = new Bundle();
                extras.putStringArrayList("_mains", mainp);
                extras.putStringArrayList("_sides", sidep);
                SplitUtils.checkCallResult(contentResolver.call(providerUri, "setAppPairAll", null, extras), "setMuchPairs");
                return;
            }
            throw new IllegalArgumentException("mains or sides is bad");
        } catch (Exception e) {
            l.e("setMuchPairs Exception:" + e);
        }
    }
}
