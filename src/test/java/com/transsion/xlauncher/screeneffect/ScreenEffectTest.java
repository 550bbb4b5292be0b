package com.transsion.xlauncher.screeneffect;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenEffectTest {

    @Test
    public void scaleEffectShrinksAScrollingPageAndResetsItAtRest() {
        View page = new View(ApplicationProvider.getApplicationContext());
        page.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        ScreenEffect effect = new ScaleScreenEffect(7, 8000f);

        effect.update(0.5f, page, false);
        assertEquals((float) Math.cos(Math.PI / 4), page.getScaleX(), 0.001f);
        assertEquals(page.getScaleX(), page.getScaleY(), 0f);
        assertEquals(500f, page.getPivotX(), 0f);

        effect.update(0f, page, false);
        assertEquals(1f, page.getScaleX(), 0f);
        assertEquals(1f, page.getScaleY(), 0f);
        assertEquals(7, effect.getType());
    }
}
