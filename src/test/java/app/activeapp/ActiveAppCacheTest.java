package app.activeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.transsion.xlauncher.plam.bean.ConfigBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.systembar.AppContextHolder;

/**
 * The per-scene request rules of the recommended apps: the daily retry limit and the interval come
 * from the server's config, each scene counts its own retries, and all of it is kept across
 * instances while click counts are cleared on their own.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveAppCacheTest {

    @Before
    public void setUp() {
        AppContextHolder.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void retriesStopAtTheDailyLimitPerSceneAndTheRulesAreKept() {
        ActiveAppCache cache = ActiveAppCache.getInstance();
        cache.applyConfigBean(new Gson().fromJson(
                "{\"code\":0,\"data\":{\"azInterval\":0,\"searchInterval\":60,\"dayRequestLimit\":2}}",
                ConfigBean.class));

        cache.recordCount(1);
        assertTrue(cache.getConfig(1).isCount());
        cache.recordCount(1);
        assertFalse(cache.getConfig(1).isCount());
        assertTrue(cache.getConfig(0).isCount());

        cache.markTime(1);
        cache.markTime(0);
        assertFalse(cache.getConfig(1).isTime());
        assertTrue(cache.getConfig(0).isTime());

        ActiveAppCache reloaded = ActiveAppCache.getInstance();
        assertFalse(reloaded.getConfig(1).isCount());
        assertFalse(reloaded.getConfig(1).isTime());

        cache.saveCount("com.example.game", 3);
        cache.clearCounts();
        assertEquals(0, cache.getCount("com.example.game"));
        assertFalse(reloaded.getConfig(1).isCount());
    }
}
