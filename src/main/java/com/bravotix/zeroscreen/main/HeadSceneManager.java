/*
 * Coordinates the zero-screen head area and its cards. It keeps a map from card ID to card action,
 * fills it through the IOrderWork callbacks given to SmartSceneHelper and ZeroScreenView, and
 * passes each host lifecycle call to the head view and every registered card. Entering and leaving
 * are debounced with 500 ms posts on the ZeroScreenView, and a full card refresh runs at most once
 * a minute unless first loading forces it. On each later entry a background check decides whether
 * the GDPR or protocol dialog is shown, and permissions are requested afterwards.
 * setZeroScreenView and getPreView must run first, since several paths use both views unchecked.
 */
package com.bravotix.zeroscreen.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.bean.BaseSmartBean;
import com.bravotix.zeroscreen.bean.TelrinexConfigCard;
import com.bravotix.zeroscreen.callback.IRefreshCallBack;
import com.bravotix.zeroscreen.cards.AssistantCardView;
import com.bravotix.zeroscreen.cards.BaseTelrinexCardView;
import com.bravotix.zeroscreen.cards.ICardAction;
import com.bravotix.zeroscreen.cards.PhoneStateCardView;
import com.bravotix.zeroscreen.cards.RecentAppCardView;
import com.bravotix.zeroscreen.data_report.viewreport.ViewExposureMonitor;
import com.bravotix.zeroscreen.overlay.window.PolicyDialogController;
import com.bravotix.zeroscreen.overlay.window.PolicyWindow;
import com.bravotix.zeroscreen.util.PermissionHelper;
import com.bravotix.zeroscreen.util.SmartGdprUtils;
import com.bravotix.zeroscreen.util.SubscribeCardHelper;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.transsion.itel.launcher.R;

