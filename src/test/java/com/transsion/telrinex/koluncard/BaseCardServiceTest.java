package com.transsion.telrinex.koluncard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseCardServiceTest {

    static final ComponentName CARD_SERVICE = new ComponentName("com.transsion.telrinex.assistant",
            "com.transsion.telrinex.assistant.widget.CardWidgetService");

    static TestCardService bindCardService(Application app) {
        TestCardService service = Robolectric.setupService(TestCardService.class);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(CARD_SERVICE);
        shadowOf(app).setComponentNameAndServiceForBindService(CARD_SERVICE, service.onBind(new Intent()));
        return service;
    }

    /**
     * The launcher's card manager binds a provider's card service, joins as a client with its
     * listener, and reads the provider's cards through it; every call passes the access check.
     */
    @Test
    public void cardManagerReadsTheCardsOfABoundService() {
        Application app = RuntimeEnvironment.getApplication();
        TestCardService service = bindCardService(app);
        TelrinexCardManager manager = new TelrinexCardManager(app, null, new Handler(Looper.getMainLooper()),
                TelrinexCardManager.FLAG_RESUME);

        assertTrue(manager.connect());
        ShadowLooper.idleMainLooper();
        List<TelrinexCard> cards = manager.getAvailableCardList();

        assertEquals(1, cards.size());
        assertEquals(TelrinexCard.WEATHER_CARD, cards.get(0).cardId);
        assertEquals(1, service.listeners.size());
        assertTrue(service.calls.contains("registerClient"));
        assertTrue(service.calls.contains("listen"));
        assertTrue(service.calls.contains("getAvailableCardList"));
    }
}
