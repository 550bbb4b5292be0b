/*
 * Connects two card sources to one client stub. Template cards and subscriptions come through
 * binder interfaces fetched from TelrinexBridge, while older cards and their descriptions come
 * from a TelrinexCardManager. Listener stubs on each side rebuild or patch the static card maps
 * and the per-instance subscription and launcher-config maps, then report changes to the attached
 * TelrinexCardStub as card, subscription, error and service states. Most card-state notices go to
 * the main looper, either posted or queued as one-shot idle handlers. A card flagged need-refresh
 * while no stub was attached is announced again when addStub runs.
 */
package com.transsion.telrinex.cardtemplate;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.transsion.telrinex.cardtemplate.bean.base.CardDeepLink;
import com.transsion.telrinex.cardtemplate.bg.ClientModuleRes;
import com.transsion.telrinex.cardtemplate.card.TelrinexCardParser;
import com.transsion.telrinex.cardtemplate.card.TemplateTelrinexCard;
import com.transsion.telrinex.cardtemplate.engine.RenderThread;
import com.transsion.telrinex.cardtemplate.engine.RenderThreadHelper;
import com.transsion.telrinex.cardtemplate.state.TelrinexCardState;
import com.transsion.telrinex.cardtemplate.state.TelrinexDisplayState;
import com.transsion.telrinex.cardtemplate.state.TelrinexErrorState;
import com.transsion.telrinex.cardtemplate.state.TelrinexServiceState;
import com.transsion.telrinex.cardtemplate.state.TelrinexSubscriptionState;
import com.transsion.telrinex.cardtemplate.state.SpecialState;
import com.transsion.telrinex.cardtemplate.style.CardStyleRes;
import com.transsion.telrinex.cardtemplate.stylist.CardStyleResHelper;
import com.transsion.telrinex.cardtemplate.stylist.DisplayAdaptConfigHelper;
import com.transsion.telrinex.cardtemplate.subscription.SubscriptionCmsInfo;
import com.transsion.telrinex.cardtemplate.subscription.SubscriptionLocalInfo;
import com.transsion.telrinex.cardtemplate.transport.CardBitmapCache;
import com.transsion.telrinex.cardtemplate.transport.pack.Pack;
import com.transsion.telrinex.koluncard.IListener;
import com.transsion.telrinex.koluncard.TelrinexCard;
import com.transsion.telrinex.koluncard.TelrinexCardDescription;
import com.transsion.telrinex.koluncard.TelrinexCardManager;
import com.transsion.telrinex.koluncard.LauncherConfig;
import com.transsion.telrinex.koluncard.PackageBroadcastReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.CardActionExecutor;
import unnamed.SubscriptionInfoCollector;
import unnamed.UiUtils;

/**
 * Keeps template cards from the bridge service and old cards from TelrinexCardManager in separate
 * maps, and forwards their states to the single attached client stub. Card and old-card caches are
 * static, while subscriptions and launcher configs belong to the instance.
 */
public class TemplateTelrinexCardManager {

    /**
     * Compared against the state passed to onStateChanged: this value removes the card, and any
     * other value reloads it from pack data.
     */
    public static final int STATE_INVISIBLE = 0;
    /**
     * Result code that the callbacks treat as success. Any other code reaches the stub as a
     * TelrinexErrorState or as a card special state.
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * Card id used by onCardsUpdated for the list-wide state, since that notice names no single
     * card.
     */
    public static final int TELRINEX_CARD_ID_DEFAULT = -1;
    /**
     * Actions sent through sendCardShownAction. The OUT action is sent when the stub is removed,
     * and the IN action on resume or on a reconnect that a resume asked for.
     */
    public static final String TELRINEX_ACTION_OUT_CARD_SHOWN_SCREEN = "telrinex_action_out_card_shown_screen";
    public static final String TELRINEX_ACTION_IN_CARD_SHOWN_SCREEN = "telrinex_action_in_card_shown_screen";

    /**
     * Type strings passed to the subscription service to choose which subscriptions a query, a
     * seen-notice or a main-switch change applies to.
     */
    public static final String TYPE_SMART_SUBSCRIPTION = "smart_service";
    public static final String TYPE_RESIDENT_SUBSCRIPTION = "resident_service";
    public static final String TYPE_ALL_SUBSCRIPTION = "all_service";
    /**
     * Lazily created singleton, which holds the application context rather than the caller's
     * context.
     */
    @SuppressLint("StaticFieldLeak")
    @VisibleForTesting
    public static TemplateTelrinexCardManager instance;

    /**
     * Registered with the card interface on every bridge connect and unregistered on disconnect.
     */
    public CardListener cardCallback = new CardListener();
    public final TemplateTelrinexProtocol cardProtocol;
    /**
     * Sent with the package name on every call to the bridge interfaces, so the service can
     * identify this client.
     */
    public final String sdkId = String.valueOf(30023);
    public final Context context;
    /**
     * Every stub card-state notice goes through this handler, either posted or queued as an idle
     * handler on its looper.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The only receiver of states. addStub sets it, and removeStub clears it only when the same
     * stub is passed. While it is null, notices are dropped or the card is flagged need-refresh.
     */
    public TelrinexCardStub clientStub = null;
    public TelrinexCardManager cardManager;
    @VisibleForTesting
    public static final Map<Long, TemplateTelrinexCard> cardMap = new ConcurrentHashMap<>();
    @VisibleForTesting
    public static final Map<Long, TemplateTelrinexCard> oldCardMap = new ConcurrentHashMap<>();
    /**
     * Receives launcher priority strings from the priority interface once the bridge connects.
     */
    public final PriorityListener presenter = new PriorityListener();
    public static final long TEMPLATE_CARD_ID_START = 9000L;
    /**
     * Launcher configs by card id. getCardConfigById fills them lazily, while cacheOldCard and
     * putLauncherConfig fill them as events arrive.
     */
    public final Map<Long, TelrinexCardLauncherConfig> launcherConfigMap = new ConcurrentHashMap<>();
    public final CardActionExecutor cardActionExecutor;
    /**
     * The two connections are tracked separately. Whichever callback sees both flags true sends
     * the combined CONNECTED state for ALL.
     */
    public final AtomicBoolean newBridgeConnected = new AtomicBoolean(false);
    public final AtomicBoolean oldBridgeConnected = new AtomicBoolean(false);
    /**
     * Registered by connectService; it reacts to removal or replacement of the package.
     */
    public final PackageBroadcastReceiver.PackageChange packageChangeListener = new PackageBroadcastReceiver.PackageChange() {
        @Override
        public void removed() {
            // Dropping both connections also clears every card and subscription cache before the
            // stub learns of the package change.
            disConnectService();
            if (clientStub != null) {
                clientStub.setServiceState(new TelrinexServiceState(TelrinexServiceState.State.PACKAGE_CHANGED, TelrinexServiceState.ServiceType.ALL));
            }
        }

        @Override
        public void replaced() {
            // Re-enables template cards with a refresh and re-attaches the subscription listener
            // after the package is replaced.
            onResumeCard(true);
            onSubscribeResume();
        }
    };
    public final TelrinexBridge.ConnectionCallback connectionCallback = new TelrinexBridge.ConnectionCallback() {
        @Override
        public void onDisconnected() {
            if (clientStub != null) {
                clientStub.setServiceState(new TelrinexServiceState(TelrinexServiceState.State.DISCONNECTED, TelrinexServiceState.ServiceType.TEMPLATE_BRIDGE));
            }
            // Listeners are released and the flag is cleared after the stub is told, so the next
            // onConnected registers them again.
            unlistenService();
            unlistenSubscription(subscriptionListenerInstance);
            newBridgeConnected.set(false);
        }

        @Override
        public void onConnected() {
            // The interface is fetched from the bridge again on each connect rather than kept from
            // an earlier one.
            ICardInterface cardInterface = getCardInterface();
            if (cardInterface != null) {
                try {
                    cardInterface.registerListener(getPackageName(), sdkId, cardCallback);
                    synchronized (TemplateTelrinexCardManager.this) {
                        // onResumeCard sets this flag when it had to reconnect. It is read under
                        // the same lock and cleared only by removeStub, so each later connect
                        // sends the shown action again until then.
                        if (resumeReconnectPending) {
                            sendCardShownAction(cardInterface, TELRINEX_ACTION_IN_CARD_SHOWN_SCREEN);
                        }
                    }
                } catch (RemoteException e) {
                    Log.d(TAG, "listenService failed e: " + e);
                }
            }
            ICardPriority priorityInterface = getPriorityInterface();
            if (priorityInterface != null) {
                try {
                    priorityInterface.registerListener(presenter);
                } catch (RemoteException e) {
                    Log.d(TAG, "listenPriority failed e: " + e);
                }
            }
            // Subscriptions are attached again on every connect because onDisconnected detached
            // them.
            listenSubscription(subscriptionListenerInstance);
            newBridgeConnected.set(true);
            // CONNECTED is announced only once the old card service is up too. If it is not,
            // telrinexCardCallback sends the state when that side connects.
            if (oldBridgeConnected.get() && clientStub != null) {
                clientStub.setServiceState(new TelrinexServiceState(TelrinexServiceState.State.CONNECTED, TelrinexServiceState.ServiceType.ALL));
            }
        }
    };
    /**
     * Guarded by the instance lock. It is set in onResumeCard, read in onConnected and cleared in
     * removeStub.
     */
    public boolean resumeReconnectPending = false;

