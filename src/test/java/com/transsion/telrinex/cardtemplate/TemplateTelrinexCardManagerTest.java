package com.transsion.telrinex.cardtemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;

import com.transsion.telrinex.cardtemplate.card.TemplateTelrinexCard;
import com.transsion.telrinex.cardtemplate.state.TelrinexCardState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TemplateTelrinexCardManagerTest {

    private static final ComponentName BRIDGE_SERVICE = new ComponentName("com.transsion.telrinex.assistant",
            "com.transsion.telrinex.assistant.cardtemplate.service.CardTemplateService");

    private static final String PACK = "{\"cardId\":9001,\"packId\":1000,\"contentId\":10000,"
            + "\"data\":{\"cardTitle\":{\"titleText\":\"Weather\"},\"cardContent\":{\"mainInfo\":{\"content\":\"21 C\"}}},"
            + "\"layout\":{\"cardTitleLyt\":{},\"cardContentLyt\":{\"mainInfoLyt\":{}}}}";

    /**
     * The assistant's card interface: it hands out the pack JSON of its cards and keeps the
     * client's listener.
     */
    static class FakeCardInterface extends ICardInterface.Stub {
        final Map<Long, String> packs = new HashMap<>();
        ICardListener listener;

        @Override
        public void registerListener(String callingPackage, String sdkId, ICardListener listener) {
            this.listener = listener;
        }

        @Override
        public void unregisterListener(String callingPackage, String sdkId, ICardListener listener) {
            this.listener = null;
        }

        @Override
        public boolean isActive(String callingPackage, String sdkId) {
            return false;
        }

        @Override
        public void setEnabled(String callingPackage, String sdkId, boolean isRefresh) {
        }

        @Override
        public void sendAction(String callingPackage, String sdkId, String action, Bundle extras) {
        }

        @Override
        public void updateStatus(String callingPackage, String sdkId, long cardId, String action) {
        }

        @Override
        public String queryString(String callingPackage, String sdkId, long cardId) {
            return packs.get(cardId);
        }
    }

    /**
     * States reach the stub from main-looper idle handlers, which run once the looper has handled
     * a message and has nothing left.
     */
    private static void idleMainLooperAndHandlers() {
        new Handler(Looper.getMainLooper()).post(() -> { });
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        TemplateTelrinexCardManager.instance = null;
        TemplateTelrinexCardManager.cardMap.clear();
        TelrinexBridge.instance = null;
    }

    /**
     * Once the bridge to the assistant connects, the cards it announces are fetched as packs,
     * cached, and the client stub is told the card list is ready.
     */
    @Test
    public void announcedCardsAreFetchedAndTheStubIsTold() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeCardInterface cardInterface = new FakeCardInterface();
        cardInterface.packs.put(9001L, PACK);
        ICardService.Stub bridge = new ICardService.Stub() {
            @Override
            public Bundle queryBundle(String callingPackage, String extra, String method) {
                Bundle bundle = new Bundle();
                if ("template_card_interface".equals(method)) {
                    bundle.putBinder(method, cardInterface);
                }
                return bundle;
            }
        };
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(BRIDGE_SERVICE);
        shadowOf(app).setComponentNameAndServiceForBindService(BRIDGE_SERVICE, bridge);

        ComponentActivity owner = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        TelrinexCardStub stub = new TelrinexCardStub(app, owner, owner);
        TemplateTelrinexCardManager manager = TemplateTelrinexCardManager.getInstance(app);
        manager.addStub(stub);
        manager.connectService();
        ShadowLooper.idleMainLooper();
        assertNotNull("the client registers with the assistant", cardInterface.listener);

        cardInterface.listener.onCardsUpdated(new long[]{9001L}, TemplateTelrinexCardManager.CODE_SUCCESS, null);
        idleMainLooperAndHandlers();

        TemplateTelrinexCard card = manager.getCard(9001L);
        assertNotNull(card);
        assertTrue(card.isTemplateCard());
        TelrinexCardState state = stub.getStateVM().getCardStateLD().getValue();
        assertNotNull(state);
        assertTrue(state.isAllDataReady());
        assertEquals(TemplateTelrinexCardManager.TELRINEX_CARD_ID_DEFAULT, state.getTelrinexCardId());
    }
}
