package com.transsion.xuanniao.account.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.xuanniao.account.model.data.CountryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountrySelectActivityTest {

    @Test
    public void theCountryListOpensFromSignInAndReturnsThePick() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Taps count once a second has passed since the last one (the field's debounce).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        login.accountInput.findViewById(R.id.cc).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(CountrySelectActivity.class.getName(), started.intent.getComponent().getClassName());

        CountrySelectActivity activity = Robolectric.buildActivity(CountrySelectActivity.class, started.intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView2);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(list.getAdapter().getItemCount() > 100);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        CountryData.Country first = activity.adapter.countries.get(0);
        list.getChildAt(0).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(first.code, result.getStringExtra("key_cc"));
        login.onActivityResult(started.requestCode, Activity.RESULT_OK, result);
        assertEquals(first.code, login.presenter.countryCode);
    }
}
