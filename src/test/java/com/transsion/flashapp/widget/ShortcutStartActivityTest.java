package com.transsion.flashapp.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.flashapp.model.FlashModel;
import com.transsion.flashapp.utils.FlashAppHelper;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShortcutStartActivityTest {

    @Test
    public void theShortcutOfAPlayedAppOpensIt() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        FlashApp notes = new FlashApp();
        notes.setPushId(202);
        notes.setName("Notes");
        notes.setOpenedBy(1);
        notes.setUrl("https://notes.example/app");
        FlashModel model = FlashModel.getInstance(app);
        model.recordStartFlashApp(0, notes);
        for (int i = 0; i < 100 && model.getFlashAppById(202) == null; i++) {
            Thread.sleep(50);
        }

        Intent shortcut = FlashAppHelper.createShortcutFlashAppIntent(app, notes);
        ShortcutStartActivity activity = Robolectric.buildActivity(ShortcutStartActivity.class, shortcut).setup().get();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://notes.example/app", opened.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theShortcutOpensTheNewestVersionPlayed() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        FlashApp clock = new FlashApp();
        clock.setPushId(203);
        clock.setName("World Clock");
        clock.setOpenedBy(1);
        clock.setVerCode(1);
        clock.setUrl("https://clock.example/v1");
        FlashModel model = FlashModel.getInstance(app);
        model.recordStartFlashApp(0, clock);
        FlashApp newer = new FlashApp();
        newer.setPushId(203);
        newer.setName("World Clock");
        newer.setOpenedBy(1);
        newer.setVerCode(2);
        newer.setUrl("https://clock.example/v2");
        model.recordStartFlashApp(0, newer);
        for (int i = 0; i < 100 && (model.getPlayRecord(0, 203) == null || model.getPlayRecord(0, 203).getFrequency() < 2); i++) {
            Thread.sleep(50);
        }

        Robolectric.buildActivity(ShortcutStartActivity.class, FlashAppHelper.createShortcutFlashAppIntent(app, clock)).setup();

        assertEquals("https://clock.example/v2", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aShortcutOfAnUnknownAppSaysItIsInvalid() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent shortcut = new Intent("com.flashapp.intent.service.APPSTART").putExtra("appId", "999");
        Robolectric.buildActivity(ShortcutStartActivity.class, shortcut).setup();

        assertEquals(app.getString(R.string.shortcut_invalid), ShadowToast.getTextOfLatestToast());
    }
}
