package com.transsion.xlauncher.library.sharecontent;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpProviderTest {

    @Test
    public void valuesWrittenThroughTheProviderAreReadBackAndRemoved() {
        Context context = ApplicationProvider.getApplicationContext();
        SpHelper.putString(context, "zs_process", "city", "Lagos");
        SpHelper.putInt(context, "zs_process", "count", 7);

        assertEquals("Lagos", SpHelper.getString(context, "zs_process", "city", "none"));
        assertEquals(7, SpHelper.getInt(context, "zs_process", "count", 0));

        SpHelper.removeValue(context, "zs_process", "city");
        assertEquals("none", SpHelper.getString(context, "zs_process", "city", "none"));
    }
}
