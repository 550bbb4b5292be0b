/*
 * Declares a parcelable contract for finding activities that match an intent, checking whether a
 * package is available for a user, reporting support, and launching an action intent.
 */
package io.branch.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.os.UserHandle;

import java.util.List;

public interface ActivityTarget extends Parcelable {
    List<ResolveInfo> queryActivities(Context context, Intent intent, int flags);
    boolean isAvailable(Context context, String packageName, UserHandle userHandle);
    boolean isSupported();
    void launch(Context context, Intent actionIntent);
}
