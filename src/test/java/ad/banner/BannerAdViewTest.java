package ad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.http.AdServer;
import com.cloud.hisavana.sdk.common.tracking.DownUpPointBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.transsion.core.CoreUtil;
import com.transsion.itel.launcher.R;

import ad.request.AdRequestCallback;
import ad.request.TaRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A banner's request, fill, show and click, and a request that finds no ad. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {
    private final List<String> events = new ArrayList<>();
    private final AdRequestCallback listener = new AdRequestCallback() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onError(TaErrorCode errorCode) {
            events.add("error " + errorCode.getErrorCode());
        }

        @Override
        public void onAdClicked(DownUpPointBean pointBean) {
            events.add("clicked");
        }
    };
    private Application app;
    private RelativeLayout container;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CoreUtil.init(app);
        container = new RelativeLayout(app);
    }

    @After
    public void tearDown() {
        AdServer.clear();
    }

    private void awaitEvent() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private AdsDTO bannerAd() throws Exception {
        File png = File.createTempFile("banner", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AdsDTO ad = new AdsDTO();
        ad.setId(7L);
        ad.setRid("rid-7");
        ad.setCodeSeatId("banner_slot");
        ad.setCodeSeatType(2);
        ad.setMaterialStyle("B20301");
        ad.setAdImgUrl(png.toURI().toString());
        ad.setClickUrl("https://ads.example/landing");
        AdsDTO.NativeObject texts = new AdsDTO.NativeObject();
        texts.setTitleTxt("Title");
        texts.setDescriptionTxt("Description");
        texts.setButtonTxt("Get");
        ad.setNativeObject(texts);
        return ad;
    }

    @Test
    public void filledBannerLoadsShowsAndOpensItsLinkOnClick() throws Exception {
        AdServer.putAds("banner_slot", 2, Collections.singletonList(bannerAd()));
        BannerAdView banner = new BannerAdView(app, container, "banner_slot");
        banner.setRequestConfig(new TaRequest.Builder().setListener(listener).build());

        banner.loadAd("request-1");
        awaitEvent();
        assertEquals(Collections.singletonList("loaded"), events);
        assertEquals("rid-7", banner.getRequestId());

        banner.refreshAd();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Title", ((TextView) container.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Description", ((TextView) container.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals("Get", ((TextView) container.findViewById(R.id.tvBtn)).getText().toString());

        container.findViewById(R.id.clRoot).performClick();
        assertEquals("clicked", events.get(events.size() - 1));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("https://ads.example/landing", opened.getDataString());
    }

    @Test
    public void requestWithoutAdEndsInEmptyResponseError() throws Exception {
        BannerAdView banner = new BannerAdView(app, container, "banner_slot");
        banner.setRequestConfig(new TaRequest.Builder().setListener(listener).build());

        banner.loadAd("request-2");
        awaitEvent();
        assertEquals(Collections.singletonList("error " + TaErrorCode.RESPONSE_AD_IS_EMPTY.getErrorCode()), events);
        assertTrue(container.getChildCount() == 0);
    }
}
