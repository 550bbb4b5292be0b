package com.transsion.theme.font2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;
import com.transsion.theme.font.config.FontPluginConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FontFragmentTest {

    /**
     * An app under the font app's package name but without the font app's certificate: the font
     * tab runs none of its code and hosts no view of it.
     */
    @Test
    public void fontTabHostsNoAppWithoutTheFontAppsCertificate() throws Exception {
        Application context = ApplicationProvider.getApplicationContext();
        PackageInfo app = new PackageInfo();
        app.packageName = "com.transsion.magicfont";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(context.getPackageManager()).installPackage(app);
        FontPluginConfig.fontPackageName = app.packageName;

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FontFragment fragment = new FontFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View progress = fragment.requireView().findViewById(R.id.loading_progress);
        for (int i = 0; i < 200 && progress.getVisibility() == View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(0, ((FrameLayout) fragment.requireView().findViewById(R.id.local_font)).getChildCount());
    }
}
