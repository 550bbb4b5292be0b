package com.admob.icon.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.admob.icon.ads.config.IconAdScene;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;

import app.systembar.AppContextHolder;
import icon.ads.controller.IconAdController;
import xads.core.ui.icon.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The icon ads of the minus-one screen: config, load, show, click; and a scene without config. */
@RunWith(RobolectricTestRunner.class)
public class IconAdViewTest {
    private static final String CONFIG = "{\"open\":true,\"zs\":\"zs_icons\",\"zs_icons\":{\"unit_id\":\"unit-zs\",\"request_count\":2}}";
    private final int[] clicks = new int[1];
    private Application app;

    private NativeAd ad(final String headline) {
        return new NativeAd() {
            @Override
            public String getHeadline() {
                return headline;
            }

            @Override
            public Image getIcon() {
                return new Image() {
                    @Override
                    public Drawable getDrawable() {
                        return new ColorDrawable(0xFF3366CC);
                    }
                };
            }

            @Override
            public void performClick(Bundle clickData) {
                clicks[0]++;
            }

            @Override
            public void destroy() {
            }
        };
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApplication(app);
    }

    @After
    public void tearDown() {
        AdLoader.clear();
        IconAdController.getInstance().release();
        IconAdController.getInstance().updateConfig("");
    }

    @Test
    public void enteredSceneShowsLoadedIconsAndATouchClicksTheAd() {
        IconAdController.getInstance().updateConfig(CONFIG);
        AdLoader.putAds("unit-zs", Arrays.asList(ad("Maps"), ad("Notes")));
        IconAdView view = new IconAdView(app);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);

        view.enter(IconAdScene.zs);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.getVisibility());

        RecyclerView grid = view.findViewById(R.id.icon_ad_rv);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, 1080, 400);
        assertEquals(2, grid.getChildCount());
        View first = grid.getChildAt(0);
        assertEquals("Maps", ((TextView) first.findViewById(R.id.icon_ad_name)).getText().toString());

        View media = first.findViewById(R.id.icon_ad_media_view);
        long now = SystemClock.uptimeMillis();
        media.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        media.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(1, clicks[0]);
        assertEquals(0, ((android.view.ViewGroup) first).getChildCount());
    }

    @Test
    public void sceneWithoutConfigStaysHidden() {
        IconAdController.getInstance().updateConfig(CONFIG);
        AdLoader.putAds("unit-zs", Arrays.asList(ad("Maps")));
        IconAdView view = new IconAdView(app);

        view.enter(IconAdScene.folder);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(view.notSupportIconAd("folder"));
    }
}