import app.card.SubscriptionDataManager;
import app.launcher.util.FoldableScreenUtils;
import app.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class HeadSceneManager implements IRefreshCallBack, PolicyWindow.PolicyCallback {

    public static final String TAG = "HeadSceneManager";

    /**
     * Reads the host's GDPR flag on the thread used by ThreadUtils.runOnHandlerThread, then hands
     * the result to initGdprAndPermission on the main thread; if the proxy or host proxy is absent
     * it stops without touching the UI.
     */
    private static class InitGdprStateRunnable implements Runnable {
        /**
         * Weak, so a queued check does not keep the manager reachable; once the reference is
         * cleared the main-thread step does nothing.
         */
        private WeakReference<HeadSceneManager> mSceneManager;

        public InitGdprStateRunnable(HeadSceneManager sceneManager) {
            mSceneManager = new WeakReference<>(sceneManager);
        }

        @Override
        public void run() {
            ZeroScreenProxy zeroScreenProxy = ZeroScreenProxyImpl.sZeroScreenManager;
            if (zeroScreenProxy == null) {
                return;
            }
            HostProxy hostProxy = zeroScreenProxy.getHostProxyImpl();
            if (hostProxy == null) {
                return;
            }
            // Read off the main thread and captured as final so the posted runnable sees exactly
            // this value.
            final boolean needShowZsGdpr = hostProxy.needShowZsGdpr();
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mSceneManager == null || mSceneManager.get() == null) {
                        return;
                    }
                    mSceneManager.get().initGdprAndPermission(needShowZsGdpr);
                }
            });
        }
    }

    private final Context mContext;
    /**
     * Minimum gap, 60 000 ms, between full card refreshes in onEnter, measured from
     * mLastRefreshTime.
     */
    private long REFRESH_CARDS_DURING = 60 * 1000;

    /**
     * Set only by onZsGdprAgree; the dialog's dismiss listener requests permissions only when it
     * is true.
     */
    private boolean mGdprAgree;
    private ZeroScreenView mZeroScreenView;
    private HeadRootView mHeadRootView;
    /**
     * Card actions keyed by card ID. SparseArray iterates in ascending key order, so every loop
     * over it visits cards by ID. Filled by updateCard, emptied by removeCard and onDestroy.
     */
    private SparseArray<ICardAction> cardActions = new SparseArray<>();
    SmartSceneHelper smartSceneHelper;
    private PolicyDialogController policyDialogController;
    private long mLastRefreshTime;
    /**
     * The pending GDPR check, kept so a later check or a card exit can remove it before it runs;
     * set back to null once initGdprAndPermission finishes.
     */
    private InitGdprStateRunnable gdprRunnable;
    /**
     * True from the start of checkSmartCardAndUpdate until its delayed onEnter loop ends about 200
     * ms later; onEnter skips all card work while it is set.
     */
    private boolean denying;
    public HeadSceneManager(Context context) {
        this.mContext = context;
        // Field initializers run before this body whatever their position in the class, so
        // iOrderWork is already built when passed here.
        smartSceneHelper = new SmartSceneHelper(context, iOrderWork);
        SubscribeCardHelper.initDefaultCard();
    }

    /**
     * Bound once so onEnter and onExit can remove these same instances from the ZeroScreenView
     * queue.
     */
    private Runnable checkOnCardEnterRunnable = this::checkSmartCardAndUpdate;
    private Runnable checkOnCardExitRunnable = this::checkOnCardExit;

    /**
     * Callback surface that SmartSceneHelper and ZeroScreenView use to push card changes back
     * here; each UI step is skipped while no ZeroScreenView is set.
     */
    public IOrderWork iOrderWork = new HeadSceneManagerOwner(this) {
        @Override
        public void notifySingleCard(TelrinexConfigCard smartConfig) {
            ZLog.d(TAG, " notifySingleCard--");
            if (null != mZeroScreenView) {
                mZeroScreenView.notifySingleCardChanged(smartConfig);
            }
        }

        @Override
        public void handleCardsEvent() {
            handleAllCardEvent();
        }

        @Override
        public void updateTitleCardView() {
            if (mHeadRootView != null) {
                mHeadRootView.titleView.checkNewSubscribeInfo();
            }
        }

        @Override
        public void updateCard(int cardID, ICardAction
                cardView) {
            ZLog.d(TAG, " updateCard--cardId" + cardID + ",cardView=" + cardView);
            cardActions.remove(cardID);
            // From here on the ID maps to the new view, so lifecycle calls reach it and no longer
            // the old one.
            cardActions.put(cardID, cardView);
        }

        @Override
        public void removeCard(int cardID) {
            CommonUtils.zLogDebugWithTag(" removeCard--cardId ", cardID, TAG);
            // Dropped from the map first so no later lifecycle call reaches the card, then removed
            // from the displayed list.
            cardActions.remove(cardID);
            if (mZeroScreenView != null) {
                mZeroScreenView.removeCardBean(cardID);
            }
        }

        @Override
        public void connectServerSubscribeCard(int cardID) {
            CommonUtils.zLogDebugWithTag(" connectServerSubscribeCard--cardId=", cardID, TAG);
            if (smartSceneHelper != null) {
                // The subscription request runs on the shared executor, not on the calling thread.
                Utils.getExecutor().execute(new SubscribeCardTask(this, cardID));
            }
        }

        @Override
        public void removeOldTelrinexData(List<TelrinexConfigCard> smartConfig) {
            ZLog.d(TAG, " removeOldTelrinexData--");
            if (null != mZeroScreenView) {
                mZeroScreenView.removeOldTelrinexData(smartConfig);
            }
        }

        @Override
        public BaseDataModel getModel(int cardId) {
            if (smartSceneHelper != null) {
                return smartSceneHelper.getDataModel(cardId);
            }
            // Without a helper no card has a model.
            return null;
        }

        @Override
        public void finishOrder(List<BaseSmartBean> functionsList) {
            ZLog.d(TAG, " finishOrder--");
            if (null != mZeroScreenView) {
                mZeroScreenView.notifyCardDataChanged(functionsList);
            }
        }
    };

    /**
     * Posted 500 ms after onExit; tells the head view, the helper and every card that the screen
     * was left, then drops any GDPR check not yet run.
     */
    private void checkOnCardExit() {
        if (mHeadRootView != null) {
            mHeadRootView.onExit();
        }
        if (smartSceneHelper != null) {
            smartSceneHelper.onExit();
        }
        for (int i = 0; i < cardActions.size(); i++) {
            if (cardActions.valueAt(i) != null) {
                cardActions.valueAt(i).onExit();
            }
        }
        // A check that has not started is cancelled, so initGdprAndPermission does not run after
        // the user has left.
        clearGdprRunnable();
    }

    /**
     * Full refresh: stamps the time used by the one-minute throttle, reloads the card config, then
     * after 200 ms calls onEnter on every card. Requires mZeroScreenView to be set.
     */
    private void checkSmartCardAndUpdate() {
        mLastRefreshTime = System.currentTimeMillis();
        denying = true;
        checkSmartScreenConfig();
        mZeroScreenView.postDelayed(() -> {
            // The try surrounds the whole loop, so a card that throws stops the remaining cards
            // from getting onEnter, yet denying is still cleared below.
            try {
                for (int i = 0; i < cardActions.size(); i++) {
                    if (cardActions.valueAt(i) != null) {
                        cardActions.valueAt(i).onEnter();
                    }
                }
            } catch (Exception e) {
                CommonUtils.zLogDebugException("onEnter Exception :", e, TAG);
            }
            denying = false;
        }, 200);
    }

    /**
     * Whether the subscribed cards changed, as returned by updateSubScribeCards, travels with the
     * priority listener into the helper's default config load.
     */
    private void checkSmartScreenConfig() {
        boolean needUpdate = updateSubScribeCards();
        if (smartSceneHelper != null) {
            smartSceneHelper.setDefaultSmartConfig(new HeadSceneManagerPriorityListener(this, needUpdate));
        }
    }

    private void clearGdprRunnable() {
        if (gdprRunnable != null) {
            ThreadUtils.removeCallbacks(gdprRunnable);
            gdprRunnable = null;
        }
    }

    /**
     * Main-thread decision on which policy dialog to show. Example: isUpdate true, stored version
     * 3 and protocolVersion 4 give needShowNewProtocol true; with both URLs set, the helper
     * allowing the protocol and needShowZsGdpr false, the type is 2, protocol only.
     */
    private void initGdprAndPermission(boolean needShowZsGdpr) {
        int orientation = mContext.getResources().getConfiguration().orientation;
        // In landscape nothing is shown unless the device is foldable and isFoldingScreen reports
        // true; these returns happen before gdprRunnable is reset.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (FoldableScreenUtils.isFoldableScreen) {
                if (!FoldableScreenUtils.isFoldingScreen(mContext)) {
                    ZLog.d("initGdprAndPermission ", "landscape return");
                    return;
                }
            } else {
                ZLog.d("initGdprAndPermission ", "landscape return");
                return;
            }
        }
        boolean isUpdate = smartSceneHelper.isProtocolUpdate();
        String userUrl = smartSceneHelper.getUserProtocolUrl();
        String privacyUrl = smartSceneHelper.getPrivacyPolicyUrl();
        int protocolVersion = smartSceneHelper.getProtocolVersion();
        boolean needShowNewProtocol = false;
        if (isUpdate) {
            // Last protocol version stored under this key, -1 when none; a protocolVersion of -1
            // never triggers the dialog.
            int latestVersion = ZsSpUtil.getInt("zs_key_smart_update_dialog_show", -1);
            needShowNewProtocol = protocolVersion != -1 && protocolVersion != latestVersion;
        } else {
            // Without an update the stored flag decides, and it defaults to true when nothing has
            // been saved.
            needShowNewProtocol = ZsSpUtil.getBoolean("zs_key_smart_normal_dialog_show", true);
        }
        // The helper must allow the protocol, both URLs must be non-empty, and the version or flag
        // check above must pass.
        boolean needShowProtocol = smartSceneHelper.needShowProtocol() && !TextUtils.isEmpty(userUrl) && !TextUtils.isEmpty(privacyUrl) && needShowNewProtocol;
        ZLog.d(TAG, "initGdprAndPermission " + "PolicyDialog" +
                " needShowZsGdpr: " + needShowZsGdpr + "==needProtocol: " + needShowProtocol);
        // 3: gdpr and protocol, 1: gdpr only, 2: protocol only
        int policyType = -1;
        if (needShowZsGdpr && needShowProtocol) {
            policyType = 3;
        } else if (needShowZsGdpr) {
            policyType = 1;
        } else if (needShowProtocol) {
            policyType = 2;
        }
        if (policyType != -1) {
            ZLog.d("initGdprAndPermission", "PolicyDialog");
            // The controller is built, filled and wired to this callback only on first use; later
            // calls reuse it and only show it again, keeping the type, URLs and version passed the
            // first time.
            if (null == policyDialogController) {
                policyDialogController = new PolicyDialogController(mContext, R.style.Launcher_AppTheme);
                policyDialogController.showPolicy(policyType, userUrl, privacyUrl, isUpdate, protocolVersion);
                policyDialogController.policyWindow.setPolicyCallback(this);
                // Permissions are requested after the dialog closes, and only once GDPR consent
                // was given.
                policyDialogController.setOnDismissListener(dialog -> {
                    if (mGdprAgree) {
                        requestPermission();
                    }
                });
            }
            if (!policyDialogController.isShowing()) {
                policyDialogController.show();
            }
        } else {
            // No dialog is needed, so permissions are checked at once.
            requestPermission();
        }
        // The check has run, so clearGdprRunnable has nothing left to cancel.
        gdprRunnable = null;
    }

    private void requestPermission() {
        // Needs the head view from getPreView; overlay permissions are requested only when some
        // permission is missing and PermissionHelper allows a request.
        boolean checkAllPermission = PermissionHelper.checkAllPermission(mContext, mHeadRootView.isWeatherAvailable());
        if (!checkAllPermission && PermissionHelper.checkPermissionShouldRequest()) {
            PermissionHelper.requestOverlayPermissions(mContext);
        }
    }

    /**
     * Returns false while no ZeroScreenView is set, otherwise the view's answer.
     */
    private boolean updateSubScribeCards() {
        if (mZeroScreenView != null) {
            return mZeroScreenView.updateSubScribeCards();
        }
        return false;
    }

    /**
     * Starts the GDPR check at once unless first loading is still running; mZeroScreenView must be
     * set.
     */
    public void OnEnterImmediately() {
        if(!mZeroScreenView.isFirstLoading()){
            initGdprState();
        }
    }

    public void requestAllCardData(boolean needSync) {
        smartSceneHelper.requestAllCardData(needSync);
    }

    /**
     * The card priorities are loaded: every card is asked for its data, keeping the results held
     * when only the subscribed cards changed.
     */
    public void onPriorityConfigLoaded(boolean subscribedCardsChanged) {
        requestAllCardData(subscribedCardsChanged);
    }

    /**
     * Returns true whenever a controller exists, after hiding it, even if it was not showing.
     */
    public boolean cancelDialog() {
        if (null != policyDialogController) {
            policyDialogController.hide();
            return true;
        }
        return false;
    }

    /**
     * Defaults to true without a helper, as getTotalToggle does; getProtocolVersion falls back to
     * -1 and isProtocolUpdate to false.
     */
    public boolean getTelrinexSceneSwitch() {
        if (smartSceneHelper != null) {
            return smartSceneHelper.getTelrinexSceneSwitch();
        }
        return true;
    }

    /**
     * Refreshes subscribed cards on the calling thread, then asks the helper on the shared
     * executor to fetch data for card ID 1009.
     */
    public void getNewData() {
        updateSubScribeCards();
        if (smartSceneHelper != null) {
            Utils.getExecutor().execute(() -> smartSceneHelper.connectServerSubscribeCard(1009));
        }
    }

    /**
     * Creates the head view lazily and reuses it; several methods below use mHeadRootView without
     * a null check, so this must run first.
     */
    public HeadRootView getPreView() {
        if (mHeadRootView == null) {
            ZLog.d(TAG, " new HeadRootView");
            mHeadRootView = new HeadRootView(mContext, this);
        }
        return mHeadRootView;
    }

    public int getProtocolVersion() {
        if (smartSceneHelper != null) {
            return smartSceneHelper.getProtocolVersion();
        }
        return -1;
    }

    public boolean getTotalToggle() {
        if (smartSceneHelper != null) {
            return smartSceneHelper.getTotalToggle();
        }
        return true;
    }

    /**
     * Only entries that are BaseTelrinexCardView are cast to AssistantCardView and asked to handle
     * the event; others are skipped.
     */
    public void handleAllCardEvent() {
        for (int i = 0; i < cardActions.size(); i++) {
            ICardAction cardAction = cardActions.valueAt(i);
            if (cardAction instanceof BaseTelrinexCardView) {
                AssistantCardView view = (AssistantCardView) cardAction;
                view.handleCardEvent();
            }
        }
    }

    /**
     * Any queued check is removed first, so repeated entries leave at most one check waiting.
     */
    public void initGdprState() {
        clearGdprRunnable();
        gdprRunnable = new InitGdprStateRunnable(this);
        ThreadUtils.runOnHandlerThread(gdprRunnable);
    }

    public boolean isGdprDialogShowing() {
        return null != policyDialogController && policyDialogController.isShowing();
    }

    public boolean isProtocolUpdate() {
        if (smartSceneHelper != null) {
            return smartSceneHelper.isProtocolUpdate();
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHeadRootView != null) {
            mHeadRootView.onActivityResult(requestCode, resultCode, data);
        }
        for (int i = 0; i < cardActions.size(); i++) {
            if (cardActions.valueAt(i) != null) {
                cardActions.valueAt(i).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onAppsDataChange() {
        // Needs the head view from getPreView; only the recent-apps card is refreshed.
        RecentAppCardView recentAppCardView = mHeadRootView.recentAppCardView;
        if (null != recentAppCardView) {
            recentAppCardView.onRefresh();
        }
    }

    public void onCreate() {
        if (mHeadRootView != null) {
            mHeadRootView.onCreate();
        }
        for (int i = 0; i < cardActions.size(); i++) {
            if (cardActions.valueAt(i) != null) {
                cardActions.valueAt(i).onCreate();
            }
        }
    }

    /**
     * Cards get onDestroy before the map is cleared; the helper is then destroyed without a null
     * check.
     */
    public void onDestroy() {
        SubscribeCardHelper.onDestroy();
        if (mHeadRootView != null) {
            mHeadRootView.onDestroy();
        }
        for (int i = 0; i < cardActions.size(); i++) {
            if (cardActions.valueAt(i) != null) {
                cardActions.valueAt(i).onDestroy();
            }
        }
        cardActions.clear();
        smartSceneHelper.onDestroy();
        ViewExposureMonitor.onDestroy();
    }

    /**
     * An open policy dialog is hidden in landscape on a foldable device whose isFoldingScreen is
     * false, and relaid out otherwise.
     */
    public void onDisplayConfigChanged(Context context) {
        if (null != smartSceneHelper) {
            smartSceneHelper.onDisplayConfigChanged(context);

        }
        if (isGdprDialogShowing()) {
            if (FoldableScreenUtils.isFoldableScreen && !FoldableScreenUtils.isFoldingScreen(context)
                    && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                policyDialogController.hide();
            } else {
                policyDialogController.updateLayout();
            }
        }
        for (int i = 0; i < cardActions.size(); i++) {
            ICardAction iCardAction = cardActions.valueAt(i);
            // Assistant cards drop their own dialogs and refresh for the new display.
            if (iCardAction instanceof AssistantCardView) {
                AssistantCardView cardView = (AssistantCardView) iCardAction;
                cardView.cancelDialog();
                cardView.onRefresh();
            }
        }
    }

    /**
     * The head view always gets onEnter; card work is skipped while a refresh is in flight.
     * Example: entering 30 s after the last refresh only updates subscriptions, while entering 70
     * s after posts a full refresh 500 ms out.
     */
    public void onEnter() {
        CommonUtils.zLogBoolBuilder(CommonUtils.newBuilderWithString("onEnter--").append(cardActions), denying, TAG);
        if (mHeadRootView != null) {
            mHeadRootView.onEnter();
        }
        if (denying) {
            return;
        }
        // When first loading is done but marked incomplete, the state is updated and the item
        // animator turned on; in every other case it is turned off.
        if(!mZeroScreenView.isFirstLoading() &&
                mZeroScreenView.isFirstLoadingIncomplete()){
            mZeroScreenView.updateFirstLoadingState(true);
            ZLog.i(TAG, "FirstLoadingAnim -> HEADSceneManager update:: FL incomplete false");
            mZeroScreenView.setCardsRecyclerViewItemAnimator(true);
            ZLog.d(TAG, "FirstLoadingAnim -> HEADSceneManager:: Anim true");
        }else{
            mZeroScreenView.setCardsRecyclerViewItemAnimator(false);
            ZLog.d(TAG, "FirstLoadingAnim -> FirstLoadingAnim -> :: Anim false");
        }
        // First load refreshes at once and starts the load animation; no GDPR check runs on this
        // path.
        if (mZeroScreenView.isFirstLoading()) {
            checkSmartCardAndUpdate();
            mZeroScreenView.startFirstLoadAnim(this);
        } else {
            if ((System.currentTimeMillis() - mLastRefreshTime) >= REFRESH_CARDS_DURING) {
                // Cancels an exit queued by onExit, so a quick leave and return does not run exit
                // work after the new refresh.
                mZeroScreenView.removeCallbacks(checkOnCardExitRunnable);
                mZeroScreenView.postDelayed(checkOnCardEnterRunnable, 500);
            } else {
                ZLog.d(TAG, CommonUtils.newBuilderWithString("onEnter--  mLastRefreshTime:").append(mLastRefreshTime).toString());
                updateSubScribeCards();
            }
            initGdprState();
        }
    }

    /**
     * Any queued refresh or exit is cancelled and one exit is queued 500 ms out, so rapid leaves
     * collapse into a single exit.
     */
    public void onExit() {
        ZLog.d(TAG, "onExit");
        if (null != mZeroScreenView) {
            mZeroScreenView.removeCallbacks(checkOnCardEnterRunnable);
            mZeroScreenView.removeCallbacks(checkOnCardExitRunnable);
            mZeroScreenView.postDelayed(checkOnCardExitRunnable, 500);
        }
    }

    public void onLoadSpChangeData(String item) {
        // Needs the head view from getPreView.
        mHeadRootView.titleView.onLoadSpChangeData(item);
    }

    public void onPause() {
        if (mHeadRootView != null) {
            mHeadRootView.onPause();
        }
        for (int i = 0; i < cardActions.size(); i++) {
            if (cardActions.valueAt(i) != null) {
                cardActions.valueAt(i).onPause();
            }
        }
    }

    /**
     * IRefreshCallBack entry: refreshes the head view, then each card in ID order.
     */
    @Override
    public void onRefresh() {
        if (mHeadRootView != null) {
            mHeadRootView.onRefresh();
        }
        for (int i = 0; i < cardActions.size(); i++) {
            if (cardActions.valueAt(i) != null) {
                cardActions.valueAt(i).onRefresh();
            }
        }
    }

    /**
     * The helper sees the result first, then the head view, then each card.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (smartSceneHelper != null) {
            smartSceneHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (mHeadRootView != null) {
            mHeadRootView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        for (int i = 0; i < cardActions.size(); i++) {
            if (cardActions.valueAt(i) != null) {
                cardActions.valueAt(i).onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
            }
        }
    }

    public void onResume() {
        if (mHeadRootView != null) {
            mHeadRootView.onResume();
        }
        for (int i = 0; i < cardActions.size(); i++) {
            if (cardActions.valueAt(i) != null) {
                cardActions.valueAt(i).onResume();
            }
        }
        // After the lifecycle loop, subscribed cards and card 1009 data are refreshed on every
        // resume.
        getNewData();
    }

    /**
     * Enables the protocol in the helper before storing the choice; onSmartDisAgree stores first
     * and then disables it.
     */
    @Override
    public void onSmartAgree(boolean smart, int version) {
        smartSceneHelper.toggleProtocol(true);
        SmartGdprUtils.saveSmartDialogValue(smart, version);

    }

    @Override
    public void onSmartDisAgree(boolean smart, int version) {
        SmartGdprUtils.saveSmartDialogValue(smart, version);
        smartSceneHelper.toggleProtocol(false);
    }

    public void onStart() {
        if (mHeadRootView != null) {
            mHeadRootView.onStart();
        }
        for (int i = 0; i < cardActions.size(); i++) {
            if (cardActions.valueAt(i) != null) {
                cardActions.valueAt(i).onStart();
            }
        }
    }

    public void onStop() {
        if (mHeadRootView != null) {
            mHeadRootView.onStop();
        }
        for (int i = 0; i < cardActions.size(); i++) {
            if (cardActions.valueAt(i) != null) {
                cardActions.valueAt(i).onStop();
            }
        }
    }

    /**
     * The catch is outside the loop, so one failing card stops the rest from updating.
     */
    public void onThemeResUpdated() {
        try {
            for (int i = 0; i < cardActions.size(); i++) {
                if (cardActions.valueAt(i) != null) {
                    cardActions.valueAt(i).onThemeResUpdated();
                }
            }
        } catch (Exception e) {
            CommonUtils.zLogDebugException("onThemeResUpdated Exception :", e, TAG);
        }
    }

    public void onTimeChange() {

    }

    @Override
    public void onZsGdprAgree() {
        // Recorded before the host is told, so the dismiss listener will go on to request
        // permissions.
        mGdprAgree = true;
        ZeroScreenProxy zeroScreenProxy = ZeroScreenProxyImpl.sZeroScreenManager;
        if (null != zeroScreenProxy) {
            HostProxy hostProxy = zeroScreenProxy.getHostProxyImpl();
            if (null != hostProxy) {
                hostProxy.zsGdprAgree();
            }
        }
    }

    @Override
    public void onZsGdprDisAgree() {
        // Disagreement leaves mGdprAgree as it was, so the dismiss listener skips permissions
        // unless agreement came earlier.
        ZeroScreenProxy zeroScreenProxy = ZeroScreenProxyImpl.sZeroScreenManager;
        if (null != zeroScreenProxy) {
            HostProxy hostProxy = zeroScreenProxy.getHostProxyImpl();
            if (null != hostProxy) {
                hostProxy.zsGdprDisAgree();
            }
        }
    }

    public void queryTelrinexCardDescriptions(SubscriptionDataManager.SubscriptionCallback callback) {
        if (smartSceneHelper != null) {
            smartSceneHelper.queryTelrinexCardDescriptions(callback);
        }
    }

    public void setTotalToggle(boolean toggle) {
        if (smartSceneHelper != null) {
            smartSceneHelper.setTotalToggle(toggle);
        }
    }

    /**
     * Must be called before onEnter or OnEnterImmediately; the view receives iOrderWork to report
     * card changes.
     */
    public void setZeroScreenView(ZeroScreenView zeroScreenView) {
        this.mZeroScreenView = zeroScreenView;
        mZeroScreenView.setCardActionListaner(iOrderWork);
    }

    /**
     * Card-change callbacks implemented by iOrderWork; here getModel returns a card's data model
     * and finishOrder hands the ordered list to the ZeroScreenView.
     */
    public interface IOrderWork {

        //通知更新信息卡状态
        void notifySingleCard(TelrinexConfigCard smartConfig);

        //通知刷新所有卡片信息
        void handleCardsEvent();

        //通知刷新订阅卡片
        void updateTitleCardView();

        //更新卡片数据
        void updateCard(int cardID, ICardAction cardView);

        //移除卡片
        void removeCard(int cardID);

        //去请求订阅数据
        void connectServerSubscribeCard(int cardID);

        //卡片移除之类逻辑
        void removeOldTelrinexData(List<TelrinexConfigCard> smartConfig);

        BaseDataModel getModel(int cardId);

        void finishOrder(List<BaseSmartBean> functionsList);
    }

    /**
     * Only the first PhoneStateCardView in ID order gets the RAM figure; the loop stops there.
     */
    public void updateMemoryPercentFromLauncher(float percent) {
        for(int i = 0; i < cardActions.size(); i++) {
            ICardAction item = cardActions.valueAt(i);
            if(item instanceof PhoneStateCardView){
                ((PhoneStateCardView)item).updateRamFromLauncherClear(percent);
                break;
            }
        }
    }
}
