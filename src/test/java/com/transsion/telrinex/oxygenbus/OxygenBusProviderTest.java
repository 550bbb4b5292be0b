package com.transsion.telrinex.oxygenbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.database.Cursor;
import android.os.IBinder;

import com.transsion.apiinvoke.ipc.IPublisherService;
import com.transsion.apiinvoke.ipc.ParcelPublishData;
import com.transsion.apiinvoke.ipc.SubscribeStateObserver;
import com.transsion.telrinex.oxygenbus.common.BinderCursor;
import com.transsion.telrinex.oxygenbus.subscribe.SubscribeBusServerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OxygenBusProviderTest {

    private static IBinder queryBinder(Application app, String service) {
        try (Cursor cursor = app.getContentResolver().query(OxygenBusProvider.BINDER_URI, null, null,
                new String[]{service}, null)) {
            if (cursor == null) {
                return null;
            }
            cursor.getExtras().setClassLoader(BinderCursor.BinderParcelable.class.getClassLoader());
            BinderCursor.BinderParcelable parcelable = cursor.getExtras().getParcelable("binder");
            return parcelable.binder;
        }
    }

    /**
     * The provider answers a bus query with the registry's binder; a channel registered through
     * it is then found by its own name and by the actions it answers. Unknown queries get nothing.
     */
    @Test
    public void busQueryAnswersTheRegistry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = queryBinder(app, "oxygenBusService");
        OxygenBusServer server = (OxygenBusServer) binder.queryLocalInterface("com.transsion.telrinex.oxygenbus.IOxygenBusServer");

        assertTrue(server.registerComponent("AiEngine", new String[]{"FlappySparrowApi"},
                new ComponentName("com.transsion.telrinex.ai", "com.transsion.telrinex.ai.ApiService")));

        assertEquals("AiEngine", server.queryServiceName("FlappySparrowApi"));
        assertEquals("AiEngine", server.queryServiceName("AiEngine"));
        assertEquals("", server.queryServiceName("WeatherApi"));
        assertTrue(queryBinder(app, "subscribeService") instanceof SubscribeBusServer);
        assertNull(queryBinder(app, "unknownService"));
    }

    /**
     * A process that unregisters from the subscribe bus is no longer found as a subscriber.
     */
    @Test
    public void unregisteredSubscriberIsNoLongerFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SubscribeBusServerImpl bus = (SubscribeBusServerImpl) queryBinder(app, "subscribeService");
        IPublisherService subscriber = new IPublisherService.PublisherStub() {
            @Override
            public SubscribeStateObserver getStateObserver() {
                return null;
            }

            @Override
            public void publish(ParcelPublishData data) {
            }

            @Override
            public String[] getApiNames() {
                return null;
            }

            @Override
            public int registerPublisher(String channel, String apiName, String key) {
                return 0;
            }
        };

        bus.registerSubscriber("weather#4242", "weather", subscriber);
        assertEquals(subscriber, bus.getPublisher2("weather#4242", "weather"));
        bus.unregisterSubscriber("weather#4242", "weather");

        assertNull(bus.getPublisher2("weather#4242", "weather"));
    }
}
