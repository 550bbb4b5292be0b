package com.transsion.xlauncher.launcherpush.bean;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.xlauncher.push.bean.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushIconInfoTest {

    @Test
    public void aPushWithNeitherLinkOnlyLogsWhenOpened() {
        Application app = ApplicationProvider.getApplicationContext();
        Item item = new Item(1, "icon", null, "name", null, 0, "folder");
        PushIconInfo info = new PushIconInfo(app, item, 0, Long.MAX_VALUE, 7, item.getDeepLink());

        info.jumpToWebView(app);
    }
}
