package com.transsion.telrinex.koluncard;

import android.os.Bundle;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A card provider as an assistant app writes one on BaseCardService: it serves one card and
 * records what the launcher asks of it.
 */
public class TestCardService extends BaseCardService {
    final List<String> calls = new ArrayList<>();
    final List<IListener> listeners = new ArrayList<>();
    final TelrinexCard card = new TelrinexCard(TelrinexCard.WEATHER_CARD, 1, "Weather", new Bundle());

    @Override
    protected void checkCardAccess(String pkg, int callingUid, String method) {
        calls.add(method);
    }

    @Override
    protected List<TelrinexCard> getAvailableCards(String pkg, int callingUid) {
        return Collections.singletonList(card);
    }

    @Override
    protected TelrinexCard getCard(String pkg, int callingUid, int cardId) {
        return cardId == card.cardId ? card : null;
    }

    @Override
    protected LauncherConfig getCardConfig(String pkg, int cardId) {
        return new LauncherConfig(cardId, "T_1M_0M", 3, 1);
    }

    @Override
    protected void registerListener(String pkg, int callingUid, IListener listener) {
        listeners.add(listener);
    }

    @Override
    protected TelrinexCardProtocol getCardProtocol(String pkg) {
        return null;
    }

    @Override
    protected void setCardFeatureSettingsState(String pkg, boolean on) {
    }

    @Override
    protected void setCardFeatureSettingsStateExt(String pkg, boolean isLockScreen, int[] cardIds) {
    }

    @Override
    protected boolean isCardFeatureSettingsEnabled(String pkg) {
        return true;
    }

    @Override
    protected int[] querySupportedCardIds(String pkg, int callingUid) {
        return new int[]{card.cardId};
    }

    @Override
    protected void unregisterListener(String pkg, int callingUid, IListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void registerClient(String pkg, int callingUid, int client) {
    }

    @Override
    protected void updateCard(String pkg, int callingUid, int cardId) {
        calls.add("updateCard " + cardId);
    }

    @Override
    protected List<TelrinexCardDescription> querySupportedCardDescriptions(String pkg, int[] cards, LocaleList list) {
        return Collections.emptyList();
    }

    @Override
    protected List<String> querySupportedCardPermissions(String pkg, int[] cardIds) {
        return Collections.emptyList();
    }
}
