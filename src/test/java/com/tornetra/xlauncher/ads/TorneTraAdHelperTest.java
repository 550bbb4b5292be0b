package com.tornetra.xlauncher.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.systembar.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The native ads of the theme store: the scene config, and no ad while the SDK has no app id. */
@RunWith(RobolectricTestRunner.class)
public class TorneTraAdHelperTest {

    @Before
    public void setUp() {
        AppContextHolder.setApplication(RuntimeEnvironment.getApplication());
    }

    private static void awaitConfig(String scene) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (TorneTraAdHelper.getAdId(scene) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    @Test
    public void openScenesWithIdsAreKeptAndNoHelperIsMadeWithoutAppId() throws Exception {
        TorneTraAdHelper.updateOnlineConfig("{\"open\":true,\"configs\":["
                + "{\"open\":true,\"scene\":\"t_weekly_1\",\"id\":\"ad-weekly\",\"position\":2,\"interval\":5},"
                + "{\"open\":false,\"scene\":\"t_weekly_2\",\"id\":\"ad-closed\"},"
                + "{\"open\":true,\"scene\":\"t_banner\"}]}");
        awaitConfig("t_weekly_1");

        assertEquals("ad-weekly", TorneTraAdHelper.getAdId("t_weekly_1"));
        assertEquals(2, TorneTraAdHelper.getAdPosition("t_weekly_1"));
        assertNull(TorneTraAdHelper.getAdId("t_weekly_2"));
        assertNull(TorneTraAdHelper.getAdId("t_banner"));
        assertEquals(-1, TorneTraAdHelper.getAdPosition("t_banner"));
        assertNull(AdLoadHelper.ofScene("t_weekly_1"));
    }
}
