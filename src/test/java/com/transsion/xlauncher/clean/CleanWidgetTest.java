package com.transsion.xlauncher.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.util.ThreadPools;
import com.android.launcher3.widget.PendingAddWidgetInfo;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.dockmenu.widgetmenu.WidgetAddHelper;

import app.guide2.PhoneMasterDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CleanWidgetTest {

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
    }

    /** Opens home, lets the loader bind, and returns it. */
    public static Launcher openHome() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(app.getPackageName());
        home.setClassName(app, app.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        settle();
        return launcher;
    }

    /** Settles until the condition holds, for up to five seconds. */
    public static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(ThreadPools.WORKER.getLooper()).idle();
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Takes the launcher's own widget of this descriptor from the dock's widget list and adds it
     * to home as the list's add does; returns its icon on the page.
     */
    public static BubbleTextView placeFromWidgetList(Launcher launcher, Class<?> descriptor) {
        LauncherAppWidgetProviderInfo info = null;
        for (Object o : launcher.getXLauncher().getWidgetMenu().getWidgetData()) {
            if (o instanceof LauncherAppWidgetProviderInfo
                    && descriptor.getName().equals(((LauncherAppWidgetProviderInfo) o).provider.getClassName())) {
                info = (LauncherAppWidgetProviderInfo) o;
            }
        }
        assertNotNull("the widget list offers it", info);
        new WidgetAddHelper(launcher).addWidgetOnClick(new PendingAddWidgetInfo(launcher, info));
        // The model places it on its loader thread and binds it from the shared pool.
        com.android.launcher3.LauncherTest.runLoaderUntil(() -> findWidget(launcher.getWorkspace(), descriptor.getName()) != null);
        BubbleTextView icon = findWidget(launcher.getWorkspace(), descriptor.getName());
        assertNotNull("it is on a page", icon);
        return icon;
    }

    public static BubbleTextView findWidget(View v, String provider) {
        if (v instanceof BubbleTextView && v.getTag() instanceof IntentItemInfo
                && provider.equals(((IntentItemInfo) v.getTag()).providerName.getClassName())) {
            return (BubbleTextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                BubbleTextView found = findWidget(((ViewGroup) v).getChildAt(i), provider);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theCleanWidgetFromTheWidgetListShowsTheMemoryInUseAndATapStartsTheOneKeyClean() {
        Launcher launcher = openHome();

        BubbleTextView icon = placeFromWidgetList(launcher, CleanWidget.class);

        assertEquals(launcher.getString(R.string.clean_widget_title), icon.getText().toString());
        assertTrue(icon.getIcon() instanceof CleanWidgetDrawable);
        icon.performClick();
        Intent clean = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, clean.getAction());
        assertEquals(Uri.parse("phonemaster://com.transsion.phonemaster/onekeyboost?utm_source=launcher"), clean.getData());
    }

    @Test
    public void withoutThePhoneMasterATapOnTheCleanWidgetOffersIt() {
        Launcher launcher = openHome();
        BubbleTextView icon = placeFromWidgetList(launcher, CleanWidget.class);
        // No app takes the one-key clean or the boost link.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).checkActivities(true);

        icon.performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof PhoneMasterDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPlacedCleanWidgetIsOnHomeAgainAfterARestart() {
        placeFromWidgetList(openHome(), CleanWidget.class);

        newProcess();
        Launcher again = openHome();

        BubbleTextView icon = findWidget(again.getWorkspace(), CleanWidget.class.getName());
        assertNotNull("the stored widget is bound", icon);
        assertTrue(icon.getIcon() instanceof CleanWidgetDrawable);
    }
}
