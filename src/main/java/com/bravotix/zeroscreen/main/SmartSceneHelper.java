/*
 * The constructor builds the four data models and a DataDelayRefresh, then reads the stored
 * Telrinex scene switch on the handler thread. requestAllCardData connects the models on the
 * handler thread, counting each connect through refCountAdd between recordBegin and recordEnd.
 * Each result then either lands in the delay batch or is merged and re-sorted at once. Telrinex
 * add, remove and update callbacks go straight to PriorityHelper and iOrderWork without the merge
 * list. A receiver is registered after a bind failure and removed in onExit, and the scene switch
 * is kept in shared preferences under one key.
 */
package com.bravotix.zeroscreen.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.card.AppUseDataModel;
import app.card.TelrinexCardModel;
import app.card.RamDataModel;
import app.card.StepDataModel;
import app.card.SubscriptionDataManager;

import com.bravotix.zeroscreen.base.BaseDataModel;
import com.bravotix.zeroscreen.bean.BaseSmartBean;
import com.bravotix.zeroscreen.bean.TelrinexConfigCard;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.priority.PriorityConfig;
import com.bravotix.zeroscreen.priority.PriorityHelper;
import com.bravotix.zeroscreen.util.Constants;
import com.bravotix.zeroscreen.util.SubscribeCardHelper;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.transsion.telrinex.cardtemplate.card.TemplateTelrinexCard;
import com.transsion.telrinex.cardtemplate.subscription.SubscriptionLocalInfo;
import com.transsion.telrinex.koluncard.TelrinexCardManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects smart-card results from the step, app-usage, RAM and Telrinex models. Results are merged
 * into smartBeanList, ordered by PriorityHelper and handed to iOrderWork. List changes happen on
 * the main thread.
 */
public class SmartSceneHelper {
  public static final String TAG = "SmartSceneHelper";
  public static final String FIREBASE_SMART_CONFIG = "firebase_smart_config";
  /**
   * Timeout in milliseconds handed to the DataDelayRefresh that batches incoming results.
   */
  static final long SMART_BEAN_DELAY_REFRESH_TIMEOUT = 2000L;
  /**
   * Holds the latest result for each bean as judged by BaseSmartBean equality; it is cleared on a
   * full refresh.
   */
  private List<BaseSmartBean> smartBeanList = new ArrayList<>();
  /**
   * Scratch copy of smartBeanList that is refilled before each priority pass, so PriorityHelper
   * gets its own list.
   */
  private List<BaseSmartBean> availList = new ArrayList<>();
  private HeadSceneManager.IOrderWork iOrderWork;

  private PriorityHelper priorityHelper;
  private Context mContext;
  private AppUseDataModel appUseDataModel;
  private StepDataModel stepDataModel;
  private RamDataModel ramStateModel;
  private TelrinexCardModel telrinexCardModel;
  /**
   * Tracks whether mReceiver is registered, so it is registered at most once and unregistered only
   * when registered.
   */
  private boolean registerTelrinexReceiver;

  private FeaturesFixedConfig.DataDelayRefresh<BaseSmartBean> mDataDelayRefresh;
  private boolean mTelrinexSceneEnable = true;

  public SmartSceneHelper(Context context, HeadSceneManager.IOrderWork iOrderWork){
    this.mContext = context;
    this.iOrderWork = iOrderWork;
    priorityHelper = new PriorityHelper();
    createHDataModel(mContext);
    // A batch collected by the delay refresh is merged in one pass and sorted once, not once per
    // result.
    mDataDelayRefresh = new FeaturesFixedConfig.DataDelayRefresh<BaseSmartBean>(SMART_BEAN_DELAY_REFRESH_TIMEOUT) {
      @Override
      public void onRemoteDataRefresh(ArrayList<BaseSmartBean> datas) {
        sortListCardData(datas);
      }
    };
    // The stored switch is read on the handler thread, so mTelrinexSceneEnable stays true until that
    // read lands. The key must match the one written in updateTelrinexSceneSwitch.
    ThreadUtils.runOnHandlerThread(() -> {
      mTelrinexSceneEnable = ZsSpUtil.getBoolean(String.valueOf(-1500),
          true);
    });
  }

