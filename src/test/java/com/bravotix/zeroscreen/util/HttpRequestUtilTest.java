package com.bravotix.zeroscreen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravotix.zeroscreen.bean.NavigationResponseBean;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.feeds.newsMapping.GsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The feeds' requests, sent to the servers at the address the setting names (this machine). */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestUtilTest {
    private final List<Object> results = new ArrayList<>();
    private final IDataCallBack<String> callBack = new IDataCallBack<String>() {
        @Override
        public void getDataSuccess(String data) {
            results.add(data);
        }

        @Override
        public void getDataFailed(int code) {
            results.add(code);
        }

        @Override
        public void getDataFailed(String message) {
            results.add(message);
        }
    };

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Before
    public void pointAtThisMachine() throws Exception {
        System.setProperty(ServerAddress.SETTING, "http://127.0.0.1:" + freePort());
        ServerAddress.apply(RuntimeEnvironment.getApplication());
    }

    @After
    public void clearSetting() {
        System.clearProperty(ServerAddress.SETTING);
    }

    private Object awaitResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return results.isEmpty() ? null : results.get(0);
    }

    @Test
    public void navigationRequestGetsTheTabsOfTheFeeds() throws Exception {
        HttpRequestUtil.sendPostRequest("https://feeds.example/multifeedapi/content/navigation/list?",
                "{\"type\":1}", null, callBack);

        Object body = awaitResult();
        assertNotNull(body);
        NavigationResponseBean response = GsonUtil.fromJson((String) body, NavigationResponseBean.class);
        assertEquals(200, response.getStatus());
        List<NavigationResponseBean.DataBean.NavigationsBean> tabs = response.getData().getNavigations();
        assertEquals(4, tabs.size());
        assertEquals("World", tabs.get(0).getName());
    }

    @Test
    public void failedRequestReportsCodeZero() throws Exception {
        HttpRequestUtil.sendGetRequest("http://127.0.0.1:" + freePort() + "/nothing", null, callBack);

        assertEquals(0, awaitResult());
    }
}
