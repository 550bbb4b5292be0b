package com.transsion.telrinex.koluncard;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UpdateBroadcastReceiverTest {

    /**
     * Once resumed, the card manager listens for the update broadcast; an update broadcast asks
     * the connected card service to update all its cards.
     */
    @Test
    public void updateBroadcastAsksTheServiceToUpdateAllCards() {
        Application app = RuntimeEnvironment.getApplication();
        TestCardService service = BaseCardServiceTest.bindCardService(app);
        TelrinexCardManager manager = new TelrinexCardManager(app, null, new Handler(Looper.getMainLooper()),
                TelrinexCardManager.FLAG_RESUME | TelrinexCardManager.FLAG_UPDATE_BROADCAST);
        manager.onResume();
        ShadowLooper.idleMainLooper();

        app.sendBroadcast(new Intent(TelrinexCard.ACTION_UPDATE_CARD));
        ShadowLooper.idleMainLooper();

        assertTrue(service.calls.contains("updateCard -1"));
    }
}
