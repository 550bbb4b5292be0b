package com.transsion.theme.theme.view;

import static com.transsion.theme.ThemeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.LauncherAppState;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.xaccounter.AccountProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import themestore.server.ThemeStoreServer;

/**
 * A store theme's detail page, as the theme lists and the push notification open it (the
 * resourceId extra): the detail comes from the store server, the download button fetches the
 * theme file, and the theme is then applied through the theme engine (XThemeAgent). A paid theme's
 * file comes only once it is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeOnlineDetailActivityTest {
    private final ThemeStoreServer server = new ThemeStoreServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        server.start();
        // A fresh process: the app state that other tests left behind in this JVM (with its
        // loader's state) goes, and the new one hands its theme model to the theme engine.
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
        LauncherAppState.getInstance();
        // An apply that an earlier test left running would refuse this test's.
        ThemeManager.setThemeLoading(false);
        context = ApplicationProvider.getApplicationContext();
        // The device has room for themes: 1 GB free on its shared storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("theme.server");
    }

    /** The user taps a second after looking at the page (the screen drops taps closer together). */
    private static void tap(Button button) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        button.performClick();
    }

    private ActivityController<ThemeOnlineDetailActivity> open(int themeId, boolean paid) {
        Intent intent = new Intent(context, ThemeOnlineDetailActivity.class)
                .putExtra("resourceId", themeId).putExtra("isPaid", paid);
        return Robolectric.buildActivity(ThemeOnlineDetailActivity.class, intent).setup();
    }

    @Test
    public void freeThemeIsDownloadedAndApplied() throws Exception {
        ThemeOnlineDetailActivity activity = open(101, false).get();
        Button button = activity.findViewById(R.id.btn_download_theme);
        waitFor("the detail", () -> "download".equals(button.getTag()) && button.isEnabled());
        assertEquals(1, server.hits("/apk/public/querySingleResource"));

        tap(button);
        waitFor("the download", () -> "apply".equals(button.getTag()));

        tap(button);
        waitFor("the theme in use", () -> FileUtil.getThemeUsingFilePath(context).contains("101"));
    }

    @Test
    public void paidThemeIsAppliedOnlyAfterItsPurchase() throws Exception {
        String before = FileUtil.getThemeUsingFilePath(context);
        ThemeOnlineDetailActivity activity = open(103, true).get();
        Button button = activity.findViewById(R.id.btn_download_theme);
        waitFor("the detail", () -> "download".equals(button.getTag()) && button.isEnabled());

        // Nothing bought: the store refuses the file, the screen says so and offers the download.
        tap(button);
        waitFor("the refusal", () -> context.getString(R.string.download_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("download", button.getTag());
        assertEquals(before, FileUtil.getThemeUsingFilePath(context));

        server.recordPurchase(AccountProvider.getAccount().getProfile().accountOpenId, 103);
        tap(button);
        waitFor("the download", () -> "apply".equals(button.getTag()));
        tap(button);
        // A paid theme is applied from its copy without the paid header, named by its file's hash.
        String applied = FileUtils.getFileHash("Golden_Hour_103.xth");
        waitFor("the theme in use", () -> FileUtil.getThemeUsingFilePath(context).endsWith(applied));
    }

    @Test
    public void shareDialogOffersTheShareButton() throws Exception {
        ThemeOnlineDetailActivity activity = open(102, false).get();
        waitFor("the detail", () -> activity.themeModel != null);

        activity.onShare("Studio B");
        Button share = ((PromptAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals(context.getString(R.string.diy_share), share.getText().toString());
    }

    @Test
    public void aCopyFromAMissingThemeFileIsAFailure() throws Exception {
        // The copy that applying a theme makes in the device's own storage is there from before.
        File copy = new File(context.getFilesDir(), "Golden_Hour_103.xth");
        copy.createNewFile();
        String missing = new File(context.getFilesDir(), "missing/Golden_Hour_103.xth").getPath();
        assertFalse(FileUtil.copyFile(missing, copy.getPath()));
    }
}
