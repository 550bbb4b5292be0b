/*
 * Every remote query fetches the IAgreement binder again through TelrinexBridge. The agreement
 * JSON, by contrast, is stored the first time a fetch succeeds and is reused after that. The URL
 * getters call initAgreement first, then use the cached pair unless the default locale's language
 * has changed since it was recorded. Otherwise they fall back to the card manager's protocol and
 * write its answer back into the cache. Version, accept-all and update checks read only the
 * protocol. toggleAgreement writes to both sides.
 */
package com.transsion.telrinex.cardtemplate;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.transsion.telrinex.cardtemplate.engine.RenderThread;
import com.transsion.telrinex.koluncard.TelrinexCardManager;
import com.transsion.telrinex.koluncard.TelrinexCardProtocol;

import java.util.Locale;

import unnamed.KeyValue;

/**
 * Answers agreement questions for one package. Card ids below 9000 go to the card manager's
 * TelrinexCardProtocol and ids from 9000 up go to the remote IAgreement service. The privacy and user
 * URLs are cached in agreementInfo together with the language they were fetched for.
 */
public class TemplateTelrinexProtocol {
    public final TelrinexCardManager cardManager;
    public final String packageName;
    public final String agreementKey;
    /**
     * The language the cached URLs belong to. It is set at construction and changed only when a
     * URL getter sees a new language and a protocol is available.
     */
    public String language;
    /**
     * Null until initAgreement succeeds. key holds the privacy URL and value holds the user
     * agreement URL, as the two getters read them.
     */
    public KeyValue agreementInfo;
    public final Context context;

    public TemplateTelrinexProtocol(Context context,
                                 TelrinexCardManager cardManager,
                                 String packageName, String agreementKey) {
        this.cardManager = cardManager;
        this.packageName = packageName;
        this.agreementKey = agreementKey;
        this.context = context;
        language = Locale.getDefault().getLanguage();
    }

    @VisibleForTesting
    @Nullable
    public IAgreement getAgreement() {
        // No binder is kept between calls; each caller gets whatever the bridge returns at that
        // moment.
        Bundle bd = TelrinexBridge.getInstance().sendRequest(packageName,
                "template_agreement_interface");
        if (bd != null) {
            // getBinder gives null when the bundle has no entry under the key, and asInterface
            // then returns null too.
            IAgreement iAgreement = IAgreement.Stub.asInterface(bd.getBinder("template_agreement_interface"));
            if (iAgreement == null){
                Log.d("TemplateTelrinexProtocol", "getiAgreement == null");
            }
            return iAgreement;
        }
        return null;
    }

    public final void initAgreement() {
        // Once a fetch succeeds, later calls do nothing. After a null binder or a RemoteException
        // the cache stays null, so the next caller tries again.
        if (agreementInfo == null) {
            try {
                IAgreement iAgreement = getAgreement();
                if (iAgreement != null) {
                    String protocolInfo = iAgreement.getAgreementInfo(packageName, agreementKey);
                    agreementInfo = JSON.parseObject(protocolInfo, KeyValue.class);
                } else {
                    Log.w("TemplateTelrinexProtocol", "initAgreement failed iAgreement null");
                }
            } catch (RemoteException e) {
                Log.w("TemplateTelrinexProtocol", "initAgreement failed: ", e);
            }
        }
    }

    public int getAgreementVersion() {
        initAgreement();
        TelrinexCardProtocol protocol = cardManager.getCardProtocol();
        // The version comes only from the protocol, and 0 when there is none; the initAgreement
        // call above only fills the cache.
        return protocol != null ? protocol.getProtocolVersion() : 0;
    }

    public String getPrivacyAgreementUrl() {
        String privacyAgreementUrl = null;
        initAgreement();
        String newLanguage = Locale.getDefault().getLanguage();
        // Example: URLs cached while the language was "en", then the user switches to "fr".
        // languageChange is true, so the cache is skipped, the protocol's URL is returned and
        // language becomes "fr".
        boolean languageChange = !language.equals(newLanguage);
        if (this.agreementInfo != null && !languageChange) {
            privacyAgreementUrl = this.agreementInfo.key;
        }
        // Also reached when the cached key is null or empty, not only when the language changed.
        if (TextUtils.isEmpty(privacyAgreementUrl)) {
            TelrinexCardProtocol protocol = cardManager.getCardProtocol();
            if (protocol != null) {
                privacyAgreementUrl = protocol.getPrivacyPolicyUrl();
                // Writing the result back lets the next call in the same language be served from
                // the cache.
                if (this.agreementInfo != null) {
                    this.agreementInfo.key = privacyAgreementUrl;
                }
                // After this method updates language, getUserAgreementUrl will no longer see a
                // change. The other URL is therefore refreshed from the protocol now, so that
                // getter cannot serve one from the old language.
                if (languageChange) {
                    Log.d("TemplateTelrinexProtocol", "language changed : " + languageChange + " ; reset current : " + language);
                    this.language = newLanguage;
                    if (this.agreementInfo != null) {
                        this.agreementInfo.value = protocol.getUserProtocolUrl();
                    }
                }
            }
        }
        return privacyAgreementUrl;
    }