    public OldCardListener cardListener = new OldCardListener();

    public final TelrinexCardManager.Callback telrinexCardCallback = new TelrinexCardManager.Callback() {
        @Override
        public void onServiceConnected() {
            Log.d(TAG, "old callback service connected");
            // Old-card events start reaching OldCardListener only after this service connection.
            getTelrinexCardManager().listen(cardListener);
            oldBridgeConnected.set(true);
            if (newBridgeConnected.get() && clientStub != null) {
                clientStub.setServiceState(new TelrinexServiceState(TelrinexServiceState.State.CONNECTED, TelrinexServiceState.ServiceType.ALL));
            }
        }

        @Override
        public void onServiceDisconnected() {
            // Only the CARD_WIDGET side is reported down; the template bridge state is left
            // untouched.
            getTelrinexCardManager().unlisten(cardListener);
            oldBridgeConnected.set(false);
            if (clientStub != null) {
                clientStub.setServiceState(new TelrinexServiceState(TelrinexServiceState.State.DISCONNECTED, TelrinexServiceState.ServiceType.CARD_WIDGET));
            }
        }
    };
    public final SubscriptionListener subscriptionListenerInstance = new SubscriptionListener();
    /**
     * Subscription entries from the template service, replaced or merged by SubscriptionListener.
     */
    public final Map<Long, SubscriptionLocalInfo> subscriptionInfoMap = new ConcurrentHashMap<>();
    /**
     * Subscriptions built from old card descriptions, rebuilt each time getSubscriptionInfoList
     * runs.
     */
    public final Map<Long, SubscriptionLocalInfo> oldSubscriptionInfoMap = new ConcurrentHashMap<>();
    public TemplateTelrinexCardManager(final Context context) {
        // The application context is kept, so the singleton never holds the context object the
        // caller passed.
        this.context = context.getApplicationContext();
        // The old manager reports through telrinexCardCallback on the shared work handler.
        cardManager = new TelrinexCardManager(context, telrinexCardCallback, RenderThreadHelper.getWorkHandler(), 23);
        cardProtocol = new TemplateTelrinexProtocol(this.context, getTelrinexCardManager(), getPackageName(), sdkId);
        cardActionExecutor = new CardActionExecutor(this.context, getPackageName());
        TemplateTrackingManager.install(this.context);
        Log.d(TAG, "TEMPLATE_SDK_VERSION = [3.0.00.023]");
    }

    /**
     * Only the first call's context is used. Later calls return the same manager whatever context
     * they pass.
     */
    public static TemplateTelrinexCardManager getInstance(final Context context) {
        if (instance == null) {
            synchronized (TemplateTelrinexCardManager.class) {
                if (instance == null) {
                    instance = new TemplateTelrinexCardManager(context);
                }
            }
        }
        return instance;
    }

    public void addStub(@NonNull TelrinexCardStub stub) {
        Log.i(TAG, "addStub => stub=" + stub);
        // The stub is stored before the pending refreshes below, so those notices reach it instead
        // of setting need-refresh again.
        this.clientStub = stub;
        final ClientModuleRes clientModuleRes = stub.getClientModuleRes();
        final TelrinexDisplayState telrinexDisplayState;
        // A stub with no display state falls back to the default, so the comparison below never
        // sees null.
        if (clientStub.getDisplayState() == null) {
            telrinexDisplayState = DisplayAdaptConfigHelper.DEFAULT_DISPLAY_STATE;
        } else {
            telrinexDisplayState = clientStub.getDisplayState();
        }
        final CardStyleRes cardStyleRes = CardStyleResHelper.getCardStyleRes(clientModuleRes, UiUtils.isDarkMode(context));
        // A null style resource counts as unchanged, so only a different non-null style triggers a
        // style refresh.
        final boolean cardStyleChanged = cardStyleRes != null && !cardStyleRes.equals(CardStyleResHelper.getCustomCardStyleRes());
        final boolean displayConfigChanged = !DisplayAdaptConfigHelper.getDisplayState().equals(telrinexDisplayState);
        // Replays notices for cards flagged need-refresh while no stub was attached: old cards are
        // sent as a refresh and template cards as an update.
        refreshOldCards();
        refreshNewCards();
        // A style change takes priority. The display state is stored first and only the style
        // refresh runs, so a display change at the same time does not also run
        // refreshDisplayConfig.
        if (cardStyleChanged) {
            Log.d(TAG, "addStub => cardStyleChanged");
            DisplayAdaptConfigHelper.setDisplayState(telrinexDisplayState);
            onCardStyleChanged(clientModuleRes);
        } else if (displayConfigChanged) {
            Log.d(TAG, "addStub => displayConfigChanged");
            onDisplayConfigChanged(telrinexDisplayState);
        }
    }

    /**
     * Adds template subscriptions first, then old ones, to the caller's lists. Smart entries go to
     * smartInfoList and other subscribed entries to residentInfoList.
     */
    public void classifyCurrentSubscriptionInfoList(List<SubscriptionLocalInfo> residentInfoList, List<SubscriptionLocalInfo> smartInfoList) {
        classifySubscriptions(subscriptionInfoMap.values(), residentInfoList, smartInfoList);
        classifySubscriptions(oldSubscriptionInfoMap.values(), residentInfoList, smartInfoList);
    }

    /**
     * Starts both connections; their callbacks register the listeners once each side is up.
     */
    public void connectService() {
        TelrinexBridge.getInstance().connect(context, connectionCallback, "card client connect");
        getTelrinexCardManager().connect();
        PackageBroadcastReceiver.connect(context).registerCallBack(packageChangeListener);
    }

    public void disConnectService() {
        // The bridge is disconnected only when it reports connected, but the old manager is told
        // to disconnect every time.
        if (TelrinexBridge.getInstance().isConnected()) {
            TelrinexBridge.getInstance().disconnect(context);
        }
        getTelrinexCardManager().disconnect();
        // The static card maps are cleared too, so getCard returns null until callbacks fill them
        // again.
        oldCardMap.clear();
        cardMap.clear();
        oldSubscriptionInfoMap.clear();
        subscriptionInfoMap.clear();
        newBridgeConnected.set(false);
        oldBridgeConnected.set(false);
    }

    public List<TemplateTelrinexCard> getAvailableCardList() {
        // Without a stub nothing is returned, not even cached cards.
        if (this.clientStub == null)
            return null;
        final List<TelrinexCard> availableCardList = getTelrinexCardManager().getAvailableCardList();
        // A null list from the old manager leaves oldCardMap as it was. A non-null list replaces
        // it, so old cards missing from the list disappear.
        if (availableCardList != null) {
            final Map<Long, TemplateTelrinexCard> sdkCards = new HashMap<>();
            availableCardList.forEach((card) -> {
                final TemplateTelrinexCard templateTelrinexCard = TemplateTelrinexCard.create(card);
                sdkCards.put(templateTelrinexCard.getCardId(), templateTelrinexCard);
            });
            oldCardMap.clear();
            oldCardMap.putAll(sdkCards);
        }
        return collectAvailableCards();
    }

    @WorkerThread
    @Nullable
    public TemplateTelrinexCard getCard(long cardId) {
        // Template cards win: an id present in both maps resolves to the cardMap entry.
        final TemplateTelrinexCard templateTelrinexCard = cardMap.get(cardId);
        return templateTelrinexCard == null ? oldCardMap.get(cardId) : templateTelrinexCard;
    }

    public CardActionExecutor getCardActionManager() {
        return cardActionExecutor;
    }

    @WorkerThread
    public TelrinexCardLauncherConfig getCardConfigById(long cardId) {
        // An empty map loads configs for every card in both sources. Otherwise only the source
        // that holds a missing id is queried. An id in neither map returns null without any query.
        if (launcherConfigMap.isEmpty()) {
            loadConfigs();
        } else {
            if (!launcherConfigMap.containsKey(cardId)) {
                if (oldCardMap.containsKey(cardId)) {
                    loadConfigsFromOldCards();
                } else if (containsCard(cardId)) {
                    loadConfigsFromService();
                }
            }
        }
        return launcherConfigMap.get(cardId);
    }

    @VisibleForTesting
    public Map<Long, TemplateTelrinexCard> getCardMap() {
        return cardMap;
    }

    public TemplateTelrinexProtocol getCardProtocol() {
        return cardProtocol;
    }

    @VisibleForTesting
    public Map<Long, TelrinexCardLauncherConfig> getLauncherConfigMap() {
        return launcherConfigMap;
    }

    public long[] getNewResidentSubscribeServiceIds() {
        return queryNewSubscriptionIds(TYPE_RESIDENT_SUBSCRIPTION);
    }

    public long[] getNewSmartSubscribeServiceIds() {
        return queryNewSubscriptionIds(TYPE_SMART_SUBSCRIPTION);
    }