  public static final String BIND_TELRINEX_FAILED = "bind telrinex failed";
  private static final String TELRINEX_INIT_COMPLETED =
      "com.transsion.telrinex.action.KOLUNLIVING_INIT_COMPLETED";
  /**
   * The single callback given to every model; getDataSuccess and getRemoteData both route results
   * through handleCardResult.
   */
  private SmartHelperCallBack helperCallBack = new SmartHelperCallBack() {

    @Override
    public void getDataSuccess(final Object data) {
      ZLog.i(TAG, "getDataSuccess::" + (data instanceof BaseSmartBean ? ((BaseSmartBean)data).cardId : "") + "__" + data);
      if (data instanceof BaseSmartBean) {
        handleCardResult((BaseSmartBean) data);
      }
    }

    @Override
    public void getRemoteData(BaseSmartBean data) {
      ZLog.i(TAG, "getRemoteData::" + data.cardId + "__" + data);
      handleCardResult(data);
    }

    @Override
    public void getDataFailed(String errorMsg) {
      ZLog.d(TAG,"getDataFailed errorMsg = " +errorMsg);
      // Only the bind-failure message registers the init receiver; any other message is just
      // logged.
      if (BIND_TELRINEX_FAILED.equals(errorMsg)) {
        if (registerTelrinexReceiver) {
          return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(TELRINEX_INIT_COMPLETED);
        ZLog.d(TAG,"BIND_TELRINEX_FAILED registerReceiver ");
        mContext.registerReceiver(mReceiver, filter);//订阅kolun初始化完成的广播
        registerTelrinexReceiver = true;
      }
    }

    // Integer error codes are ignored.
    @Override
    public void getDataFailed(int errorCode) {
    }

    @Override
    public void removeCard(int cardId) {
      if (iOrderWork != null) {
        iOrderWork.removeCard(cardId);
      }
      // refCountRemove pairs with the refCountAdd calls made in connectCardServer, so a removed
      // card lowers the pending count the delay refresh tracks.
      mDataDelayRefresh.refCountRemove();
    }

    /**
     * 增加一个Kolun卡片返回结果给有序列表
     */
    @Override
    public void addTelrinexCard(TelrinexConfigCard configCard) {
      if (priorityHelper == null || iOrderWork == null) {
        return;
      }
      // A card already known is only redrawn; a new card is added to PriorityHelper and the
      // reordered list goes to finishOrder.
      if (priorityHelper.containsCard(configCard)) {
        iOrderWork.notifySingleCard(configCard);
      } else {
        ZLog.d("PriorityHelper", "addTelrinexCard configCardId:" + configCard.configId + ",cardId:" + configCard.cardId);
        final List<BaseSmartBean> result = priorityHelper.updateTelrinexCard(configCard);
        iOrderWork.finishOrder(result);
      }
    }

    /**
     * 移除一个Kolun卡片
     */
    @Override
    public void removeTelrinexCard(int cardId) {
      if (priorityHelper == null) {
        return;
      }
      List<BaseSmartBean> result = priorityHelper.removeCard(cardId);
      if (iOrderWork != null) {
        iOrderWork.finishOrder(result);
      }
    }

    /**
     * 刷新一个Kolun卡片
     */
    @Override
    public void updateTelrinexCard(TelrinexConfigCard configCard) {
      if (priorityHelper == null) {
        return;
      }
      // Membership is read before the update so the template refresh path is tried only for cards
      // that were already known.
      boolean contains = priorityHelper.containsCard(configCard);
      priorityHelper.updateTelrinexCard(configCard);
      if (contains) {
        TemplateTelrinexCard templateTelrinexCard = configCard.getTemplateTelrinexCard();
        if (templateTelrinexCard != null && templateTelrinexCard.isTemplateCard()) {
          try {
            // A non-null updatePack result means the template refreshed itself and no redraw is
            // sent; a null result or an exception falls through to notifySingleCard.
            if (templateTelrinexCard.updatePack(mContext) != null) {
              return;
            }
          } catch (Exception e) {
            ZLog.e(TAG, "updateTelrinexCard error :" + e);
          }

        }
      }
      if (iOrderWork != null) {
        // 直接刷新Card
        iOrderWork.notifySingleCard(configCard);
      }
    }

    /**
     * 刷新所有的视图卡
     */
    @Override
    public void updateTelrinexCardList(List<TelrinexConfigCard> configCardList) {
      if (priorityHelper == null) {
        return;
      }
      priorityHelper.updateTelrinexCards(configCardList);
      if (iOrderWork != null) {
        iOrderWork.removeOldTelrinexData(configCardList);
      }
    }

    /**
     * 更新Kolun订阅信息并检查总开关
     */
    @Override
    public void updateTelrinexSubscriptions(List<SubscriptionLocalInfo> subscriptionInfoList) {
      // Runs before the priorityHelper null check, so the switch is still checked and stored when
      // there is no helper.
      checkSmartAssistantToggle(subscriptionInfoList);
      if (priorityHelper == null) {
        return;
      }
      priorityHelper.updateSubscriptions(subscriptionInfoList);
    }

    @Override
    public void updateNewSubscriptions(List<SubscriptionLocalInfo> subscriptionInfoList) {
      // Unlike updateTelrinexSubscriptions, this refreshes the title card view and does not check
      // the total toggle.
      if (priorityHelper != null) {
        priorityHelper.updateSubscriptions(subscriptionInfoList);
      }
      if (iOrderWork != null) {
        iOrderWork.updateTitleCardView();
      }
    }

  };

  /**
   * Updates the switch only when the service is available and the list has entries; a null or
   * empty list leaves the stored switch as it is.
   */
  private void checkSmartAssistantToggle(List<SubscriptionLocalInfo> subscriptionInfoList) {
    boolean isSupport = isTelrinexAppAvailable(mContext);
    if (isSupport && subscriptionInfoList != null && !subscriptionInfoList.isEmpty()) {
      boolean isOn = getTotalToggle();
      updateTelrinexSceneSwitch(isOn);
      ZLog.d("ZeroScreenTAG", "checkSmartAssistantToggle telrinex totalToggle =" + isOn);
    }
  }

  /**
   * Same as the overload but without the list check; used by getTelrinexSceneSwitch.
   */
  private void checkSmartAssistantToggle() {
    boolean isSupport = isTelrinexAppAvailable(mContext);
    if (isSupport) {
      boolean isOn = getTotalToggle();
      updateTelrinexSceneSwitch(isOn);
    }
  }

  public interface SmartHelperCallBack extends IDataCallBack {
    void getRemoteData(BaseSmartBean baseSmartBean);

    void removeCard(int cardId);

    /**
     * 增加一个Kolun卡片返回结果给有序列表
     */
    void addTelrinexCard(TelrinexConfigCard configCard);

    /**
     * 移除一个Kolun卡片
     */
    void removeTelrinexCard(int cardId);

    /**
     * 刷新一个Kolun卡片
     */
    void updateTelrinexCard(TelrinexConfigCard configCard);

    /**
     * 刷新所有的视图卡
     */
    void updateTelrinexCardList(List<TelrinexConfigCard> configCardList);

    /**
     * 更新Kolun订阅信息
     */
    void updateTelrinexSubscriptions(List<SubscriptionLocalInfo> subscriptionInfoList);

    void updateNewSubscriptions(List<SubscriptionLocalInfo> subscriptionInfoList);

  }

  public void queryTelrinexCardDescriptions(SubscriptionDataManager.SubscriptionCallback callback) {
    if (telrinexCardModel != null) {
      telrinexCardModel.dispatchEvent(callback);
    }
  }

  /**
   * These connects skip refCountAdd, so unlike connectCardServer they are not counted by
   * mDataDelayRefresh.
   */
  public void connectServerSubscribeCard(int cardId) {
    // Cases fall through. 1002 connects app-use, RAM and step; 1008 connects RAM and step; 1001
    // connects step only; 1009 connects none of these. All four then connect the Telrinex model, and
    // unknown ids return without connecting anything.
    switch (cardId) {
      case SubscribeCardHelper.CARD_APP_USE:
        if (appUseDataModel != null) {
          appUseDataModel.connectServer(mContext, helperCallBack);
        }
        // fall through
      case SubscribeCardHelper.CARD_PHONE_STATE:
        if (ramStateModel != null) {
          ramStateModel.connectServer(mContext, helperCallBack);
        }
        // fall through
      case SubscribeCardHelper.CARD_STEP:
        if (stepDataModel != null) {
          stepDataModel.connectServer(mContext, helperCallBack);
        }
        break;
      case 1009:
        break;
      default:
        return;
    }
    if (telrinexCardModel != null) {
      telrinexCardModel.connectServer(mContext, helperCallBack);
    }
  }

  private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      // After Telrinex finishes initializing, only the step and app-use models are reconnected.
      if (TELRINEX_INIT_COMPLETED.equals(action)) {
        ZLog.d(TAG,"TELRINEX_INIT_COMPLETED received ");
        stepDataModel.connectServer(mContext, helperCallBack);
        appUseDataModel.connectServer(mContext, helperCallBack);
      }
    }
  };

  /**
   * The constructor calls this, so all four model fields are set before any other method runs.
   */
  public void createHDataModel(Context context) {
    appUseDataModel = new AppUseDataModel(context);
    stepDataModel = new StepDataModel(context);
    ramStateModel = new RamDataModel();
    telrinexCardModel = new TelrinexCardModel(context);
  }

  /**
   * Maps a card id to its model, with 1009 mapped to the Telrinex model; unknown ids return null.
   */
  public BaseDataModel getDataModel(int cardId) {
    BaseDataModel baseModel = null;
    switch (cardId) {
      case SubscribeCardHelper.CARD_STEP:
        baseModel = stepDataModel;
        break;
      case SubscribeCardHelper.CARD_PHONE_STATE:
        baseModel = ramStateModel;
        break;
      case SubscribeCardHelper.CARD_APP_USE:
        baseModel = appUseDataModel;
        break;
      case 1009:
        baseModel = telrinexCardModel;
        break;
      default:
        break;
    }
    return baseModel;
  }

  /**
   * The clear runs on the calling thread before the connect is posted; keeping the list when
   * subScribeCardUpdated is true lets connectCardServer skip the RAM query.
   */
  public void requestAllCardData(boolean subScribeCardUpdated) {
    if (!subScribeCardUpdated) {
      smartBeanList.clear();
    }
    ThreadUtils.runOnHandlerThread(() -> connectCardServer(subScribeCardUpdated));
  }

  private void connectCardServer(boolean subScribeCardUpdated) {
    ZLog.i(TAG,"requestAllCardData subScribeCardUpdated:" + subScribeCardUpdated);
    // Each connect made between recordBegin and recordEnd adds one reference through refCountAdd.
    mDataDelayRefresh.recordBegin();
    telrinexCardModel.connectServer(mContext, refCountAdd(helperCallBack));
    if (stepDataModel != null){
      stepDataModel.connectServer(mContext,refCountAdd(helperCallBack));
      // The step callback is registered only if the model already reports itself connected at this
      // point.
      if (stepDataModel.isConnected()) {
        stepDataModel.registerStepCallback();
      }
    }
    if (appUseDataModel != null) {
      appUseDataModel.connectServer(mContext, refCountAdd(helperCallBack));
    }
    // Example: subScribeCardUpdated true with results present skips RAM. When it is false the list
    // was cleared in requestAllCardData, so RAM is queried again.
    if (subScribeCardUpdated && !smartBeanList.isEmpty()) {
      //do nothing
    } else {
      ramStateModel.connectServer(mContext, refCountAdd(helperCallBack));
    }
    mDataDelayRefresh.recordEnd();
  }

  /**
   * Re-ranks every known result and hands the whole ordered list to iOrderWork, not just the
   * changed card.
   */
  private void handleAllCardData() {
    availList.clear();
    availList.addAll(smartBeanList);
    final List<BaseSmartBean> result = priorityHelper.updateSmartBeans(availList);
    if (iOrderWork != null) {
      iOrderWork.finishOrder(result);
    }
  }

  /**
   * Hops to the main thread; addData returning false means the bean was not taken into a pending
   * batch, so it is merged and sorted right away.
   */
  private void handleCardResult(BaseSmartBean result) {
    ThreadUtils.runOnMainThread(()->{
      if (!mDataDelayRefresh.addData(result)) {
        sortAllCardData(result);
      }
    });
  }

  private void sortAllCardData(BaseSmartBean result){
    // Remove then add replaces an equal bean and moves it to the end: [A, B] with a new B' equal
    // to B becomes [A, B'].
    smartBeanList.remove(result);
    smartBeanList.add(result);
    handleAllCardData();
  }

  private void sortListCardData(ArrayList<BaseSmartBean> datas) {
    for (BaseSmartBean result : datas) {
      smartBeanList.remove(result);
      smartBeanList.add(result);
    }
    handleAllCardData();
  }

  /**
   * Returns the same callback unchanged; the call exists so the count goes up once for each
   * connect it wraps.
   */
  public SmartHelperCallBack refCountAdd(SmartHelperCallBack data) {
    mDataDelayRefresh.refCountAdd();
    return data;
  }

  /**
   * Unregisters the receiver only if the bind-failure path registered it, and resets the flag so a
   * later failure can register it again.
   */
  public void onExit() {
    ZLog.d(TAG,"onExit");
    if (registerTelrinexReceiver) {
      mContext.unregisterReceiver(mReceiver);
      registerTelrinexReceiver = false;
    }
    if (stepDataModel != null) {
      stepDataModel.unregisterStepCallback();
    }
  }

  /**
   * 设置系统默认智能配置
   */
  public void setDefaultSmartConfig(PriorityConfig.ConfigListener configListener) {
    priorityHelper.init(mContext, configListener);
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // An empty grant array, as Android returns when a permission request is interrupted, ends the
    // call at once.
    if (grantResults.length == 0) {
      return;
    }

    switch (requestCode) {
      case Constants.REQUEST_PERMISSION_REQUEST_CODE:
        int grantResult = grantResults[0];
      default:
        break;
    }
  }

  public void onDisplayConfigChanged(Context context) {
    if (telrinexCardModel != null) {
      telrinexCardModel.updateDisplayConfig(context);
    }
  }

  public String getUserProtocolUrl() {
    // Without a Telrinex model the protocol getters fall back to an empty string for URLs, -1 for
    // the version and false for the flags.
    return telrinexCardModel != null ? telrinexCardModel.getUserProtocolUrl(): "";
  }

  public String getPrivacyPolicyUrl() {
    return telrinexCardModel != null ? telrinexCardModel.getPrivacyPolicyUrl(): "";
  }

  public int getProtocolVersion() {
    return telrinexCardModel != null ? telrinexCardModel.getProtocolVersion(): -1;
  }

  public boolean needShowProtocol() {
    return telrinexCardModel != null ? telrinexCardModel.needShowProtocol(): false;
  }

  public void onDestroy() {
    telrinexCardModel.release();
  }

  public void toggleProtocol(boolean agree) {
    if (telrinexCardModel != null) {
      telrinexCardModel.toggleAgreement(agree);
    }
  }

  public boolean isProtocolUpdate() {
    return telrinexCardModel != null ? telrinexCardModel.isProtocolUpdate(): false;
  }

  public boolean isTelrinexAppAvailable(Context context) {
    // Without a Telrinex model the service counts as available and the total toggle as on.
    return telrinexCardModel != null ? TelrinexCardManager.isServiceAvailable(context): true;
  }

  public void setTotalToggle(boolean isOn) {
    if (telrinexCardModel != null) {
      telrinexCardModel.toggleSubscriptionSwitch(isOn);
    }
  }

  public boolean getTotalToggle() {
    return telrinexCardModel != null ? telrinexCardModel.isCardFeatureEnabled(): true;
  }

  /**
   *开关更新，存储到SP
   */
  private void updateTelrinexSceneSwitch(boolean isOn) {
    ZLog.i(TAG,"updateTelrinexSceneSwitch mTelrinexSceneEnable = "+ mTelrinexSceneEnable+
        ", isOn = "+isOn);
    if (mTelrinexSceneEnable != isOn) {
      mTelrinexSceneEnable = isOn;
      ZsSpUtil.putBooleanApply(String.valueOf(-1500), isOn);
    }
  }

  /**
  * 获取Kolun开关
  */
  public boolean getTelrinexSceneSwitch() {
    // Refreshes the switch from the Telrinex model first, which may write shared preferences, then
    // returns the cached value.
    checkSmartAssistantToggle();
    return mTelrinexSceneEnable;
  }
}
