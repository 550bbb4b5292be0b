package com.transsion.theme.videoshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.AttributionSource;
import android.content.ContentProvider;
import android.content.Context;
import android.content.IContentProvider;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Process;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.theme.videoshow.model.VideoUsedUri;
import com.transsion.theme.videoshow.model.VsUsingProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The video show in use goes to the provider declared in the manifest (VsUsingProvider), which
 * answers the app itself (and the call screens).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoShowUtilsTest {

    private static Cursor queryAs(IContentProvider provider, String callingPackage) throws Exception {
        AttributionSource caller = new AttributionSource.Builder(Process.myUid()).setPackageName(callingPackage).build();
        Bundle args = new Bundle();
        return provider.query(caller, VideoUsedUri.CONTENT_URI, null, args, null);
    }

    @Test
    public void providerAnswersTheVideoInUse() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        VideoShowUtils.saveVideoUsed(context, "waves", "/data/vs/waves.mp4");

        // The host's resolver calls providers without the caller's identity, which a device's
        // binder transport always hands in: ask through the provider's transport as a device does.
        ContentProvider provider = Robolectric.setupContentProvider(VsUsingProvider.class,
                VideoUsedUri.CONTENT_URI.getAuthority());
        IContentProvider transport = provider.getIContentProvider();
        try (Cursor own = queryAs(transport, context.getPackageName())) {
            assertTrue(own.moveToFirst());
            assertEquals("/data/vs/waves.mp4", own.getString(own.getColumnIndexOrThrow("video_used_video_path")));
        }
    }
}