    @Nullable
    public long[] getNewSubscribeServiceIds() {
        return queryNewSubscriptionIds(TYPE_ALL_SUBSCRIPTION);
    }

    @VisibleForTesting
    public Map<Long, TemplateTelrinexCard> getOldCardMap() {
        return oldCardMap;
    }

    public Intent getSettingIntent(long cardId) {
        // Template subscriptions are checked before old ones for the same id.
        SubscriptionLocalInfo info = subscriptionInfoMap.get(cardId);
        if (info == null) {
            info = oldSubscriptionInfoMap.get(cardId);
        }
        if (info != null) {
            final Intent intent = new Intent();
            // An explicit package and action, as toSubscriptionInfos stores them for old cards,
            // become an intent for that package. Entries whose action is ACTION_VIEW fall through
            // to the deeplink instead.
            if (!TextUtils.isEmpty(info.getAction()) && !TextUtils.isEmpty(info.getPackageName())
                    && !Intent.ACTION_VIEW.equals(info.getAction())) {
                intent.setPackage(info.getPackageName());
                intent.setAction(info.getAction());
                return intent;
            } else {
                // Without a usable stored action, a deeplink gives an ACTION_VIEW intent limited
                // to its package, and a null URL leaves the data unset. No detail info or no
                // deeplink returns null.
                SubscriptionCmsInfo detailInfo = info.getDetailInfo();
                if (detailInfo != null) {
                    CardDeepLink pair = detailInfo.getDeeplink();
                    if (pair != null) {
                        String url = pair.getUrl();
                        if (url != null) {
                            intent.setData(Uri.parse(url));
                        }
                        intent.setPackage(pair.getAppPackage());
                        intent.setAction(Intent.ACTION_VIEW);
                        return intent;
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    public Bitmap getSubscriptionBitmap(long cardId, String url, int type) {
        // Types 1 and 2 are remapped by theme before the cache lookup: 1 becomes 3 in light mode
        // and 5 in dark mode, and 2 becomes 4 or 6. Any other type passes through unchanged.
        boolean isDarkMode = UiUtils.isDarkMode(context);
        if (type == 1) {
            type = isDarkMode ? 5 : 3;
        } else if (type == 2) {
            type = isDarkMode ? 6 : 4;
        }
        return CardBitmapCache.getSubscriptionBitmap(cardId, url, type, UiUtils.getImageInterface(context));
    }

    public List<SubscriptionLocalInfo> getSubscriptionInfoList(List<Long> cardIds) {
        // Returns null, not an empty list, for a null or empty id list.
        if (cardIds != null && !cardIds.isEmpty()) {
            final List<SubscriptionLocalInfo> result = new ArrayList<>();
            // Only template subscriptions are looked up. An id with no entry adds a null at its
            // position, so the result keeps the input order and size.
            for (long cardId : cardIds) {
                result.add(subscriptionInfoMap.get(cardId));
            }
            return result;
        }
        return null;
    }

    @VisibleForTesting
    public Map<Long, SubscriptionLocalInfo> getmInfoMap() {
        return subscriptionInfoMap;
    }

    @VisibleForTesting
    public Map<Long, SubscriptionLocalInfo> getmInfoMapOld() {
        return oldSubscriptionInfoMap;
    }

    public boolean isCardFeatureEnabled() {
        return getTelrinexCardManager().isCardFeatureEnabled();
    }

    public boolean isPermissionRequestNeeded() {
        Log.d(TAG, "isPermissionRequestNeeded called");
        // True when any old-card permission is required, or when the template interface reports
        // active. A missing interface or a remote failure counts as not active.
        final List<String> requiredPermissionList = getRequiredPermissionList();
        ICardInterface iCardInterface = getCardInterface();
        boolean isActive = false;
        if (iCardInterface != null) {
            try {
                isActive = iCardInterface.isActive(getPackageName(), sdkId);
            } catch (RemoteException e) {
                Log.d(TAG, "get template permission failed e: " + e);
            }
        }
        return !requiredPermissionList.isEmpty() || isActive;
    }

    public final List<String> getRequiredPermissionList() {
        final List<String> permissionList = new ArrayList<>();
        if (getTelrinexCardManager() != null) {
            permissionList.addAll(getTelrinexCardManager().querySupportedCardRequirePermissionList());
        }
        return permissionList;
    }

    public final void unlistenService() {
        // Called from onDisconnected; a missing interface or a remote failure is only logged.
        ICardInterface cardInterface = getCardInterface();
        if (cardInterface != null) {
            try {
                cardInterface.unregisterListener(getPackageName(), sdkId, cardCallback);
            } catch (RemoteException e) {
                Log.d(TAG, "unListenService e: " + e);
            }
        }
    }

    public void onCardStyleChanged(ClientModuleRes clientModuleRes) {
        Log.d(TAG, "onCardStyleChanged -> " + clientModuleRes);
        // A null resource leaves the current style and display configs unchanged.
        if (clientModuleRes != null) {
            // Style and display configs are stored before refreshCardStyles walks the cached
            // cards.
            CardStyleResHelper.setCardStyleRes(clientModuleRes, UiUtils.isDarkMode(context));
            DisplayAdaptConfigHelper.setDisplayConfigList(clientModuleRes);
            refreshCardStyles();
        }
    }

    public void onDisplayConfigChanged(TelrinexDisplayState displayState) {
        Log.d(TAG, "onDisplayConfigChanged -> " + displayState);
        if (displayState != null) {
            DisplayAdaptConfigHelper.setDisplayState(displayState);
            refreshDisplayConfig();
        }
    }

    public void onNewResidentSubscriptionKnown() {
        setNewSubscriptionsKnown(TYPE_RESIDENT_SUBSCRIPTION);
    }

    public void onNewSmartSubscriptionKnown() {
        setNewSubscriptionsKnown(TYPE_SMART_SUBSCRIPTION);
    }

    public void onNewSubscriptionKnown() {
        setNewSubscriptionsKnown(TYPE_ALL_SUBSCRIPTION);
    }

    public void onResumeCard(boolean isRefresh) {
        // There are three paths. A live interface enables the cards with the refresh flag and
        // sends the shown action at once. A connected bridge without the interface, or no bridge
        // at all, sets resumeReconnectPending and reconnects, so onConnected sends the action
        // later.
        if (TelrinexBridge.getInstance().isConnected()) {
            Log.d(TAG, "onResumeCard => service is connected");
            try {
                ICardInterface iCardInterface = getCardInterface();
                if (iCardInterface != null) {
                    iCardInterface.setEnabled(getPackageName(), sdkId, isRefresh);
                    sendCardShownAction(iCardInterface, TELRINEX_ACTION_IN_CARD_SHOWN_SCREEN);
                } else {
                    Log.d(TAG, "onResumeCard => null interface, reconnect");
                    synchronized (this) {
                        resumeReconnectPending = true;
                    }
                    TelrinexBridge.getInstance().connect(context, connectionCallback, "iCardInterface == null, card onResumeCard");
                }
            } catch (Throwable e) {
                Log.e(TAG, "onResumeCard requestUpdateAllCard failed " + e);
            }
        } else {
            synchronized (this) {
                resumeReconnectPending = true;
            }
            Log.d(TAG, "onResumeCard => connect service now");
            TelrinexBridge.getInstance().connect(context, connectionCallback, "card onResumeCard");
        }
        // The old manager is resumed on every path, and its flagged cards are replayed only when a
        // refresh was asked for.
        getTelrinexCardManager().onResume();
        if (isRefresh) {
            refreshOldCards();
        }
    }

    public void onSubscribeResume() {
        // Re-attaches the subscription listener when the interface is present; otherwise it
        // connects and onConnected attaches the listener. Unlike onResumeCard, it sets no pending
        // flag.
        if (TelrinexBridge.getInstance().isConnected()) {
            Log.d(TAG, "onSubscribeResume  service is connected");
            try {
                ISubscriptionInterface iSubscription = getSubscriptionInterface();
                if (iSubscription != null) {
                    iSubscription.setSubscriptionListener(context.getPackageName(), sdkId, subscriptionListenerInstance, true);
                } else {
                    TelrinexBridge.getInstance().connect(context, connectionCallback, "client requestSubscriptionInfo");
                }
            } catch (final RemoteException e) {
                Log.d(TAG, "requestAllSubscriptionInfo failed");
            }
        } else {
            Log.d(TAG, "onSubscribeResume connect service now");
            TelrinexBridge.getInstance().connect(context, connectionCallback, "subscribe onSubscribeResume");
        }
        getTelrinexCardManager().onResume();
    }

    public final void refreshCardStyles() {
        // Template cards go first, then old cards. For each card, updateCardStyle decides whether
        // the stub must be told.
        cardMap.values().forEach(this::updateCardStyleRes);
        oldCardMap.values().forEach(this::updateCardStyleRes);
    }

    public final void refreshDisplayConfig() {
        cardMap.values().forEach(this::updateDisplayConfig);
        oldCardMap.values().forEach(this::updateDisplayConfig);
    }

    public final void updateDisplayConfig(TemplateTelrinexCard card) {
        updateCardStyle(card, false);
    }

    public final void updateCardStyleRes(TemplateTelrinexCard card) {
        updateCardStyle(card, true);
    }

    /**
     * The card handles the change first. With no stub, the card is flagged need-refresh whatever
     * it returned, so addStub replays it. With a stub, an unhandled change is sent as a refresh
     * for template cards and as an update for the rest.
     */
    public final void updateCardStyle(TemplateTelrinexCard card, boolean isCardStyleResChanged) {
        if (card == null) {
            Log.e(TAG, "updateCardStyle -> card is null");
            return;
        }
        boolean handled = isCardStyleResChanged ? card.onCardStyleResUpdated(context) : card.onDisplayConfigChanged(context);
        if (clientStub == null) {
            card.setNeedRefresh(true);
            Log.d(TAG, "updateCardStyle => isCardStyleResChanged = " + isCardStyleResChanged
                    + "; notify later : " + card.getCardId());
        } else if (!handled) {
            if (card.isTemplateCard()) {
                notifyCardRefresh(card);
            } else {
                notifyCardUpdate(card);
            }
        }
    }

    public void removeStub(TelrinexCardStub clientStub) {
        Log.i(TAG, "removeStub => " + clientStub);
        // The pending reconnect flag is dropped even when a different stub is passed.
        synchronized (this) {
            resumeReconnectPending = false;
        }
        // Only the currently attached stub is detached; passing any other stub leaves the current
        // one in place.
        if (clientStub == this.clientStub) {
            this.clientStub = null;
            // Pausing the old manager and sending the OUT action run on the work handler, not on
            // the caller's thread.
            RenderThreadHelper.getWorkHandler().post(this::notifyCardsHidden);
        }
    }

    public void setActivityOptionsAnimation(@NonNull ActivityOptions activityOptions) {
        this.cardActionExecutor.activityOptions = activityOptions;
    }

    public void setCardTrackingCallback(TemplateTrackingManager.IClientTrackingCallback callback) {
        TemplateTrackingManager.getInstance().setCallback(callback);
    }

    public void setNewSubscriptionsKnown(final String type) {
        // Tells the service that the new subscriptions of this type have been seen. It does
        // nothing when the interface is missing.
        final ISubscriptionInterface iSubscriptionInterface = getSubscriptionInterface();
        if (iSubscriptionInterface != null) {
            try {
                iSubscriptionInterface.notifySubscription(getPackageName(), sdkId, type);
            } catch (RemoteException e) {
                Log.d(TAG, "setNewSubscriptionsKnown failed" + " -> type : " + type);
            }
        }
    }

    public boolean subscribeCard(long cardId, boolean isSubscribed) {
        // Template subscriptions go through the subscription service. Any other id is treated as
        // an old card and toggled through its description.
        if (subscriptionInfoMap.containsKey(cardId)) {
            ISubscriptionInterface iSubscriptionInterface = getSubscriptionInterface();
            if (iSubscriptionInterface == null) {
                Log.d(TAG, "subscribeCard() => service is disconnected");
                return false;
            }
            try {
                final boolean suc = iSubscriptionInterface.updateSubscription(context.getPackageName(),
                        sdkId, cardId, isSubscribed);
                // The service result is returned at once, while the local subscribed state is
                // updated later on the render thread.
                RenderThread.getInstance().getThreadHandler().post(() -> {
                    applySubscribed(cardId, suc);
                });
                return suc;
            } catch (RemoteException e) {
                Log.d(TAG, "subscribeCard() =>  failed");
            }
        } else {
            // The id is narrowed to int for the old manager, so only its low 32 bits are used. The
            // first matching description is toggled.
            List<TelrinexCardDescription> telrinexCardList = getTelrinexCardManager().querySupportedCardDescription(new int[]{(int) cardId});
            if (telrinexCardList != null && !telrinexCardList.isEmpty()) {
                TelrinexCardDescription telrinexCardDescription = telrinexCardList.get(0);
                Log.d(TAG, "subscribeCard() =>  old card");
                return telrinexCardDescription.toggle(isSubscribed);
            }
        }
        // Reached on a remote failure, a missing interface-free description or an empty match.
        return false;
    }

    public void toggleSubscriptionMainSwitch(boolean enable, String type) {
        // Passes an empty id array. The old manager then receives null through toIntArray, while
        // the service receives the empty array.
        toggleSubscriptionMainSwitch(enable, new long[0], type);
    }

    private void applySubscribed(long cardId, boolean subscribed) {
        setSubscribedState(cardId, subscribed);
    }

    private void deferCardUpdate(@NonNull TemplateTelrinexCard templateTelrinexCard) {
        scheduleCardUpdate(templateTelrinexCard);
    }

    private void markLoadingFail(@NonNull TemplateTelrinexCard templateTelrinexCard) {
        scheduleSpecialState(templateTelrinexCard, SpecialState.SPECIAL_STATE_LOADING_FAIL);
    }

    private void markNoNetwork(@NonNull TemplateTelrinexCard templateTelrinexCard) {
        scheduleSpecialState(templateTelrinexCard, SpecialState.SPECIAL_STATE_NO_NETWORK);
    }

    /**
     * Template cards flagged while no stub was attached are replayed as updates.
     */
    private void loadCardIfNeeded(@NonNull TemplateTelrinexCard templateTelrinexCard) {
        if (templateTelrinexCard.isNeedRefresh()) {
            notifyCardUpdate(templateTelrinexCard);
        }
    }

    /**
     * Runs on the work handler after removeStub. Passing null makes sendCardShownAction fetch the
     * interface itself.
     */
    private void notifyCardsHidden() {
        getTelrinexCardManager().onPause();
        sendCardShownAction(null, TELRINEX_ACTION_OUT_CARD_SHOWN_SCREEN);
    }

    public final void sendCardShownAction(ICardInterface cardInterface, String action) {
        // Throwable is caught, so a failing interface never breaks the resume or remove paths that
        // call this.
        try {
            if (cardInterface == null) {
                cardInterface = getCardInterface();
            }
            if (cardInterface != null) {
                cardInterface.sendAction(getPackageName(), sdkId, action, null);
            }
        } catch (Throwable e) {
            Log.d(TAG, "sendCardShownAction failed " + e);
        }
    }

    public final boolean removeCard(long cardId) {
        // The stub is told of the removal even when the id was not cached. The return value only
        // reports whether an entry existed.
        final TemplateTelrinexCard remove = cardMap.remove(cardId);
        notifyCardRemoved(cardId);
        return remove != null;
    }

    public final boolean removeOldCard(long cardId) {
        boolean removed = false;
        TemplateTelrinexCard remove = oldCardMap.remove(cardId);
        // Uses the same flag pattern as notifyCardRemoved, but is posted with the card so
        // notifyCardState can flag it. Nothing is sent for an unknown id.
        TelrinexCardState state = new TelrinexCardState(cardId, false, false, true, false, false);
        if (remove != null) {
            postCardState(state, remove);
            removed = true;
        }
        return removed;
    }

    /**
     * Template cards come first, then old cards. Each listed card has its special state and
     * refreshing flag reset, so a loading or failure state from before is not carried into the new
     * list.
     */
    public final List<TemplateTelrinexCard> collectAvailableCards() {
        final Collection<TemplateTelrinexCard> oldCards = oldCardMap.values();
        final Collection<TemplateTelrinexCard> newCards = cardMap.values();
        List<TemplateTelrinexCard> supportedCardList = new ArrayList<>(newCards);
        supportedCardList.addAll(oldCards);
        List<Long> ids = new ArrayList<>();
        supportedCardList.forEach(card -> {
            if (card != null) {
                card.setSpecialState(SpecialState.SPECIAL_STATE_NONE);
                card.setRefreshing(false);
                ids.add(card.getCardId());
            }
        });
        Log.d(TAG, "getAvailableCardList() ->  Size = [" + supportedCardList.size() + "], ids = " + ids);
        return supportedCardList;
    }

    public final void loadConfigs() {
        loadConfigsFromOldCards();
        loadConfigsFromService();
    }

    public final void loadConfigsFromOldCards() {
        // Only ids without a config are built. A card for which the manager has no LauncherConfig
        // is left out and tried again on a later lookup.
        for (long cardId : oldCardMap.keySet()) {
            if (launcherConfigMap.containsKey(cardId)) continue;
            TemplateTelrinexCard templateTelrinexCard = oldCardMap.get(cardId);
            TelrinexCardLauncherConfig telrinexCardLauncherConfig = buildLauncherConfig(templateTelrinexCard);
            if (templateTelrinexCard != null && telrinexCardLauncherConfig != null) {
                launcherConfigMap.put(templateTelrinexCard.getCardId(), telrinexCardLauncherConfig);
            }
        }
    }

    public final void loadConfigsFromService() {
        // Only template ids still missing a config are requested; an empty array is still sent to
        // getPriorities.
        long[] cardIds = cardMap.keySet().stream().filter(id -> !launcherConfigMap.containsKey(id)).mapToLong(Long::longValue).toArray();
        try {
            ICardPriority priorityInterface = getPriorityInterface();
            if (priorityInterface != null) {
                String[] priorities = priorityInterface.getPriorities(cardIds);
                if (priorities != null) {
                    for (String priority : priorities) {
                        // Null or empty entries are skipped. Each parsed config is keyed by its
                        // own cardId, not by its position in the request.
                        if (priority == null || "".equals(priority)) continue;
                        final TelrinexCardLauncherConfig config = JSON.parseObject(priority, TelrinexCardLauncherConfig.class);
                        launcherConfigMap.put(config.cardId, config);
                    }
                }
            }
        } catch (RemoteException | JSONException e) {
            // A parse failure stops the remaining entries but keeps the configs already stored.
            Log.w(TAG, e);
        }
    }

    @VisibleForTesting
    public void notifyCardAdded(long cardId) {
        // Queued as an idle handler, so the stub hears of the card once the main queue is idle.
        scheduleCardState(new TelrinexCardState(cardId, true, false, false, false, false));
    }

    /**
     * Posted with the card, so notifyCardState clears or sets its need-refresh flag depending on
     * whether a stub is attached.
     */
    public final void notifyCardRefresh(TemplateTelrinexCard card) {
        postCardState(new TelrinexCardState(card.getCardId(), true, false, false, false, false), card);
    }

    public final void notifyCardRemoved(long cardId) {
        scheduleCardState(new TelrinexCardState(cardId, false, false, true, false, false));
    }

    /**
     * Takes the same path as notifyCardRefresh, but sets the second flag instead of the first.
     */
    public final void notifyCardUpdate(TemplateTelrinexCard card) {
        postCardState(new TelrinexCardState(card.getCardId(), false, true, false, false, false), card);
    }

    public final void refreshNewCards() {
        cardMap.values().forEach(this::loadCardIfNeeded);
    }

    public final void refreshOldCards() {
        oldCardMap.values().forEach(this::refreshCardIfNeeded);
    }

    private void refreshCardIfNeeded(@NonNull TemplateTelrinexCard templateTelrinexCard) {
        if (templateTelrinexCard.isNeedRefresh()) {
            notifyCardRefresh(templateTelrinexCard);
        }
    }

    /**
     * Starts a visible refresh of a template card unless one is already loading. The loading state
     * is queued first. With a network it returns true so the caller sends the refresh action;
     * without one, the no-network state follows 600 ms later and it returns false. Missing cards
     * and cards already loading also return false.
     */
    public boolean refreshCard(long cardId) {
        TemplateTelrinexCard templateTelrinexCard = cardMap.get(cardId);
        if (templateTelrinexCard != null && templateTelrinexCard.getSpecialState() != SpecialState.SPECIAL_STATE_DATA_LOADING) {
            scheduleSpecialState(templateTelrinexCard, SpecialState.SPECIAL_STATE_DATA_LOADING);
            ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            Network activeNetwork;
            // Any active network that reports capabilities counts as available; actual
            // reachability is not checked.
            boolean isNetAvailable = connectivityManager != null && (activeNetwork = connectivityManager.getActiveNetwork()) != null
                    && connectivityManager.getNetworkCapabilities(activeNetwork) != null;
            if (isNetAvailable) {
                Log.d(TAG, "refreshCard : " + templateTelrinexCard.getCardId());
                return true;
            } else {
                RenderThreadHelper.getWorkHandler().postDelayed(() -> markNoNetwork(templateTelrinexCard), 600);
            }
        }
        return false;
    }

    public void refreshCardByAction(long cardId, String action) {
        if (cardMap.containsKey(cardId)) {
            // Only refresh actions go through refreshCard, and they stop here when it declines.
            // Any other action on a template card is sent straight away.
            if (action.equals("retry_refresh_cl")
                    || action.equals("refresh_cl")) {
                if (!refreshCard(cardId))
                    return;
            }
            requestExecuteDefaultAction(cardId, action);
        }
    }

    /**
     * Queued as a one-shot idle handler. notifyCardContent clears the card's special state and
     * refreshing flag before the stub is told, which ends any loading state.
     */
    public final void scheduleCardUpdate(@NonNull TemplateTelrinexCard card) {
        final TelrinexCardState cardState = new TelrinexCardState(card.getCardId(), false, true, false, false, false);
        // Each idle handler here returns false, so it runs once and is then removed from the
        // queue.
        mainHandler.getLooper().getQueue().addIdleHandler(() -> notifyCardContent(card, cardState));
    }

    private boolean notifyCardContent(TemplateTelrinexCard templateTelrinexCard, final TelrinexCardState cardState) {
        templateTelrinexCard.setSpecialState(SpecialState.SPECIAL_STATE_NONE);
        templateTelrinexCard.setRefreshing(false);
        if (clientStub != null) {
            clientStub.setCardState(cardState);
            Log.d(TAG, "notifyUpdateCardContent -> id = [" + templateTelrinexCard.getCardId()
                    + "], cardState = [" + templateTelrinexCard.getSpecialState() + "]");
        } else {
            Log.d(TAG, "Null clientStub, notifyUpdateCardContent FAIL -> id = [" + templateTelrinexCard.getCardId()
                    + "], cardState = [" + templateTelrinexCard.getSpecialState() + "]");
        }
        return false;
    }

    public final void scheduleCardState(TelrinexCardState state) {
        mainHandler.getLooper().getQueue().addIdleHandler(() -> notifyStubState(state));
    }

    private boolean notifyStubState(TelrinexCardState state) {
        if (clientStub != null) {
            clientStub.setCardState(state);
        }
        return false;
    }

    /**
     * Runs on the main thread. A missing stub flags the card so addStub replays it, and a
     * delivered notice clears the flag.
     */
    private void notifyCardState(TelrinexCardState state, TemplateTelrinexCard templateTelrinexCard) {
        if (clientStub != null) {
            clientStub.setCardState(state);
            templateTelrinexCard.setNeedRefresh(false);
        } else {
            Log.d(TAG, " setCardState() => mClientStub = [null], notify later");
            templateTelrinexCard.setNeedRefresh(true);
        }
    }

    public final void postCardState(TelrinexCardState state, TemplateTelrinexCard templateTelrinexCard) {
        mainHandler.post(() -> notifyCardState(state, templateTelrinexCard));
    }

    /**
     * Template cards get a loading-fail state that keeps any loading state visible for at least
     * 600 ms from the last try. A try 200 ms ago delays the failure by 400 ms. A try time of 0
     * gives a large difference, so the failure is queued at once. Unknown ids become a stub error
     * state instead.
     */
    public final void notifySpecialState(long cardId, int errorCode, String reason) {
        if (containsCard(cardId)) {
            TemplateTelrinexCard templateTelrinexCard = getCard(cardId);
            if (templateTelrinexCard != null) {
                final long now = System.currentTimeMillis();
                final long lastRefreshTime = now - templateTelrinexCard.getTryRefreshTime();
                if (lastRefreshTime > 0 && lastRefreshTime < 600) {
                    RenderThreadHelper.getWorkHandler().postDelayed(() -> markLoadingFail(templateTelrinexCard),
                            600 - lastRefreshTime);
                } else {
                    scheduleSpecialState(templateTelrinexCard, SpecialState.SPECIAL_STATE_LOADING_FAIL);
                }
                Log.d(TAG, "Update card = [ " + cardId + "], notifySpecialState => code = ["
                        + errorCode + "], reason = [" + reason + "]");
            }
        } else {
            if (clientStub != null) {
                clientStub.setErrorState(new TelrinexErrorState(errorCode, reason));
            }
            Log.d(TAG, "card = [" + cardId + "], notifySpecialState fail => code  ["
                    + errorCode + "], reason = [" + reason + "]");
        }
    }

    public final void scheduleSpecialState(@NonNull TemplateTelrinexCard card, SpecialState specialState) {
        TelrinexCardState cardState = new TelrinexCardState(card.getCardId(), false, true, false, false, false);
        mainHandler.getLooper().getQueue().addIdleHandler(() -> notifySpecialStateNow(card, specialState, cardState));
    }

    private boolean notifySpecialStateNow(TemplateTelrinexCard templateTelrinexCard, SpecialState state,
                                          TelrinexCardState cardState) {
        // Only a loading state can start a special state. Failure and no-network states are
        // dropped unless the card is still refreshing, so a refresh that has already ended is not
        // marked failed.
        if (!templateTelrinexCard.isRefreshing() && state != SpecialState.SPECIAL_STATE_DATA_LOADING) {
            return false;
        }
        if (state == SpecialState.SPECIAL_STATE_DATA_LOADING) {
            // The try time is taken when the idle handler runs, not when the refresh was asked
            // for. Later failures measure their 600 ms from this time.
            templateTelrinexCard.setTryRefreshTime(System.currentTimeMillis());
            templateTelrinexCard.setRefreshing(true);
        } else {
            // A zero try time makes the next failure check in notifySpecialState skip the delay.
            templateTelrinexCard.setTryRefreshTime(0);
            templateTelrinexCard.setRefreshing(false);
        }
        templateTelrinexCard.setSpecialState(state);
        if (clientStub != null) {
            clientStub.setCardState(cardState);
            Log.d(TAG, "NotifyCardSpecialState : " + templateTelrinexCard.getCardId()
                    + " ; card state :" + templateTelrinexCard.getSpecialState());
        } else {
            Log.d(TAG, "Null clientStub, NotifyCardSpecialState FAIL : " + templateTelrinexCard.getCardId()
                    + " ; card state :" + templateTelrinexCard.getSpecialState());
        }
        return false;
    }

    /**
     * Sends the action as a status update. Without an interface it starts a connect, and the
     * action is not queued for later.
     */
    public void requestExecuteDefaultAction(long cardId, String action) {
        try {
            ICardInterface iCardInterface = getCardInterface();
            if (iCardInterface != null) {
                iCardInterface.updateStatus(getPackageName(), sdkId, cardId, action);
            } else {
                TelrinexBridge.getInstance().connect(context, connectionCallback, "iCardInterface == null, requestExecuteDefaultAction");
                Log.w(TAG, "iCardInterface == null, requestExecuteDefaultAction");
            }
        } catch (RemoteException e) {
            Log.w(TAG, "requestExecuteDefaultAction failed: " + e.getMessage());
        }
    }

    /**
     * A card's agreement decides whether it may show, so a cached template card is sent to the
     * client again.
     */
    public void onCardAgreementChanged(long cardId, boolean enabled) {
        Log.d(TAG, "onCardAgreementChanged => cardId = [" + cardId + "], enabled = [" + enabled + "]");
        final TemplateTelrinexCard card = cardMap.get(cardId);
        if (card != null) {
            notifyCardRefresh(card);
        }
    }

    /**
     * Only template subscriptions are updated; an id without an entry is ignored.
     */
    public void setSubscribedState(long cardId, boolean isSubscribed) {
        SubscriptionLocalInfo subscriptionLocalInfo = subscriptionInfoMap.get(cardId);
        if (subscriptionLocalInfo != null) {
            subscriptionLocalInfo.setSubscribed(isSubscribed);
            subscriptionInfoMap.put(cardId, subscriptionLocalInfo);
        }
    }

    /**
     * The old manager is switched first, so old cards change even when the subscription service is
     * unreachable.
     */
    public void toggleSubscriptionMainSwitch(boolean enable, long[] uncontrolledCardIds, String type) {
        Log.d(TAG, "toggleSubscriptionMainSwitch => enable = [" + enable + "], uncontrolledCardIds = ["
                + Arrays.toString(uncontrolledCardIds) + "]， type = [" + type + "]");
        toggleFeature(enable, uncontrolledCardIds);
        ISubscriptionInterface iSubscription = getSubscriptionInterface();
        if (iSubscription == null) {
            Log.d(TAG, "toggleSubscriptionMainSwitch => service is disconnected");
            return;
        }
        try {
            iSubscription.updateSubscriptions(context.getPackageName(), sdkId, type, enable, uncontrolledCardIds);
        } catch (RemoteException e) {
            Log.d(TAG, "toggleSmartSubscriptionMainSwitch failed");
        }
    }

    public final void toggleFeature(boolean enable, long[] cardIds) {
        getTelrinexCardManager().toggleCardFeature(enable, toIntArray(cardIds));
    }

    /**
     * Returns null for null or empty input. Each id is narrowed to int and keeps its low 32 bits:
     * 9000 stays 9000, but ids above Integer.MAX_VALUE wrap around.
     */
    public final int[] toIntArray(long[] cardIds) {
        if (cardIds == null) return null;
        int length = cardIds.length;
        if (length == 0) return null;
        final int[] intCardIds = new int[length];
        for (int i = 0; i < length; i++) {
            intCardIds[i] = (int) cardIds[i];
        }
        return intCardIds;
    }

    public final void cacheCard(TemplateTelrinexCard card) {
        // An existing entry is kept as it is, so a repeated event for the same id neither replaces
        // the card nor sends another added notice.
        if (!cardMap.containsKey(card.getCardId())) {
            cardMap.put(card.getCardId(), card);
            notifyCardAdded(card.getCardId());
        }
    }

    public final void addCardWithDelay(@NonNull TemplateTelrinexCard templateTelrinexCard, long delay) {
        // The card is stored at once, but the update notice waits. A positive delay first waits on
        // the work handler; in every case the update is then queued as an idle handler.
        cardMap.put(templateTelrinexCard.getCardId(), templateTelrinexCard);
        if (delay > 0) {
            RenderThreadHelper.getWorkHandler().postDelayed(() -> deferCardUpdate(templateTelrinexCard), delay);
        } else {
            scheduleCardUpdate(templateTelrinexCard);
        }
    }

    public final boolean containsCard(long cardId) {
        return cardMap.containsKey(cardId);
    }

    public final boolean putLauncherConfig(TelrinexCardLauncherConfig telrinexCardLauncherConfig) {
        // Returns true when a config for the id was replaced. The stub is told with the fourth
        // flag set either way.
        TelrinexCardLauncherConfig config = launcherConfigMap.put(telrinexCardLauncherConfig.cardId, telrinexCardLauncherConfig);
        scheduleCardState(new TelrinexCardState(telrinexCardLauncherConfig.cardId, false, false, false, true, false));
        return config != null;
    }

    public class OldCardListener extends IListener.Stub {

        @Override
        public void onCardStatusChanged(@NonNull final TelrinexCard card, boolean state) {
            Log.d(TAG, " old onCardStatusChanged => status = [" + state + " ], card = [" + card.cardId + "]");
            // A true status wraps and caches the card; a false status removes it.
            if (state) {
                final TemplateTelrinexCard templateTelrinexCard = TemplateTelrinexCard.create(card);
                cacheOldCard(templateTelrinexCard);
            } else {
                removeOldCard(card.cardId);
            }
        }

        @Override
        public void onCardUpdated(@NonNull final TelrinexCard card) {
            Log.d(TAG, " old onCardUpdated => card = [" + card.cardId + "]");
            final TemplateTelrinexCard templateTelrinexCard = TemplateTelrinexCard.create(card);
            // Updates replace the cached old card as a whole with a fresh wrapper.
            cacheOldCard(templateTelrinexCard);
        }

        @Override
        public void onCardActionTracking(final int cardId, Bundle bundle) {
            Log.d(TAG, " old onCardActionTracking => id = [" + cardId + "]");
            if (bundle != null) {
                TemplateTrackingManager.getInstance().sendCardClickTracking(bundle);
            }
        }
    }

    /**
     * Always replaces the cached card and its launcher config, then refreshes the stub or flags
     * the card for addStub. A card without a LauncherConfig keeps any earlier config entry.
     */
    public final void cacheOldCard(TemplateTelrinexCard card) {
        oldCardMap.put(card.getCardId(), card);
        TelrinexCardLauncherConfig info = buildLauncherConfig(card);
        if (info != null) {
            launcherConfigMap.put(card.getCardId(), info);
        }
        if (clientStub != null) {
            notifyCardRefresh(card);
        } else {
            card.setNeedRefresh(true);
        }
    }

    @VisibleForTesting
    public TelrinexCardManager getTelrinexCardManager() {
        return cardManager;
    }

    public final TelrinexCardLauncherConfig buildLauncherConfig(TemplateTelrinexCard templateTelrinexCard) {
        TelrinexCardManager mWidgetManager = getTelrinexCardManager();
        TelrinexCardLauncherConfig info = null;
        // Returns null for a null card, a missing manager, or a card for which the manager has no
        // LauncherConfig.
        if (mWidgetManager != null && templateTelrinexCard != null) {
            TelrinexCard card = templateTelrinexCard.getTelrinexCard();
            LauncherConfig config = getTelrinexCardManager().getCardConfig(card);
            if (config == null) return null;
            info = new TelrinexCardLauncherConfig(card.cardId, config.id, config.slot, config.defaultPriority, config.majorPriority);
        }
        return info;
    }

    @VisibleForTesting
    public class CardListener extends ICardListener.Stub {

        @Override
        public void onCardsUpdated(long[] cardIds, int code, String reason) {
            Log.d(TAG, "onRegistered() called with: code = [" + code + "], reason = [" + reason + "]");
            // On success, the service's id list becomes the new cardMap. An empty list clears a
            // non-empty cache after queuing a removal for each id, and a non-empty list rebuilds
            // the map from pack data. A null list changes nothing. Failure codes go straight to
            // the stub as an error state.
            if (code == CODE_SUCCESS) {
                if (cardIds == null) {
                    Log.d(TAG, "availableCardIds null");
                    return;
                }
                Map<Long, TemplateTelrinexCard> newAvailableMap;
                if (!cardMap.isEmpty()) {
                    if (cardIds.length == 0) {
                        Log.d(TAG, "onRegistered() -> AI Assistant Cache Clear -> clear SDK card cache");
                        // Removal notices are queued before the clear; they carry only the ids.
                        cardMap.keySet().forEach(id -> notifyRemovedCard(id));
                        cardMap.clear();
                        Log.d(TAG, "onRegistered() -> TemplateTelrinexCards Size: " + cardMap.size());
                    }
                }
                if (cardIds.length > 0) {
                    newAvailableMap = new HashMap<>();
                    for (final long cardId : cardIds) {
                        String packData = getPackData(context, sdkId, cardId);
                        Log.d(TAG, "manager onCardStatusChanged packData => " + packData);
                        // Ids whose pack data is empty or unavailable are left out, so they vanish
                        // from cardMap when the map is replaced.
                        if (!TextUtils.isEmpty(packData)) {
                            Pack pack = TelrinexCardParser.create(packData);
                            final TemplateTelrinexCard templateTelrinexCard = TemplateTelrinexCard.create(pack);
                            newAvailableMap.put(templateTelrinexCard.getCardId(), templateTelrinexCard);
                        }
                    }
                    // The map is replaced as a whole. Cards not in the new list are dropped
                    // without individual removal notices, and existing card objects are replaced
                    // by fresh ones.
                    cardMap.clear();
                    cardMap.putAll(newAvailableMap);
                }
                // TELRINEX_CARD_ID_DEFAULT with only the last flag set tells the stub the whole list
                // changed, not a single card.
                final TelrinexCardState cardState = new TelrinexCardState(TELRINEX_CARD_ID_DEFAULT,
                        false, false, false, false, true);
                scheduleCardState(cardState);
            } else if (clientStub != null) {
                clientStub.setErrorState(new TelrinexErrorState(code, reason));
            }
        }

        @Override
        public void onCardEvent(final long cardId, String packData) {
            Log.d(TAG, "onSubscribeCard() called with: cardId = [" + cardId
                    + "], packData = [" + packData + "]");
            // Empty pack data is ignored. Otherwise the card is added only if its id is not cached
            // yet.
            if (TextUtils.isEmpty(packData)) {
                return;
            }
            final TemplateTelrinexCard templateTelrinexCard = TemplateTelrinexCard
                    .create(TelrinexCardParser.create(packData));
            cacheCard(templateTelrinexCard);
        }

        @Override
        public void onCardsRemoved(long[] cardIds, int code, String reason) {
            Log.d(TAG, "onCardUpdated() called with: code = [" + code + "], reason = [" + reason + "]");
            if (cardIds == null || cardIds.length == 0) {
                Log.d(TAG, "onCardUpdated() return for empty card");
                return;
            }
            // Each listed id is reloaded. On success its pack data is parsed again into the card,
            // and failure codes become loading-fail states through notifySpecialState.
            for (final long cardId : cardIds) {
                if (code == CODE_SUCCESS) {
                    final String packData = getPackData(context, sdkId, cardId);
                    Log.d(TAG, "manager onCardUpdated packData => " + packData);
                    if (TextUtils.isEmpty(packData)) continue;
                    Pack pack = TelrinexCardParser.create(packData);
                    // A null parse is reported as a special state instead of updating the card.
                    if (pack == null) {
                        notifySpecialState(cardId, 1, reason);
                        return;
                    }
                    TemplateTelrinexCard currentCard = getCard(cardId);
                    updateCard(cardId, currentCard, pack);
                } else {
                    notifySpecialState(cardId, code, reason);
                }
            }
        }

        /**
         * An existing template card is rebuilt in place, keeping its flags and try time. Its
         * update then waits until 600 ms have passed since the try began: a try 150 ms ago gives a
         * 450 ms delay. New cards are created and announced with no delay.
         */
        public final void updateCard(long cardId, TemplateTelrinexCard currentCard, final Pack pack) {
            final TemplateTelrinexCard templateTelrinexCard;
            long lastRefreshTime = 0;
            // getCard may return a card from oldCardMap, so containsCard makes sure only template
            // cards are rebuilt in place.
            if (containsCard(cardId) && currentCard != null) {
                lastRefreshTime = System.currentTimeMillis() - currentCard.getTryRefreshTime();
                Log.d(TAG, "updateCard => exist templateTelrinexCard : [" + cardId + "]");
                currentCard.reCreate(pack);
                templateTelrinexCard = currentCard;
            } else {
                Log.d(TAG, "updateCard => create new templateTelrinexCard : [" + cardId + "]");
                templateTelrinexCard = TemplateTelrinexCard.create(pack);
            }
            long delay = 0;
            if (lastRefreshTime > 0 && lastRefreshTime < 600) {
                delay = 600 - lastRefreshTime;
            }
            addCardWithDelay(templateTelrinexCard, delay);
        }

        @Override
        public void onStateChanged(final long cardId, final int state) {
            Log.d(TAG, "onCardStatusChanged() -> cardId = [" + cardId + "], state = [" + state + "]");
            if (state == STATE_INVISIBLE) {
                removeCard(cardId);
            } else {
                // A visible state reloads the card from pack data; cacheCard ignores it when the
                // id is already cached.
                final String packData = getPackData(context, sdkId, cardId);
                Log.d(TAG, "manager onCardStatusChanged packData => " + packData);
                if (TextUtils.isEmpty(packData)) return;
                final TemplateTelrinexCard templateTelrinexCard = TemplateTelrinexCard.create(TelrinexCardParser.create(packData));
                cacheCard(templateTelrinexCard);
            }
        }

        /**
         * Uses the same flag pattern as notifyCardRemoved and is queued as an idle handler.
         */
        private void notifyRemovedCard(Long cardId) {
            TelrinexCardState cardState = new TelrinexCardState(cardId, false, false,
                    true, false, false);
            scheduleCardState(cardState);
            Log.d(TAG, "notify client remove card id: " + cardId);
        }
    }

    public class PriorityListener extends ICardPriorityListener.Stub {
        @Override
        public void onPrioritiesChanged(final String[] priorities) {
            // Each string is parsed and stored through putLauncherConfig, which notifies the stub
            // for each config. A parse error stops the remaining entries.
            Log.d(TAG, "onPriorityChange()  [" + Arrays.toString(priorities) + "]");
            try {
                for (final String priority : priorities) {
                    final TelrinexCardLauncherConfig config = JSON.parseObject(priority, TelrinexCardLauncherConfig.class);
                    if (config != null) {
                        putLauncherConfig(config);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "onPriorityChange Error : " + e);
            }
        }
    }

    public final String getPackData(Context context, String sdkId, long cardId) {
        Log.d(TAG, "getPackData() called with: cardId = [" + cardId + "]");
        try {
            ICardInterface iCardInterface = getCardInterface();
            if (iCardInterface != null) {
                // Returns null when the interface is missing or the call fails, and callers treat
                // that like empty data.
                return iCardInterface.queryString(context.getPackageName(), sdkId, cardId);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "getPackData error e: " + e);
        }
        return null;
    }

    @Nullable
    public ICardInterface getCardInterface() {
        // The bridge returns a Bundle for the key, and the binder is stored under the same key. A
        // null bundle or a null binder gives null.
        Bundle fetchBundle = fetchBundle("template_card_interface");
        if (fetchBundle != null) {
            ICardInterface iCardInterface = ICardInterface.Stub.asInterface(fetchBundle.getBinder("template_card_interface"));
            if (iCardInterface == null) {
                Log.w(TAG, "getICardInterface interface == null");
            }
            return iCardInterface;
        }
        return null;
    }

    @Nullable
    @VisibleForTesting
    public ICardPriority getPriorityInterface() {
        Bundle fetchBundle = fetchBundle("template_card_priority_interface");
        if (fetchBundle != null) {
            ICardPriority priorityInterface = ICardPriority.Stub.asInterface(fetchBundle.getBinder("template_card_priority_interface"));
            if (priorityInterface == null) {
                Log.w(TAG, "getICardPriority interface == null");
            }
            return priorityInterface;
        }
        return null;
    }

    public class SubscriptionListener extends ISubscriptionListener.Stub {

        @Override
        public void onSubscriptionChanged(boolean isMainSwitchOpen, List<String> jsonList) {
            final List<SubscriptionLocalInfo> subscriptionInfoList = new ArrayList<>();
            jsonList.forEach(new SubscriptionInfoCollector(subscriptionInfoList));
            Log.d(TAG, "onSubscriptionRegistered() -> mainSwitch = [" + isMainSwitchOpen
                    + "], Subscription size = [" + subscriptionInfoList.size() + "]");
            // The full list replaces subscriptionInfoMap. A duplicate card id keeps the last entry
            // in the map but appears twice in the id list sent to the stub.
            final List<Long> cards = new ArrayList<>();
            final Map<Long, SubscriptionLocalInfo> sdkSubscriptions = new HashMap<>();
            subscriptionInfoList.forEach(info -> {
                sdkSubscriptions.put(info.getDetailInfo().getCardId(), info);
                cards.add(info.getDetailInfo().getCardId());
            });
            subscriptionInfoMap.clear();
            subscriptionInfoMap.putAll(sdkSubscriptions);
            if (clientStub != null) {
                final TelrinexSubscriptionState telrinexSubscriptionState = new TelrinexSubscriptionState(cards);
                clientStub.setSubscriptionState(telrinexSubscriptionState);
            }
        }

        @Override
        public void onSubscriptionDetailChanged(final boolean mainSwitchStatus, final List<String> jsonList, final int errorCode, final String reason) {
            Log.d(TAG, "onSubscriptionUpdate() -> mainSwitchStatus = [" + mainSwitchStatus + "], code = [" + errorCode + "], reason = ["
                    + reason + "]");
            // Merges instead of clearing. Every entry is put first, then ids absent from the new
            // list are removed, so the map is never empty in between. The main switch value is
            // only logged.
            if (errorCode == CODE_SUCCESS) {
                final List<SubscriptionLocalInfo> subscriptionInfoList = new ArrayList<>();
                jsonList.forEach(new SubscriptionInfoCollector(subscriptionInfoList));
                final List<Long> cardIdList = new ArrayList<>();
                subscriptionInfoList.forEach(info -> addSubscriptionEntry(cardIdList, info));
                Log.d(TAG, "onSubscriptionUpdate => size= " + subscriptionInfoList.size() + "; cards= " + cardIdList);
                // The key set comes from a copy, so removal walks a snapshot of the ids present
                // before the merge loop.
                final Set<Long> idSet = new HashMap<>(subscriptionInfoMap).keySet();
                idSet.forEach(id -> removeSubscriptionEntry(cardIdList, id));
                if (clientStub != null) {
                    TelrinexSubscriptionState telrinexSubscriptionState = new TelrinexSubscriptionState(cardIdList);
                    clientStub.setSubscriptionState(telrinexSubscriptionState);
                }
            } else {
                Log.d(TAG, "onError errorCode: " + errorCode + " reason: " + reason);
                if (clientStub != null) {
                    clientStub.setErrorState(new TelrinexErrorState(errorCode, reason));
                }
            }
        }

        private void removeSubscriptionEntry(final List<Long> cardIdList, final Long id) {
            if (!cardIdList.contains(id)) {
                subscriptionInfoMap.remove(id);
            }
        }

        private void addSubscriptionEntry(final List<Long> cardIdList, final SubscriptionLocalInfo info) {
            subscriptionInfoMap.put(info.getDetailInfo().getCardId(), info);
            cardIdList.add(info.getDetailInfo().getCardId());
        }
    }

    /**
     * Attaches the listener by passing true to setSubscriptionListener; unlistenSubscription
     * passes false to detach it.
     */
    public final void listenSubscription(ISubscriptionListener listener) {
        ISubscriptionInterface iSubscriptionInterface = getSubscriptionInterface();
        Log.d(TAG, "subscribe connect mInterface: " + iSubscriptionInterface);
        if (iSubscriptionInterface != null) {
            try {
                iSubscriptionInterface.setSubscriptionListener(context.getPackageName(), sdkId, listener, true);
            } catch (RemoteException e) {
                Log.d(TAG, "subscribe failed");
            }
        }
    }

    public final void unlistenSubscription(ISubscriptionListener listener) {
        ISubscriptionInterface iSubscriptionInterface = getSubscriptionInterface();
        if (iSubscriptionInterface != null) {
            try {
                iSubscriptionInterface.setSubscriptionListener(context.getPackageName(), sdkId, listener, false);
            } catch (RemoteException e) {
                Log.d(TAG, "unListenService e: " + e);
            }
        }
    }

    public final Bundle fetchBundle(String key) {
        // Every interface getter goes through this request, keyed by package name; the interfaces
        // are never cached here.
        return TelrinexBridge.getInstance().sendRequest(getPackageName(), key);
    }

    public final String getPackageName() {
        return context.getPackageName();
    }

    private static final String TAG = "TelrinexCardManager_template";

    @VisibleForTesting
    public ISubscriptionInterface getSubscriptionInterface() {
        Bundle fetchBundle = fetchBundle("template_subscription_interface");
        if (fetchBundle != null) {
            ISubscriptionInterface iSubscriptionInterface = ISubscriptionInterface.Stub.asInterface(fetchBundle.getBinder("template_subscription_interface"));
            if (iSubscriptionInterface == null) {
                Log.d(TAG, "getSubscriptionInterface iSubscriptionInterface == null");
            }
            return iSubscriptionInterface;
        }
        return null;
    }

    /**
     * Converts old card descriptions into SubscriptionLocalInfo entries marked as non-template,
     * carrying the enabled flag as subscribed. Icon and preview addresses are copied only when
     * non-empty.
     */
    public final List<SubscriptionLocalInfo> toSubscriptionInfos(List<TelrinexCardDescription> infos) {
        final List<SubscriptionLocalInfo> subscriptionInfos = new ArrayList<>();
        if (getTelrinexCardManager() != null) {
            infos.forEach(description -> {
                final SubscriptionCmsInfo subscriptionInfo = new SubscriptionCmsInfo();
                subscriptionInfo.setCardId(description.cardId);
                subscriptionInfo.setServiceTitle(description.name);
                subscriptionInfo.setAppDetail(description.description);
                subscriptionInfo.setCategory(description.categoryId);
                subscriptionInfo.setInvisible(description.isInvisible());
                subscriptionInfo.setSmartCardInfo(description.isSmartCardInfo());
                subscriptionInfo.setPriority(description.getSubscriptionPriority());
                if (!TextUtils.isEmpty(description.getTitleIconAddress()))
                    subscriptionInfo.setTitleIcon(description.getTitleIconAddress());
                if (!TextUtils.isEmpty(description.getServicePreviewAddress()))
                    subscriptionInfo.setServicePreview(description.getServicePreviewAddress());
                final Intent intent = description.activityIntent;
                final SubscriptionLocalInfo subscriptionLocalInfo = new SubscriptionLocalInfo(subscriptionInfo);
                subscriptionLocalInfo.setSubscribed(description.isEnabled());
                subscriptionLocalInfo.setTemplateInfo(false);
                // An explicit component gives a deeplink, taking the package from the component or
                // else from the intent. The intent's own package and action are stored as well for
                // getSettingIntent.
                if (intent != null) {
                    final ComponentName component = intent.getComponent();
                    if (component != null) {
                        String packageName = component.getPackageName();
                        if (packageName == null) packageName = intent.getPackage();
                        subscriptionInfo.setDeeplink(new CardDeepLink(intent.getDataString(), packageName, 1));
                    }
                    subscriptionLocalInfo.setPackageName(intent.getPackage());
                    subscriptionLocalInfo.setAction(intent.getAction());
                }
                subscriptionInfos.add(subscriptionLocalInfo);
            });
        }
        return subscriptionInfos;
    }

    /**
     * Smart entries always go to the smart list, subscribed or not. Other entries count as
     * resident only when subscribed. Entries without detail info are skipped.
     */
    public final void classifySubscriptions(Collection<SubscriptionLocalInfo> subscriptions, List<SubscriptionLocalInfo> residentInfoList, List<SubscriptionLocalInfo> smartInfoList) {
        subscriptions.forEach(info -> {
            final SubscriptionCmsInfo detailInfo = info.getDetailInfo();
            if (detailInfo != null) {
                if (detailInfo.isSmartCardInfo()) {
                    smartInfoList.add(info);
                } else if (info.isSubscribed()) {
                    residentInfoList.add(info);
                }
            }
        });
    }

    public List<SubscriptionLocalInfo> getSubscriptionInfoList() {
        // Rebuilds the old-card subscription map from the manager's descriptions before combining.
        // Template entries come first in the result.
        if (getTelrinexCardManager() != null) {
            final List<SubscriptionLocalInfo> oldSubscriptions = toSubscriptionInfos(getTelrinexCardManager().querySupportedCardDescription());
            Log.d(TAG, "getSubscriptionInfoList() -> Old Subscription size = [" + oldSubscriptions.size() + "]");
            final Map<Long, SubscriptionLocalInfo> oldInfoEntries = new HashMap<>();
            oldSubscriptions.forEach(info -> oldInfoEntries.put(info.getDetailInfo().getCardId(), info));
            oldSubscriptionInfoMap.clear();
            oldSubscriptionInfoMap.putAll(oldInfoEntries);
        }
        return collectSubscriptionInfos();
    }

    public final List<SubscriptionLocalInfo> collectSubscriptionInfos() {
        final List<SubscriptionLocalInfo> subscriptionInfos = new ArrayList<>(subscriptionInfoMap.values());
        subscriptionInfos.addAll(oldSubscriptionInfoMap.values());
        Log.d(TAG, "getSubscriptionInfoList() -> size = [" + subscriptionInfos.size() + "]");
        return subscriptionInfos;
    }

    @Nullable
    public long[] queryNewSubscriptionIds(final String type) {
        // Returns null when the subscription interface is missing or the remote call fails.
        ISubscriptionInterface iSubscriptionInterface = getSubscriptionInterface();
        if (iSubscriptionInterface != null) {
            try {
                return iSubscriptionInterface.queryNewSubscriptions(getPackageName(), sdkId, type);
            } catch (RemoteException e) {
                Log.d(TAG, "getNewSubscriptions failed" + " -> type : " + type);
                return null;
            }
        }
        return null;
    }

}
