/*
 * Android bound service that exposes card operations to other processes through one binder object.
 * onBind hands out that binder. Each incoming call first passes the caller's package string, its
 * binder-reported uid and the binder method's name to checkCardAccess. The call is then forwarded
 * to an abstract method that a subclass implements. Some operations pass the calling uid on to the
 * subclass, while others use it only for the access check.
 */
package com.transsion.telrinex.koluncard;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.LocaleList;
import android.util.Log;

import java.util.List;

public abstract class BaseCardService extends Service {

    /**
     * Every method here follows the same two steps: check, then delegate. checkCardAccess returns
     * void, so the only way it can stop a call is by throwing. If it returns normally, the
     * delegated method always runs. The method string passed is the binder method's name, which
     * sometimes differs from the abstract method it reaches; for example, getAvailableCardList is
     * checked as "getAvailableCardList" but served by getAvailableCards.
     */
    class CardBinder extends ITelrinexCardInterface.Stub {
        @Override
        public TelrinexCard getCard(String pkg, int card) {
            // The caller supplies pkg, while the uid comes from Binder.getCallingUid for the
            // current incoming transaction. The check therefore sees both the claimed package and
            // the uid the binder reports.
            checkCardAccess(pkg, Binder.getCallingUid(), "getCard");
            return BaseCardService.this.getCard(pkg, Binder.getCallingUid(), card);
        }

        @Override
        public LauncherConfig getCardConfig(String pkg, int card) {
            checkCardAccess(pkg, Binder.getCallingUid(), "getCardConfig");
            // Only pkg and card reach the subclass here. The calling uid is used for the access
            // check and then dropped.
            return BaseCardService.this.getCardConfig(pkg, card);
        }

        @Override
        public void listen(String pkg, IListener listener) {
            checkCardAccess(pkg, Binder.getCallingUid(), "listen");
            // The uid travels with the listener, so a subclass can track registrations per caller.
            // unlisten passes the same pkg and uid triple for removal.
            BaseCardService.this.registerListener(pkg, Binder.getCallingUid(), listener);
        }

        @Override
        public TelrinexCardProtocol getCardProtocol(String pkg) {
            checkCardAccess(pkg, Binder.getCallingUid(), "getCardProtocol");
            return BaseCardService.this.getCardProtocol(pkg);
        }

        @Override
        public void setCardFeatureSettingsState(String pkg, boolean on) {
            checkCardAccess(pkg, Binder.getCallingUid(), "setCardFeatureSettingsState");
            BaseCardService.this.setCardFeatureSettingsState(pkg, on);
        }

        @Override
        public boolean isCardFeatureSettingsEnabled(String pkg) {
            checkCardAccess(pkg, Binder.getCallingUid(), "isCardFeatureSettingsEnabled");
            return BaseCardService.this.isCardFeatureSettingsEnabled(pkg);
        }

        @Override
        public int[] querySupportedCardIds(String pkg) {
            checkCardAccess(pkg, Binder.getCallingUid(), "querySupportedCardIds");
            // Unlike getCardConfig and getCardProtocol, this query passes the caller's uid on, so
            // the subclass can answer differently per caller.
            return BaseCardService.this.querySupportedCardIds(pkg, Binder.getCallingUid());
        }

        @Override
        public void unlisten(String pkg, IListener listener) {
            checkCardAccess(pkg, Binder.getCallingUid(), "unlisten");
            BaseCardService.this.unregisterListener(pkg, Binder.getCallingUid(), listener);
        }

        @Override
        public void registerClient(String pkg, int client) {
            checkCardAccess(pkg, Binder.getCallingUid(), "registerClient");
            BaseCardService.this.registerClient(pkg, Binder.getCallingUid(), client);
        }

        @Override
        public List<TelrinexCard> getAvailableCardList(String pkg) {
            checkCardAccess(pkg, Binder.getCallingUid(), "getAvailableCardList");
            return BaseCardService.this.getAvailableCards(pkg, Binder.getCallingUid());
        }

        @Override
        public void updateCard(String pkg, int card) {
            checkCardAccess(pkg, Binder.getCallingUid(), "updateCard");
            BaseCardService.this.updateCard(pkg, Binder.getCallingUid(), card);
        }

        @Override
        public List<TelrinexCardDescription> querySupportedCardDescription(String pkg, int[] cards, LocaleList list) {
            checkCardAccess(pkg, Binder.getCallingUid(), "querySupportedCardDescription");
            // The cards array and LocaleList come straight from the caller and are handed on as
            // is. Any null or empty handling is left to the subclass.
            return BaseCardService.this.querySupportedCardDescriptions(pkg, cards, list);
        }

        @Override
        public List<String> querySupportedCardRequirePermissionList(String pkg, int[] cards) {
            checkCardAccess(pkg, Binder.getCallingUid(), "querySupportedCardRequirePermissionList");
            return BaseCardService.this.querySupportedCardPermissions(pkg, cards);
        }

        @Override
        public void setCardFeatureSettingsStateExt(String pkg, boolean isLockScreen, int[] cards) {
            checkCardAccess(pkg, Binder.getCallingUid(), "setCardFeatureSettingsStateExt");
            BaseCardService.this.setCardFeatureSettingsStateExt(pkg, isLockScreen, cards);
        }

    }
    /**
     * A single binder is created with the service object and returned for every bind. All clients
     * therefore share one CardBinder and call into this same service instance.
     */
    private CardBinder binder = new CardBinder();

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("BaseCardService", "onBind " + intent);
        // The intent is only logged. It does not affect which binder is returned.
        return binder;
    }

    // Called before every binder call with the calling uid and the name of the requested operation.
    protected abstract void checkCardAccess(String pkg, int callingUid, String method);
    /**
     * Abstract hooks that take a callingUid receive the value from Binder.getCallingUid. The rest
     * get only the caller-supplied package and arguments.
     */
    protected abstract List<TelrinexCard> getAvailableCards(String pkg, int callingUid);
    protected abstract TelrinexCard getCard(String pkg, int callingUid, int card);
    protected abstract LauncherConfig getCardConfig(String pkg, int card);
    protected abstract void registerListener(String pkg, int callingUid, IListener listener);
    protected abstract TelrinexCardProtocol getCardProtocol(String pkg);
    protected abstract void setCardFeatureSettingsState(String pkg, boolean on);
    /**
     * The Ext variant adds a lock-screen flag and a list of card ids on top of the plain on/off
     * switch in setCardFeatureSettingsState.
     */
    protected abstract void setCardFeatureSettingsStateExt(String pkg, boolean isLockScreen, int[] cardIds);
    protected abstract boolean isCardFeatureSettingsEnabled(String pkg);
    protected abstract int[] querySupportedCardIds(String pkg, int callingUid);

    protected abstract void unregisterListener(String pkg, int callingUid, IListener listener);

    protected abstract void registerClient(String pkg, int callingUid, int client);

    /**
     * The binder passes the caller's uid along with the card id, so an update request can be tied
     * to the requesting caller.
     */
    protected abstract void updateCard(String pkg, int callingUid, int card);

    protected abstract List<TelrinexCardDescription> querySupportedCardDescriptions(String pkg, int[] cards, LocaleList list);
    /**
     * This is reached from querySupportedCardRequirePermissionList, with the caller's cards array
     * passed through unchanged.
     */
    protected abstract List<String> querySupportedCardPermissions(String pkg, int[] cardIds);

}
