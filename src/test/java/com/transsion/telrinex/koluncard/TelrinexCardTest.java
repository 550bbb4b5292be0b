package com.transsion.telrinex.koluncard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TelrinexCardTest {

    /** A tap on an applied card sends the provider's intent with the launcher's package and uid. */
    @Test
    public void clickCarriesTheCallerPackageAndUid() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(BaseCardServiceTest.CARD_SERVICE);
        RemoteViews remoteViews = new RemoteViews(app.getPackageName(), android.R.layout.simple_list_item_1);
        remoteViews.setOnClickPendingIntent(android.R.id.text1, PendingIntent.getBroadcast(app, 0,
                new Intent("com.transsion.telrinex.card.CLICK"), PendingIntent.FLAG_MUTABLE));
        TelrinexCard card = new TelrinexCard(TelrinexCard.WEATHER_CARD, 1, "Weather", new Bundle());
        card.addViews(new TelrinexCard.Views(-1, -1, -1, new Bundle(), remoteViews));

        View view = card.apply(app, new FrameLayout(app));
        view.performClick();

        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(app.getPackageName(), sent.getStringExtra(TelrinexCard.PARAM_PACKAGE));
        assertEquals(Process.myUid(), sent.getIntExtra(TelrinexCard.PARAM_UID, -1));
    }
}
