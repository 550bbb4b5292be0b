package com.transsion.xlauncher.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Set;

import app.launcher.util.ItelUtils;
import app.memory.ActivityKiller;

@RunWith(RobolectricTestRunner.class)
public class FontApplyActivityTest {

    /**
     * Applying a font recreates every activity that ActivityKiller tracks. Its registry is static,
     * so it still names the activities of the tests that ran before in this host; they are cleared.
     */
    @Before
    public void forgetActivitiesOfEarlierTests() throws Exception {
        Field refs = ActivityKiller.class.getDeclaredField("activityRefs");
        refs.setAccessible(true);
        ((Set<?>) refs.get(null)).clear();
        Field home = ActivityKiller.class.getDeclaredField("foregroundActivity");
        home.setAccessible(true);
        home.set(null, null);
    }

    @Test
    public void aFontHandedInIsCopiedAndBecomesTheLaunchersFont() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File font = new File(app.getFilesDir(), "Sans.ttf");
        try (FileOutputStream out = new FileOutputStream(font)) {
            out.write(new byte[]{0, 1, 0, 0, 0, 0});
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("font://apply?fontPath=" + font.getPath()))
                .setComponent(new ComponentName(app, FontApplyActivity.class));

        FontApplyActivity activity = Robolectric.buildActivity(FontApplyActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue("the screen closes once the font is applied", activity.isFinishing());
        String applied = ItelUtils.getDirectBootSp(app, "com.android.launcher3.prefs").getString("font_path", "");
        assertTrue(applied.endsWith("Sans.ttf"));
        assertEquals(font.length(), new File(applied).length());
    }
}