    /**
     * Mirror of getPrivacyAgreementUrl with key and value swapped. On a language change it
     * refreshes the privacy URL as well, for the same reason.
     */
    public String getUserAgreementUrl() {
        String userAgreementUrl = null;
        initAgreement();
        String newLanguage = Locale.getDefault().getLanguage();
        boolean languageChange = !language.equals(newLanguage);
        if (this.agreementInfo != null && !languageChange) {
            userAgreementUrl = this.agreementInfo.value;
        }
        if (TextUtils.isEmpty(userAgreementUrl)) {
            TelrinexCardProtocol protocol = cardManager.getCardProtocol();
            if (protocol != null) {
                userAgreementUrl = protocol.getUserProtocolUrl();
                if (this.agreementInfo != null) {
                    this.agreementInfo.value = userAgreementUrl;
                }
                if (languageChange) {
                    Log.d("TemplateTelrinexProtocol", "language changed : " + languageChange + " ; reset current : " + language);
                    this.language = newLanguage;
                    if (this.agreementInfo != null) {
                        this.agreementInfo.key = protocol.getPrivacyPolicyUrl();
                    }
                }
            }
        }
        return userAgreementUrl;
    }

    /**
     * The answer comes only from the protocol, and false when there is none; initAgreement here
     * only fills the cache.
     */
    public boolean isAcceptAll() {
        initAgreement();
        TelrinexCardProtocol protocol = cardManager.getCardProtocol();
        if (protocol != null) {
            return protocol.isProtocolAccept();
        }
        return false;
    }

    public boolean isAgreementEnable(long id) {
        // Ids below 9000 are cast to int and asked of the local protocol, e.g. 8999. Ids from 9000
        // up go to the remote service, e.g. 9000. The result is false when the protocol or binder
        // is missing or the remote call throws.
        if (id < 9000L) {
            TelrinexCardProtocol protocol = cardManager.getCardProtocol();
            if (protocol != null) {
                return protocol.isProtocolEnable((int) id);
            }
        } else {
            try {
                IAgreement iAgreement = getAgreement();
                if (iAgreement != null) {
                    return iAgreement.isCardAgreementEnabled(id);
                }
            } catch (RemoteException e) {
                Log.w("TemplateTelrinexProtocol", "isAgreementEnable failed:", e);
            }
        }
        return false;
    }

    public boolean isAgreementUpdate() {
        TelrinexCardProtocol protocol = cardManager.getCardProtocol();
        // True only for protocol type 2. Otherwise the method tries to fill the cache, logs if it
        // is still empty, and returns false.
        if (protocol != null && protocol.getProtocolType() == 2){
            return true;
        }
        initAgreement();
        if (agreementInfo == null) {
            Log.w("TemplateTelrinexProtocol", "mAgreement is: null");
        }
        return false;

    }

    /**
     * Sends the choice to the local protocol and to the remote service independently. The remote
     * result is ignored, and a failure on either side is only logged.
     */
    public void toggleAgreement(boolean accept) {
        TelrinexCardProtocol protocol = cardManager.getCardProtocol();
        if (protocol != null) {
            protocol.toggleProtocol(accept);
        }

        try {
            IAgreement iAgreement = getAgreement();
            if (iAgreement != null) {
                iAgreement.setAllAgreementsEnabled(accept);
            } else {
                Log.w("TemplateTelrinexProtocol", "toggleProtocol iAgreement null");
            }
        } catch (RemoteException e) {
            Log.w("TemplateTelrinexProtocol", "toggleProtocol: changeAgreementAll error", e);
        }
    }

    /**
     * The remote branch makes a blocking Binder call, so this must not run on the main thread.
     */
    @WorkerThread
    public boolean toggleSingleAgreement(long id, boolean accept) {
        if (id < 9000L) {
            TelrinexCardProtocol protocol = cardManager.getCardProtocol();
            if (protocol != null) {
                return protocol.toggleCardProtocol((int) id, accept);
            }
        } else {
            try {
                IAgreement iAgreement = getAgreement();
                if (iAgreement != null) {
                    boolean result = iAgreement.setCardAgreementEnabled(id, accept);
                    // Only the remote branch notifies. The notification runs later on the render
                    // thread with the remote result, false included, while ids below 9000 return
                    // without any notification.
                    RenderThread.getInstance().getThreadHandler().post(
                            () -> notifySingleAgreement(id, result));
                    return result;
                }
            } catch (RemoteException e) {
                Log.w("TemplateTelrinexProtocol", "toggleCardProtocol failed: ", e);
            }
        }
        return false;
    }

    private void notifySingleAgreement(long cardId, boolean result) {
        // Goes through the TemplateTelrinexCardManager instance for this context to report the
        // changed card and its result.
        TemplateTelrinexCardManager.getInstance(context).onCardAgreementChanged(cardId, result);
    }
}
