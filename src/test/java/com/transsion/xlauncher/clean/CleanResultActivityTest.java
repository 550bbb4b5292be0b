package com.transsion.xlauncher.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CleanResultActivityTest {

    @Test
    public void showsTheFreedMemoryAndClosesOnOk() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CleanResultActivity.class)
                .putExtra("progress", "42%");
        CleanResultActivity activity = Robolectric.buildActivity(CleanResultActivity.class, intent)
                .setup().get();

        assertEquals("42%", ((TextView) activity.findViewById(R.id.tt_clean_percent)).getText().toString());
        activity.findViewById(R.id.bn_clean_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
