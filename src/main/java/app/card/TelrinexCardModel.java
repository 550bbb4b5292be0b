/*
 * Links the card template service to the zero-screen callback. The constructor wires a stub and
 * the shared card manager, then posts setupObservers so the stub's LiveData is observed with this
 * model as lifecycle owner. Card lists are built by converting each template card through
 * transformCard. Results travel to CardHandler as Message codes, which keep the cached
 * TelrinexInfoBean list in step and call the SmartHelperCallBack on the main looper. The lifecycle
 * registry is moved by getLifecycle, markStarted, onResumeCards and release, and it gates when
 * observers receive events.
 */
package app.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.bean.TelrinexConfigCard;
import com.bravotix.zeroscreen.bean.TelrinexInfoBean;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.data_report.LauncherPreExposure;
import com.bravotix.zeroscreen.main.FeaturesFixedConfig;
import com.bravotix.zeroscreen.main.SmartSceneHelper;
import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.CardConstants;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.telrinex.cardtemplate.TelrinexCardLauncherConfig;
import com.transsion.telrinex.cardtemplate.TelrinexCardStub;
import com.transsion.telrinex.cardtemplate.TemplateTelrinexCardManager;
import com.transsion.telrinex.cardtemplate.TemplateTelrinexProtocol;
import com.transsion.telrinex.cardtemplate.TemplateTrackingManager;
import com.transsion.telrinex.cardtemplate.bg.ClientModuleRes;
import com.transsion.telrinex.cardtemplate.card.TemplateTelrinexCard;
import com.transsion.telrinex.cardtemplate.state.TelrinexDisplayState;
import com.transsion.telrinex.cardtemplate.state.TelrinexServiceState;
import com.transsion.telrinex.cardtemplate.subscription.SubscriptionLocalInfo;
import com.transsion.telrinex.koluncard.TelrinexCard;

import app.launcher.util.SystemBarUtils;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own LifecycleOwner and ViewModelStoreOwner so the stub's LiveData can be observed
 * without an Activity; the registry and the store are created lazily in their getters.
 */
public class TelrinexCardModel extends BaseDataModel implements LifecycleOwner, ViewModelStoreOwner,
        TemplateTrackingManager.IClientTrackingCallback {
    private ViewModelStore viewModelStore;
    private LifecycleRegistry lifecycleRegistry;
    private final Context context;
    private TelrinexInfoBean infoBean;
    /**
     * Package-private so CardStateDispatch can fetch cards; on DISCONNECTED it is replaced with
     * the singleton again.
     */
    TemplateTelrinexCardManager cardManager;
    /**
     * Assigned only when the service reports CONNECTED; every agreement method below falls back to
     * a fixed default while it is null.
     */
    private TemplateTelrinexProtocol protocol;
    private TelrinexCardStub cardStub;
    private SubscriptionDataManager eventDispatcher;
    /**
     * Package-private for CardStateDispatch; every card result reaches the callback through this
     * handler.
     */
    CardHandler handler;
    /**
     * Set by connectServer only when the supplied callback is a SmartHelperCallBack; CardHandler
     * drops every message and the subscribe observer does nothing while it is null.
     */
    private SmartSceneHelper.SmartHelperCallBack callBack;

    public TelrinexCardModel(Context context) {
        this.context = context;
        this.eventDispatcher = new SubscriptionDataManager();
        this.handler = new CardHandler(this.context, this);
        this.infoBean = new TelrinexInfoBean();
        this.infoBean.cardId = 1009;
        TelrinexDisplayState displayState = CardHelper.getDisplayState(this.context);
        this.cardStub = new TelrinexCardStub(this.context, this, this, displayState, CardHelper.buildClientModuleRes(this.context));
        this.cardManager = TemplateTelrinexCardManager.getInstance(this.context.getApplicationContext());
        this.cardManager.setCardTrackingCallback(this);
        this.cardManager.setActivityOptionsAnimation(BaseCardUtils.getGlobalActivityOptions(this.context.getApplicationContext()));
        // Posted rather than called so the observers attach on the main looper after construction
        // ends, since LiveData.observe must run on the main thread.
        this.handler.post(() -> setupObservers(this));
    }

    /**
     * Pending code-4 messages are removed first, so only the newest subscription list is
     * delivered. Called on an executor after CONNECTED and directly from connectServer.
     */
    private void refreshSubscriptionList() {
        if (this.cardManager != null && this.handler != null) {
            ZLog.d("TelrinexCardModel", "refreshSubsciptionList ");
            this.handler.removeMessages(4);
            List<SubscriptionLocalInfo> subscriptionInfoList = this.cardManager.getSubscriptionInfoList();
            Message message = this.handler.obtainMessage(4);
            message.obj = subscriptionInfoList;
            this.handler.sendMessage(message);
        }

    }

    /**
     * Targets the assistant's permission screen by explicit action and package;
     * FLAG_ACTIVITY_NEW_TASK is set because the launch goes through a Context that need not be an
     * Activity.
     */
    private void startPermissionActivity() {
        Intent intent = new Intent();
        intent.setAction("com.transsion.telrinex.assistant.permissionActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.transsion.telrinex.assistant");
        BaseCardUtils.startActivity(this.context, intent);
    }

    /**
     * Returns null when the card is null. For a non-template card it also returns null when there
     * is no TelrinexCard, when it is a smart card and the scene switch is off, or when there is no
     * launcher config. A template card without a config keeps its default priorities.
     */
    final TelrinexConfigCard transformCard(TemplateTelrinexCard templateTelrinexCard) {
        if (templateTelrinexCard == null) {
            ZLog.d("TelrinexCardModel", "templateTelrinexCard = null , return");
            return null;
        } else {
            TelrinexConfigCard telrinexConfigCard = new TelrinexConfigCard();
            telrinexConfigCard.isSmartCard = templateTelrinexCard.isSmartCard();
            telrinexConfigCard.setTemplateTelrinexCard(templateTelrinexCard);
            // Template cards take their id straight from the template and only their priorities
            // from the launcher config; configId, typeId and slot are set only in the other
            // branch.
            if (templateTelrinexCard.isTemplateCard()) {
                telrinexConfigCard.cardId = (int)templateTelrinexCard.getCardId();
                telrinexConfigCard.isTemplate = true;
                TelrinexCardLauncherConfig launcherConfig = this.cardManager.getCardConfigById(telrinexConfigCard.cardId);
                if (launcherConfig != null) {
                    telrinexConfigCard.defaultPriority = launcherConfig.getDefaultPriority();
                    telrinexConfigCard.majorPriority = launcherConfig.getMajorPriority();
                }
            } else {
                TelrinexCard telrinexCard = templateTelrinexCard.getTelrinexCard();
                if (telrinexCard == null) {
                    ZLog.d("TelrinexCardModel", "TelrinexCardLauncherConfig telrinexCard == null , return");
                    return null;
                }

                // With no proxy the scene switch counts as on, so smart cards pass this check.
                ZeroScreenProxy zeroScreenProxy = ZeroScreenProxyImpl.sZeroScreenManager;
                boolean sceneSwitch = true;
                if (zeroScreenProxy != null) {
                    sceneSwitch = zeroScreenProxy.getTelrinexSceneSwitch();
                    ZLog.d("TelrinexCardModel", "getTelrinexSceneSwitch::" + sceneSwitch);
                }

                if (!sceneSwitch && telrinexConfigCard.isSmartCard) {
                    CommonUtils.zLogIntBuilder(new StringBuilder("TelrinexCardLauncherConfig sceneSwitch = false , return "), telrinexConfigCard.cardId, "TelrinexCardModel");
                    return null;
                }

                // Non-template cards need a launcher config. The lookup uses the template's id,
                // while the cardId assigned below comes from the inner TelrinexCard.
                TelrinexCardLauncherConfig cardConfig = this.cardManager.getCardConfigById(templateTelrinexCard.getCardId());
                if (cardConfig == null) {
                    ZLog.d("TelrinexCardModel", "TelrinexCardLauncherConfig = null , return");
                    return null;
                }
                telrinexConfigCard.typeId = telrinexCard.getMainCardId();
                telrinexConfigCard.configId = (int)cardConfig.getConfigId();
                telrinexConfigCard.cardId = telrinexCard.cardId;
                telrinexConfigCard.slot = cardConfig.getSlot();
                telrinexConfigCard.defaultPriority = cardConfig.getDefaultPriority();
                telrinexConfigCard.majorPriority = cardConfig.getMajorPriority();
                // The override comes after the scene-switch check, so cards with id 18 or 12 were
                // still tested with the template's smart flag and can still be dropped when the
                // switch is off.
                if(telrinexConfigCard.cardId==18||telrinexConfigCard.cardId==12){
                	telrinexConfigCard.isSmartCard=false;
               
                }
                telrinexConfigCard.setTelrinexCard(telrinexCard);
            }

            CommonUtils.zLogIntBuilder(new StringBuilder("transformkolunCard telrinexCard cardid:").append(
                    telrinexConfigCard.cardId).append(", isTemplate:").append(
                    telrinexConfigCard.isTemplate).append(", isSmartCard:").append(
                    telrinexConfigCard.isSmartCard).append(", defaultPriority:").append(telrinexConfigCard.defaultPriority).append(", majorPriority:").append(
                    telrinexConfigCard.majorPriority).append(", LauncherConfig id:"),telrinexConfigCard.configId,"TelrinexCardModel");

            return telrinexConfigCard;
        }
    }

    /**
     * The manager is queried off the main looper, then the activity is started back on the main
     * thread. The request fires only while isInZeroScreen() is true and the manager reports that a
     * request is needed; without a manager or proxy nothing happens.
     */
    private void checkPermissionRequest() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadUtils.runOnHandlerThread(() -> {
                checkPermissionRequest();
            });
        } else {
            TemplateTelrinexCardManager manager = this.cardManager;
            ZeroScreenProxy zeroScreenProxy = ZeroScreenProxyImpl.sZeroScreenManager;
            if (manager != null && zeroScreenProxy != null) {
                boolean requestNeeded = false;
                if (zeroScreenProxy.isInZeroScreen() && manager.isPermissionRequestNeeded()) {
                    requestNeeded = true;
                }

                if (requestNeeded) {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        ThreadUtils.runOnMainThread(() -> {
                            this.startPermissionActivity();
                        });
                    } else {
                        this.startPermissionActivity();
                    }
                }

            }
        }
    }

    /**
     * Converts every available template card and skips those that transformCard rejects. Returns
     * an empty list, not null, when the manager has no cards. Used by loadCardList and
     * connectServer.
     */
    private List<TelrinexConfigCard> buildCardList() {
        ArrayList<TelrinexConfigCard> cardList = new ArrayList<>();
        List<TemplateTelrinexCard> cardTemplates = this.cardManager.getAvailableCardList();
        if (cardTemplates != null) {
            for(TemplateTelrinexCard cardTemplate : cardTemplates) {
                TelrinexConfigCard configCard = this.transformCard(cardTemplate);
                if (configCard != null)   cardList.add(configCard);
            }

           
        }

        return cardList;
    }

    /**
     * Subscribes to four stub LiveData streams with the model as owner. They deliver only while
     * the lifecycle is at least STARTED, and they detach on DESTROYED.
     */
    public static void setupObservers(TelrinexCardModel model) {
        model.cardStub.getServiceStateVM().getServiceStateLD().observe(model, telrinexServiceState -> {
            ZLog.d("TelrinexCardModel", " TelrinexServiceState: " + telrinexServiceState.getState());
            // On CONNECTED the protocol is fetched, the permission request is checked, and the
            // subscription list and all cards are reloaded, each on an executor.
            if (telrinexServiceState.getState() == TelrinexServiceState.State.CONNECTED) {
                model.protocol = model.cardManager.getCardProtocol();
                model.checkPermissionRequest();
                Utils.getExecutor().execute(() -> model.refreshSubscriptionList());
                model.refreshAllCards();
            } else if (telrinexServiceState.getState() == TelrinexServiceState.State.DISCONNECTED) {
                // The protocol keeps its last value here; only the manager reference is fetched
                // again.
                model.cardManager = TemplateTelrinexCardManager.getInstance(model.context.getApplicationContext());
            }

        });
        // Connects on the background handler thread; the outcome arrives through the service-state
        // observer registered above.
        ThreadUtils.runOnHandlerThread(() -> {
            model.cardManager.connectService();
        });
        model.cardStub.getStateVM().getCardStateLD().observe(model, new CardStateListener(model));
        // Subscription changes go straight to the callback, not through the handler, because the
        // observer already runs on the main thread; an empty or null list is not forwarded.
        model.cardStub.getStateVM().getSubscribeStateLD().observe(model, (subscribeState) -> {
            ZLog.d("TelrinexCardModel", "observeSubscribeState update");
            if (model.callBack != null && subscribeState != null && model.cardManager != null) {
                List<SubscriptionLocalInfo> subscribeInfoList = model.cardManager.getSubscriptionInfoList();
                if (subscribeInfoList != null && !subscribeInfoList.isEmpty()) {
                    ZLog.d("TelrinexCardModel", "observeSubscribeState update subscriptionInfoList=" + subscribeInfoList.size());
                    model.callBack.updateNewSubscriptions(subscribeInfoList);
                }

            }
        });
        model.cardStub.getErrorStateVM().getErrorStateLD().observe(model, CardErrorListener.INSTANCE);
    }

    /**
     * Raises the lifecycle to RESUMED, makes sure the stub has style resources for the current
     * theme, re-adds the stub, resumes cards on the handler thread, reloads all cards and checks
     * for a permission request.
     */
    public void onResumeCards() {
        ZLog.d("TelrinexCardModel", "onResume");
        // The registry exists only after getLifecycle() has run, which observe() in setupObservers
        // triggers; before that the state change is skipped.
        if (this.lifecycleRegistry != null) {
            this.lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
        }

        FeaturesFixedConfig.AppTrace.traceBegin("onResume#checkAndResetCardStub");
        boolean darkMode = SystemBarUtils.isDarkModeEnabled(this.context);
        ClientModuleRes clientModuleRes = this.cardStub.getClientModuleRes();
        // Picks dark or light resources by the current mode. For example, in dark mode with no
        // dark style a dark style is built and the light one is left alone; if the dark style
        // exists, only its button colors are reapplied.
        if ((darkMode ? clientModuleRes.getDarkRes() : clientModuleRes.getLightRes()) == null) {
            if (darkMode) {
                this.cardStub.getClientModuleRes().setDarkRes(CardHelper.buildCardStyle(this.context, true));
            } else {
                this.cardStub.getClientModuleRes().setLightRes(CardHelper.buildCardStyle(this.context, false));
            }
        } else if (darkMode) {
            CardHelper.applyButtonTextColors(this.context, this.cardStub.getClientModuleRes().getDarkRes(), true);
        } else {
            CardHelper.applyButtonTextColors(this.context, this.cardStub.getClientModuleRes().getLightRes(), false);
        }

        FeaturesFixedConfig.AppTrace.traceEnd();
        FeaturesFixedConfig.AppTrace.traceBegin("onResume#mTelrinexCardManager#addStub");
        this.cardManager.addStub(this.cardStub);
        FeaturesFixedConfig.AppTrace.traceEnd();
        ThreadUtils.runOnHandlerThread(()->cardManager.onResumeCard(true));
        this.refreshAllCards();
        this.checkPermissionRequest();
    }

    /**
     * Only detaches the stub; the lifecycle state is not lowered, so the observers stay active.
     */
    public void onStopCards() {
        ZLog.d("TelrinexCardModel", "onStop");
        this.cardManager.removeStub(this.cardStub);
    }

    /**
     * Hands the description query to SubscriptionDataManager; does nothing when the manager or
     * dispatcher is null.
     */
    public void dispatchEvent(SubscriptionDataManager.SubscriptionCallback subscriptionCallback) {
        if (this.cardManager != null && this.eventDispatcher != null) {
            this.eventDispatcher.queryCardDescription(this.cardManager, subscriptionCallback);
        }

    }

    /**
     * The list is built off the calling thread and reaches the callback as a code-5 message from
     * loadCardList.
     */
    public void refreshAllCards() {
        ZLog.d("TelrinexCardModel", "refreshAllCard::");
       
        Utils.getExecutor().execute(this::loadCardList);
    }

    /**
     * Sends the requested state with the fixed UNCONTROL_CARDIDS set and a source tag; does
     * nothing without a manager.
     */
    public void toggleSubscriptionSwitch(boolean enable) {
        if (this.cardManager != null) {
            this.cardManager.toggleSubscriptionMainSwitch(enable, CardConstants.UNCONTROL_CARDIDS, "smart_service");
        }

    }

    /**
     * Returns false without a protocol, which holds until the service first reports CONNECTED.
     */
    public boolean toggleCardAgreement(int cardId, boolean enable) {
        if (this.protocol != null) {
            boolean result = this.protocol.toggleSingleAgreement(cardId, enable);
            CommonUtils.zLogBoolBuilder(new StringBuilder().append("toggleCardProtocol enable = ").append(
                    enable).append(" >> cardId = ").append(
                    cardId).append(" >> result = "),result,"TelrinexCardModel");
            return result;
        } else {
            return false;
        }
    }

    public void toggleAgreement(boolean agreed) {
        if (this.protocol != null) {
            this.protocol.toggleAgreement(agreed);
        }

    }

    /**
     * Unlike onResumeCards, this never builds missing styles. With no resources for the current
     * mode it does nothing; otherwise it reapplies button colors and sends the stub's whole
     * ClientModuleRes to the manager.
     */
    public void updateCardStyle() {
        ZLog.d("TelrinexCardModel", "updateTelrinexCardStyle");
        boolean darkMode = SystemBarUtils.isDarkModeEnabled(this.context);
        ClientModuleRes clientModuleRes = this.cardStub.getClientModuleRes();
        if ((darkMode ? clientModuleRes.getDarkRes() : clientModuleRes.getLightRes()) != null) {
            if (darkMode) {
                CardHelper.applyButtonTextColors(this.context, this.cardStub.getClientModuleRes().getDarkRes(), true);
            } else {
                CardHelper.applyButtonTextColors(this.context, this.cardStub.getClientModuleRes().getLightRes(), false);
            }

            this.cardManager.onCardStyleChanged(this.cardStub.getClientModuleRes());
        }

    }

    /**
     * Returns the shared info bean whose card list CardHandler keeps in step.
     */
    @Override
    public Object connectServer() {
    	return infoBean;
    }

    /**
     * Connects and resumes subscriptions, builds the card list on the calling thread and stores it
     * in infoBean, then queues the subscription list as code 4. getDataSuccess runs even without a
     * manager; the bean then keeps its previous cards.
     */
    @Override
    public <T> void connectServer(Context context, IDataCallBack<T> dataCallBack) {
        ZLog.d("TelrinexCardModel", "connectServer::");
        if (dataCallBack instanceof SmartSceneHelper.SmartHelperCallBack) this.callBack = (SmartSceneHelper.SmartHelperCallBack)dataCallBack;

        if (this.cardManager != null) {
            this.cardManager.connectService();
            this.cardManager.onSubscribeResume();
            List<TelrinexConfigCard> telrinexCardList = this.buildCardList();
            this.refreshSubscriptionList();
            ZLog.d("TelrinexCardModel", "connectServer::" + telrinexCardList.size());
            this.infoBean.setTelrinexCards(telrinexCardList);
        }

        this.getDataSuccess(this.callBack, this.infoBean);
    }

    @Override
    public void onCardClick(Bundle bundle) {
        LauncherPreExposure.reportCardClick(bundle);
    }

    @Override
    public Object getData() {
        return null;
    }

    /**
     * Called on an executor by refreshAllCards. Any pending code-5 message is replaced, so only
     * the latest list is applied on the main looper.
     */
    public void loadCardList() {
        List<TelrinexConfigCard> cardList = this.buildCardList();
        if (this.handler != null) {
            ZLog.d("TelrinexCardModel", "refreshDataLoaded");
            this.handler.removeMessages(5);
            Message message = this.handler.obtainMessage(5);
            message.obj = cardList;
            this.handler.sendMessage(message);
        }

    }

    /**
     * Defaults to true without a protocol, so every card counts as enabled before the service
     * connects.
     */
    public boolean isProtocolEnable(int cardId) {
        boolean enable = true;
        if (this.protocol != null) {
            enable = this.protocol.isAgreementEnable(cardId);
            ZLog.d("TelrinexCardModel", "isProtocolEnable enable = " + enable + " >> cardId = " + cardId);
            return enable;

        }
        return enable;
    }

    /**
     * Returns an empty string until the protocol has been fetched.
     */
    public String getPrivacyPolicyUrl() {
        if (this.protocol != null) {
            String url = this.protocol.getPrivacyAgreementUrl();
            CommonUtils.zLogDebugConcat("getPrivacyPolicyUrl url = ", url, "TelrinexCardModel");
            return url;
        } else {
            return "";
        }
    }

    /**
     * Returns an empty string until the protocol has been fetched.
     */
    public String getUserProtocolUrl() {
        if (this.protocol != null) {
            String url = this.protocol.getUserAgreementUrl();
            CommonUtils.zLogDebugConcat("getUserProtocolUrl url = ", url, "TelrinexCardModel");
            return url;
        } else {
            return "";
        }
    }

    /**
     * The inverse of isAcceptAll; false without a protocol, so no prompt is requested before the
     * service connects.
     */
    public boolean needShowProtocol() {
        if (this.protocol != null) {
            boolean accept = this.protocol.isAcceptAll();
            ZLog.d("TelrinexCardModel", "needShowProtocol accept = " + accept);
            return !accept;
        } else {
            return false;
        }
    }

    /**
     * Returns false without a protocol.
     */
    public boolean isProtocolUpdate() {
        if (this.protocol != null) {
            boolean update = this.protocol.isAgreementUpdate();
            ZLog.d("TelrinexCardModel", "getProtocolType update = " + update);
            return update;
        } else {
            return false;
        }
    }

    /**
     * Returns -1 when no protocol has been fetched yet.
     */
    public int getProtocolVersion() {
        if (this.protocol != null) {
            int version = this.protocol.getAgreementVersion();
            CommonUtils.zLogDebugWithTag("getProtocolVersion version = ", version, "TelrinexCardModel");
            return version;
        } else {
            return -1;
        }
    }

    /**
     * Defaults to true when there is no manager.
     */
    public boolean isCardFeatureEnabled() {
        return this.cardManager != null ? this.cardManager.isCardFeatureEnabled() : true;
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        // Created lazily at CREATED. Observers stay inactive until markStarted or onResumeCards
        // raises the state.
        if (this.lifecycleRegistry == null) {
            this.lifecycleRegistry = new LifecycleRegistry(this);
            this.lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        }

        return this.lifecycleRegistry;
    }

    @Override
    @NonNull
    public ViewModelStore getViewModelStore() {
        // Created on first request and kept for the model's lifetime.
        if (this.viewModelStore == null) {
            this.viewModelStore = new ViewModelStore();
        }

        return this.viewModelStore;
    }

    /**
     * Moves the lifecycle to DESTROYED, which removes every LiveData observer, then disconnects
     * the service and clears all pending handler messages and callbacks. An exception in one step
     * skips the steps after it and is logged, not thrown.
     */
    public void release() {
        ZLog.d("TelrinexCardModel", "onDestroy");

        try {
            if (this.lifecycleRegistry != null) {
                this.lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
            }

            if (this.cardManager != null) {
                this.cardManager.disConnectService();
            }

            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            CommonUtils.zLogErrorException("TelrinexCardController onDestroy::", e, "TelrinexCardModel");
        }

    }

    /**
     * Reads the display state from the passed context rather than the stored one; does nothing
     * without a manager.
     */
    public void updateDisplayConfig(Context context) {
        if (this.cardManager != null) {
            TelrinexDisplayState displayState = CardHelper.getDisplayState(context);
            this.cardManager.onDisplayConfigChanged(displayState);
        }

    }

    /**
     * Has no effect before getLifecycle() has created the registry.
     */
    public void markStarted() {
        if (this.lifecycleRegistry != null) 
            this.lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    }

    /**
     * Main-thread handler. Message codes: 1 update card, 2 add card, 3 remove card,
     * 4 subscription list, 5 full card list.
     */
    static class CardHandler extends Handler {
        /**
         * Runs on the context's main looper. The codes match those in CardStateDispatch and
         * TelrinexCardModel.
         */
        private TelrinexCardModel model;

        /**
         * Bound to the main looper, so handleMessage and every edit of the cached list run on the
         * main thread.
         */
        CardHandler(Context context, TelrinexCardModel model) {
            super(context.getMainLooper());
            this.model = model;
        }

        /**
         * Linear search by int cardId that returns the first match, or null for a null list or
         * when no card matches.
         */
        private TelrinexConfigCard findCardById(int cardId, List<TelrinexConfigCard> cardList) {
            if (cardList == null) {
                ZLog.e("TelrinexCardModel", "getTelrinexCardInList : TelrinexInfoBean TelrinexCardList Null");
                return null;
            } else {
                for (TelrinexConfigCard card : cardList) {
                    if (card != null && card.cardId == cardId) {
                        return card;
                    }
                }

                return null;
            }
        }

        /**
         * Merges one card into the cache. An entry with the same cardId is updated in place;
         * otherwise the card is appended. Nothing changes when the card or the list is null.
         */
        private void updateCardList(TelrinexConfigCard configCard, List<TelrinexConfigCard> cardList) {
            if (configCard == null) {
                ZLog.e("TelrinexCardModel", "updateTelrinexCardList : updatedCard Null");
                return;
            }
            TelrinexConfigCard telrinexCard = this.findCardById(configCard.cardId, cardList);
            if (telrinexCard != null) {
                telrinexCard.update(configCard);
                CommonUtils.zLogIntBuilder(new StringBuilder().append("updateTelrinexCardList : updatedCard = "), configCard.cardId, "TelrinexCardModel");
            } else if (cardList != null) {
                cardList.add(configCard);
                CommonUtils.zLogIntBuilder(new StringBuilder().append("updateTelrinexCardList : addCard = "), configCard.cardId, "TelrinexCardModel");
            }
        }

        /**
         * Every message is dropped unless a proxy exists, isInZeroScreen() is true and a callback
         * is set; dropped messages are not sent again.
         */
        @Override
        public void handleMessage(@NonNull Message message) {
            if (this.model == null) {
                ZLog.d("TelrinexCardModel", "handleMessage telrinexCardModel = null");
            } else {
                ZeroScreenProxy sZeroScreenManager = ZeroScreenProxyImpl.sZeroScreenManager;
                if (sZeroScreenManager != null && sZeroScreenManager.isInZeroScreen() && this.model.callBack != null) {
                    // The cached list inside infoBean; cases 1 to 3 edit it in place after telling
                    // the callback, so the cache follows what the callback was told.
                    List telrinexCardList = this.model.infoBean.getTelrinexCards();
                    TelrinexConfigCard updatedCard;
                    switch (message.what) {
                        case 1:
                            ZLog.d("TelrinexCardModel", "handleMessage telrinexCardState isUpdate");
                            // An update for a card not yet cached is appended, and an add for a
                            // cached id only updates that entry.
                            updatedCard = (TelrinexConfigCard)message.obj;
                            this.model.callBack.updateTelrinexCard(updatedCard);
                            this.updateCardList(updatedCard, telrinexCardList);
                            return;
                        case 2:
                            ZLog.d("TelrinexCardModel", "handleMessage telrinexCardState isAdd");
                            updatedCard = (TelrinexConfigCard)message.obj;
                            this.model.callBack.addTelrinexCard(updatedCard);
                            this.updateCardList(updatedCard, telrinexCardList);
                            return;
                        case 3:
                            ZLog.d("TelrinexCardModel", "handleMessage telrinexCardState isRemove");
                            // The callback is told to remove the card even when its id is not in
                            // the cache.
                            this.model.callBack.removeTelrinexCard(message.arg1);
                            int removedCardId = message.arg1;
                            TelrinexConfigCard removedCard = this.findCardById(removedCardId, telrinexCardList);
                            if (removedCard != null) {
                                telrinexCardList.remove(removedCard);
                                ZLog.d("TelrinexCardModel", "removeTelrinexCardInList : removedCard = " + removedCardId);
                            }

                            return;
                        case 4:
                            ZLog.d("TelrinexCardModel", "handleMessage updateTelrinexSubscriptions");
                            this.model.callBack.updateTelrinexSubscriptions((List)message.obj);
                            return;
                        case 5:
                            if (this.model.infoBean != null) {
                                ZLog.d("TelrinexCardModel", "handleMessage updateTelrinexCardList");
                                List cardList = (List)message.obj;
                                // An empty or null list is ignored, so this path never clears the
                                // cache.
                                if (cardList != null && !cardList.isEmpty()) {
                                    this.model.infoBean.setTelrinexCards(cardList);
                                    // getDataSuccess runs only when the card count changes, for
                                    // example going from 3 cached cards to 4. updateTelrinexCardList
                                    // runs for every non-empty list. The case then falls through
                                    // to default and returns.
                                    if (telrinexCardList != null && cardList.size() != telrinexCardList.size()) {
                                        this.model.callBack.getDataSuccess(this.model.infoBean);
                                    }

                                    this.model.callBack.updateTelrinexCardList(cardList);
                                }
                            }
                        default:
                            return;
                    }
                }
            }
        }
    }
}
