/*
 * Shows a settings list of smart scene services: a header view, a master switch, and one switch
 * per subscribable service card, grouped under category rows. Card descriptions come from
 * TemplateTelrinexCardManager through SubscriptionDataManager. Each non-empty result is posted to
 * mHandler, turned into SmartSceneItem entries, sorted, and then built into BaseSettingItem rows
 * in mPreferenceItems, which the PreferenceAdapter displays. A click toggles the master switch,
 * which is stored in ZsSpUtil and pushed to the manager, or subscribes a single card; a card whose
 * agreement is not yet enabled first shows a PolicyDialog, and the dialog's callback finishes the
 * toggle. Agreement queries use the card protocol when it exists and otherwise fall back to the
 * card model or ZeroScreenProxyImpl.sZeroScreenManager.
 */
package com.bravotix.zeroscreen.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.adpter.SmartSceneItem;
import com.bravotix.zeroscreen.base.BaseActivity;
import com.bravotix.zeroscreen.bean.ScenePreferenceItem;
import com.bravotix.zeroscreen.data_report.LauncherPreExposure;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.CardConstants;
import com.bravotix.zeroscreen.util.SmartGdprUtils;
import com.bravotix.zeroscreen.util.SmartSceneCategoryHelper;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.bravotix.zeroscreen.view.BottomSpacingItemDecoration;
import com.bravotix.zeroscreen.view.PolicyDialog;
import com.transsion.itel.launcher.R;
import com.transsion.telrinex.cardtemplate.TelrinexCardStub;
import com.transsion.telrinex.cardtemplate.TemplateTelrinexCardManager;
import com.transsion.telrinex.cardtemplate.TemplateTelrinexProtocol;
import com.transsion.telrinex.cardtemplate.state.TelrinexDisplayState;
import com.transsion.telrinex.cardtemplate.state.TelrinexServiceState;
import com.transsion.telrinex.cardtemplate.subscription.SubscriptionCmsInfo;
import com.transsion.telrinex.cardtemplate.subscription.SubscriptionLocalInfo;
import com.transsion.xlauncher.library.settingbase.BaseSettingItem;
import com.transsion.xlauncher.library.settingbase.CheckableSetting;
import com.transsion.xlauncher.library.settingbase.PreferenceAdapter;
import com.transsion.xlauncher.library.widget.PopupMenuHelper;

import app.card.CardHelper;
import app.card.TelrinexCardModel;
import app.card.SubscriptionDataManager;
import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Acts as its own adapter click listener and as both PolicyDialog callbacks, so answers from the
 * agreement dialogs come back into switchSmartItem or toggleProtocol in this class.
 */
public class SceneSettingActivity extends BaseActivity
        implements PreferenceAdapter.OnItemClickListener, PolicyDialog.CardCallback, PolicyDialog.PolicyCallback {
    private static final String TAG = "SceneSettingActivity_";
    /**
     * Delay before cards are re-queried after the GDPR dialog is answered; used by
     * updateSmartCardDelay.
     */
    private static final int TELRINEX_CARDS_UPDTAE_DELAY_MILLS = 500;
    private TemplateTelrinexProtocol mTelrinexCardProtocol;
    private SubscriptionDataManager mTelrinexDataManager;
    /**
     * Cached master switch state. Rows read it when they are built to decide whether they are
     * enabled, and onBackPressed uses it to pick the result code.
     */
    private boolean mTelrinexSceneEnable;
    /**
     * Latest card description list. Only non-empty query results replace it, so an empty reply
     * leaves the current rows in place.
     */
    private List<SubscriptionLocalInfo> telrinexCardDescriptions = new ArrayList<>();
    /**
     * Card ids the manager reports as new. These cards get a red title dot, and the sort moves
     * them ahead of read cards in their category.
     */
    private final List<Long> mNewSmartServiceIds = new ArrayList<>();
    /**
     * Set only when the protocol page actually started, so the next onResume re-queries the cards
     * and then clears the flag.
     */
    private boolean mEnterProtocol;
    /**
     * Created with the activity on the main thread, so posted query results run on the UI thread,
     * where the lists are edited.
     */
    private final Handler mHandler = new Handler();

    /**
     * Tag of the master switch row; its string form is also the ZsSpUtil key for the stored switch
     * value.
     */
    public static final int SMART_SCENE_SWITCH_ID = -1500;
    /**
     * Id of the header view row, one above the switch id (-1499), assigned in the static block
     * below.
     */
    public static final int SMART_SCENE_TOP_TITLE;

    /**
     * Category shared by both head items.
     */
    public static final int SMART_SCENE_CATEGORY_OTHERS_TOP = 1500;
    /**
     * Working list that onCreatePreferenceItems rebuilds from empty: head items, category items
     * and card items, before they become rows.
     */
    private List<SmartSceneItem> mSmartSceneItemList;
    /**
     * Rows shown by mAdapter. Every refresh clears and refills this list, so row positions can
     * change after each rebuild.
     */
    private List<BaseSettingItem> mPreferenceItems;
    /**
     * The master switch row, kept so isAllowClick can read its live checked and enabled state.
     */
    private CheckableSetting mAllSwitchPreferenceItem;
    private PreferenceAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mSwitchView;

    /**
     * mItemPosition, mCardId and mSwitchView are saved by doCardProtocol so that switchSmartItem
     * can finish that toggle once the dialog answers.
     */
    private int mItemPosition;
    private int mCardId;
    private PolicyDialog mDialog;

    /**
     * Added to the manager in onResume and removed in onPause. Its LiveData objects drive the
     * service-state and subscribe-state observers.
     */
    private TelrinexCardStub mSubscriptionStub;
    private TemplateTelrinexCardManager mTelrinexCardManager;
    /**
     * False while a card agreement dialog waits for an answer; onItemClick ignores every click
     * during that time.
     */
    private boolean mClickEnabled = true;

    static {
        SMART_SCENE_TOP_TITLE = SMART_SCENE_SWITCH_ID + 1;
    }

    /**
     * initData must run before observeData. It creates the lists and adapter that later query
     * results refill, while observeData creates the card manager that onResume and onPause rely
     * on.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_setting_activity);
        initToolbar(R.string.zs_scenes);
        initData();
        observeData();
    }

    @Override
    public void onDestroy() {
        // Removing all handler callbacks drops any pending delayed updateSmartCard run and any
        // posted query result, so neither one touches the list after destruction.
        super.onDestroy();
        ZLog.d(TAG, " onDestroy");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // 移除所有可能在运行的BaseSettingItem的回调
        if (mPreferenceItems != null && !mPreferenceItems.isEmpty()) {
            for (BaseSettingItem item : mPreferenceItems) {
                if (item != null) {
                    item.onDestroy();
                }
            }
        }
        // A dialog that is still showing is dismissed together with the activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Creating the adapter already builds the first rows. The description list is still empty
     * here, so only the header view and the master switch appear until a query returns.
     */
    private void initData() {
        initTelrinexSceneSwitch();

        mRecyclerView = findViewById(R.id.scene_setting_recycler);
        mRecyclerView.addItemDecoration(new BottomSpacingItemDecoration(this, false));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = onCreateAdapter();
        mAdapter.setItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        Utils.setRootPadding(this, mRecyclerView);

        View menuButton = findViewById(R.id.menu_btn);
        // The more-options menu button is visible only when some activity resolves the protocol
        // action.
        menuButton.setVisibility(isPolicyEnabled() ? View.VISIBLE : View.GONE);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });

    }

    /**
     * Starts from the stored master switch value, which defaults to true. When the zero-screen
     * manager exists, its value replaces the stored one.
     */
    private void initTelrinexSceneSwitch() {
        mTelrinexSceneEnable = ZsSpUtil.getBoolean(String.valueOf(SMART_SCENE_SWITCH_ID), true);
        if (ZeroScreenProxyImpl.sZeroScreenManager != null) {
            mTelrinexSceneEnable = ZeroScreenProxyImpl.sZeroScreenManager.getTelrinexSceneSwitch();
            CommonUtils.zLogBoolBuilder(CommonUtils.newBuilderWithString("initTelrinexSceneSwitch::"),
                    mTelrinexSceneEnable, TAG);
        }
    }

    /**
     * The order matters: the stub and the manager must exist before either observer registers on
     * them.
     */
    private void observeData() {
        initCardStubAndManager();
        observeTelrinexCardService();
        observeTemplateData();
    }

    private void observeTelrinexCardService() {
        // CONNECTED triggers a fresh query. DISCONNECTED only fetches the manager singleton and
        // its protocol again, so later calls use the current objects.
        mSubscriptionStub.getServiceStateVM().getServiceStateLD().observe(this, state -> {
            ZLog.d(TAG, " serviceState: " + state.getState());

            if (state.getState() == TelrinexServiceState.State.CONNECTED) {
                updateSubscriptions();
            } else if (state.getState()
                    == TelrinexServiceState.State.DISCONNECTED) {
                ZLog.d(TAG, "服务连接断开");
                mTelrinexCardManager = TemplateTelrinexCardManager.getInstance(this.getApplicationContext());
                mTelrinexCardProtocol = mTelrinexCardManager.getCardProtocol();
            }
        });
        mTelrinexCardManager.connectService();

        // The query also runs right after connectService, instead of waiting only for a CONNECTED
        // event.
        updateSubscriptions();
    }

    /**
     * Fetches the application-wide manager, builds the stub, caches the protocol, and creates the
     * data manager that every description query goes through.
     */
    private void initCardStubAndManager() {
        mTelrinexCardManager = TemplateTelrinexCardManager.getInstance(this.getApplicationContext());
        initCardStub();
        mTelrinexCardProtocol = mTelrinexCardManager.getCardProtocol();
        mTelrinexDataManager = new SubscriptionDataManager();
    }

    private void initCardStub() {
        TelrinexDisplayState state =
                CardHelper.getDisplayState(this);

        mSubscriptionStub =
                new TelrinexCardStub(this, this, this, state, CardHelper.buildClientModuleRes(this));
    }

    private void observeTemplateData() {
        // Every change in subscribe state runs the full query and rebuild again.
        mSubscriptionStub.getStateVM().getSubscribeStateLD().observe(this, state -> {
            ZLog.d(TAG, "subscription state update");
            updateSubscriptions();
        });
    }

    /**
     * Query results are posted to mHandler, and a null or empty result changes nothing. The new-id
     * list is refreshed before the rebuild so that unread flags and sort order already use it.
     */
    private void updateSubscriptions() {
        if (mTelrinexCardManager != null) {
            mTelrinexDataManager.queryCardDescription(mTelrinexCardManager, descriptions -> {
                mHandler.post(() -> {
                    if (descriptions != null && !descriptions.isEmpty()) {
                        updateNewSmartServiceList();
                        telrinexCardDescriptions = descriptions;
                        ZLog.d(TAG, "updateSubscriptions size: " + telrinexCardDescriptions.size());
                        ///移除之前的卡片
                        refreshTelrinexItemData(telrinexCardDescriptions);
                    }
                });
            });

            // The protocol is read again, and the GDPR check runs right after the query is issued,
            // not inside its callback.
            mTelrinexCardProtocol = mTelrinexCardManager.getCardProtocol();
            showGdprDialog();
        }
    }

    /**
     * Fetches the card model stored under id 1009 and casts it; returns null when there is no
     * zero-screen manager.
     */
    private TelrinexCardModel getTelrinexCardModel() {
        if (ZeroScreenProxyImpl.sZeroScreenManager != null) {
            return (TelrinexCardModel) ZeroScreenProxyImpl.sZeroScreenManager.getCardModel(1009);
        }

        return null;
    }

    /**
     * When the zero-screen manager exists and descriptions are loaded, only the GDPR dialog check
     * runs. Otherwise observeData builds the manager, the stub and both observers again.
     */
    private void checkIsNeedConnectSmartService() {
        if (ZeroScreenProxyImpl.sZeroScreenManager != null
                && telrinexCardDescriptions != null && !telrinexCardDescriptions.isEmpty()) {
            ZLog.d(TAG, " Not ConnectedSmartService");
            showGdprDialog();
        } else {
            ZLog.d(TAG, " ConnectedSmartService");
            observeData();
        }
    }

    /**
     * Copies the descriptions into a fresh list and then rebuilds every row from scratch. Null or
     * empty input returns early, so the existing rows stay.
     */
    private void refreshTelrinexItemData(List<SubscriptionLocalInfo> descriptions) {
        if (descriptions == null || descriptions.isEmpty()) {
            return;
        }
        mPreferenceItems.clear();
        telrinexCardDescriptions = new ArrayList<>();
        telrinexCardDescriptions.addAll(descriptions);

        onCreatePreferenceItems();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Both head items use category 1500 and are added before any card item; their final place
     * depends on the sort.
     */
    private void addDefaultHeadSmartItems() {
        SmartSceneItem headSceneTitle = new SmartSceneItem(SMART_SCENE_TOP_TITLE,
                this.getString(R.string.scene_setting_top_des),
                this.getString(R.string.scene_setting_top_des),
                SMART_SCENE_CATEGORY_OTHERS_TOP,
                SmartSceneItem.ItemType.ITEM_HEAD);
        mSmartSceneItemList.add(headSceneTitle);
        SmartSceneItem headSceneSwitch = new SmartSceneItem(SMART_SCENE_SWITCH_ID,
                this.getString(R.string.zs_scenes),
                this.getString(R.string.scene_setting_main_des),
                SMART_SCENE_CATEGORY_OTHERS_TOP,
                SmartSceneItem.ItemType.ITEM_DEFAULT);
        mSmartSceneItemList.add(headSceneSwitch);
    }

    /**
     * Turns each visible smart card description into a card item and collects the category item
     * for each category those cards use. Does nothing while the description list is empty.
     */
    private void addTelrinexSmartItemList() {
        if (telrinexCardDescriptions == null || telrinexCardDescriptions.isEmpty()) {
            return;
        }
        Map<Integer, SmartSceneItem> categorySmartSceneItemMap =
                SmartSceneCategoryHelper.getDefaultCategorySceneItemMap(this);
        ArrayList<SmartSceneItem> displayCategoryItemList = new ArrayList<>();

        // Fallback category item, used for cards whose category has no entry in the map.
        SmartSceneItem otherCategoryItem = categorySmartSceneItemMap.get(1501);

        for (SubscriptionLocalInfo subscriptionLocalInfo : telrinexCardDescriptions) {
            if (subscriptionLocalInfo != null) {
                SubscriptionCmsInfo subscriptionCmsInfo = subscriptionLocalInfo.getDetailInfo();
                if (subscriptionCmsInfo == null || subscriptionCmsInfo.isInvisible()
                        || !subscriptionCmsInfo.isSmartCardInfo()
                        || subscriptionCmsInfo.getCardId() == 18L
                        || subscriptionCmsInfo.getCardId() == 12L) {
                    //过滤掉不是智感服务或者不支持的卡片
                    if (subscriptionLocalInfo != null) {
                        CommonUtils.zLogDebugConcat("Not show Item : "
                                , subscriptionLocalInfo.getDetailInfo() == null ? "null" :
                                        String.valueOf(subscriptionLocalInfo.getDetailInfo().getCardId()), TAG);
                    }
                    continue;
                }
                // Keeps only digits before parsing; a null added time counts as "0". For example
                // "12:34:56" becomes 123456. A value with no digits also counts as 0; one that does
                // not fit in a long makes Long.parseLong throw.
                String tempAddedTime = (subscriptionCmsInfo.getAddedTime() == null ? "0"
                        : subscriptionCmsInfo.getAddedTime()).replaceAll("[^0-9]", "").trim();
                long addedTime = tempAddedTime.isEmpty() ? 0L : Long.parseLong(tempAddedTime);
                // The long card id is narrowed to int here. Rows, clicks and lookups later match
                // cards by this int tag.
                SmartSceneItem smartSceneItem = new SmartSceneItem((int) subscriptionCmsInfo.getCardId(),
                        subscriptionLocalInfo, subscriptionCmsInfo.getCategory(), subscriptionCmsInfo.getPriority(),
                        addedTime, SmartSceneItem.ItemType.ITEM_TELRINEX);
                SmartSceneItem categoryItem = categorySmartSceneItemMap.get(smartSceneItem.category);
                // A category missing from the map is rewritten to 1501, so the card groups and
                // sorts with the fallback category item.
                if (categoryItem == null) {
                    smartSceneItem.category = 1501;
                    categoryItem = otherCategoryItem;
                }
                long cardId = smartSceneItem.cardId;
                ZLog.d(TAG, CommonUtils.newBuilderStrLongStr("smartSceneTelrinexItem cardId : ", cardId,
                        "; category : ").append(smartSceneItem.category).toString());
                // contains keeps each category item once, in the order its first card appears.
                if (!displayCategoryItemList.contains(categoryItem)) {
                    displayCategoryItemList.add(categoryItem);
                }
                // The unread flag feeds the sort, which moves unread cards ahead of read ones.
                smartSceneItem.setUnreadItem(mNewSmartServiceIds.contains(cardId));
                mSmartSceneItemList.add(smartSceneItem);
            }
        }

        ZLog.d(TAG, CommonUtils.newBuilderWithString("displayCategoryItemList : ")
                .append(displayCategoryItemList.size()).append(" ； ")
                .append(displayCategoryItemList.stream().mapToLong(item -> item.category)
                        .boxed().collect(Collectors.toList())).toString());
        // Category items are inserted in front of every other item, head items included;
        // sortSmartSceneItems then orders the whole list by category.
        mSmartSceneItemList.addAll(0, displayCategoryItemList);

    }

    /**
     * Always rebuilds from an empty item list: head items, card items, sort, then rows. Callers
     * make sure mPreferenceItems is empty first; refreshTelrinexItemData clears it, and
     * onCreateAdapter has just created it.
     */
    private void onCreatePreferenceItems() {
        CommonUtils.zLogBoolBuilder(CommonUtils.newBuilderWithString("get totalToggle from SP="),
                mTelrinexSceneEnable, TAG);
        ///2.初始化总开关item,并先加进列表
        mSmartSceneItemList.clear();
        addDefaultHeadSmartItems();

        addTelrinexSmartItemList();

        sortSmartSceneItems();

        createAndSetPreferenceItems();

        findCornerItem();
    }

    /**
     * Maps each item type to one row builder, and unknown types add no row. A card item adds no
     * row either when its description has no detail info or when the card manager is still null.
     */
    private void createAndSetPreferenceItems() {
        for (SmartSceneItem smartSceneItem : mSmartSceneItemList) {
            switch (smartSceneItem.type) {
                case SmartSceneItem.ItemType.ITEM_LINE:
                    createHeadPreferenceItem(smartSceneItem);
                    break;
                case SmartSceneItem.ItemType.ITEM_TELRINEX:
                    long cardId = smartSceneItem.cardId;
                    boolean showRedPoint = mNewSmartServiceIds.contains(cardId);
                    createTelrinexPreferenceItem(smartSceneItem, showRedPoint);
                    break;
                case SmartSceneItem.ItemType.ITEM_HEAD:
                    createHeadViewPreferenceItem(smartSceneItem);
                    break;
                case SmartSceneItem.ItemType.ITEM_DEFAULT:
                    createDefaultPreferenceItem(smartSceneItem);
                    break;
                default:
                    break;
            }
        }
    }

    private void findCornerItem() {
        boolean isSupported = ItelUtils.isSupported;
    }

    /**
     * Insertion sort into a new list. Each item starts at the end and walks left while it should
     * come before the item ahead of it. It stops behind an item whose category has a smaller index
     * in sCategoryOrderList. It walks past items of other categories with an equal or larger
     * index, and a category item also walks past items of its own category. A card stops right
     * behind its own category item.
     */
    private void sortSmartSceneItems() {
        ArrayList<SmartSceneItem> tempSmartSceneItemList = new ArrayList<>();
        for (int index = 0; index < mSmartSceneItemList.size(); index++) {
            SmartSceneItem itemMoved = mSmartSceneItemList.get(index);
            int insertPosition;
            for (insertPosition = index; insertPosition > 0; insertPosition--) {
                SmartSceneItem itemMoving = tempSmartSceneItemList.get(insertPosition - 1);
                int itemMovingCategoryIndex = SmartSceneCategoryHelper.sCategoryOrderList.indexOf(itemMoving.category);
                int itemMovedCategoryIndex = SmartSceneCategoryHelper.sCategoryOrderList.indexOf(itemMoved.category);
                if (itemMovedCategoryIndex > itemMovingCategoryIndex) {
                    break;
                }
                // 类别卡片或与前一项分类不同时继续前移
                if (itemMoved.category == itemMoved.cardId || itemMoved.category != itemMoving.category) {
                    continue;
                }
                // A card passes an unread card only if it is unread itself and that card has a
                // lower priority or an earlier added time. It passes a read card if it is unread
                // or if that card has a lower priority or an earlier added time. Example: header
                // H, then read cards A (priority 1) and B (priority 3). B passes A because 1 < 3
                // and stops at H, giving H, B, A.
                boolean itemMovingPriority = itemMoving.priority < itemMoved.priority
                        || itemMoving.addedTime < itemMoved.addedTime;
                if (itemMoving.category == itemMoving.cardId) {
                    break;
                }
                if (itemMoving.isUnreadItem) {
                    if (!itemMoved.isUnreadItem || !itemMovingPriority) {
                        break;
                    }
                } else if (!itemMoved.isUnreadItem && !itemMovingPriority) {
                    break;
                }
            }
            // insertPosition still equal to index means the item did not move, so it is appended.
            if (insertPosition != index) {
                tempSmartSceneItemList.add(insertPosition, itemMoved);
            } else {
                tempSmartSceneItemList.add(itemMoved);
            }
        }
        mSmartSceneItemList.clear();
        mSmartSceneItemList.addAll(tempSmartSceneItemList);

        // The sorted order is dumped only when logging is switched on.
        if (ZLog.FORCE_OPEN_LOG || ZLog.LOG_SWITCH) {
            ZLog.d(TAG, "SmartSceneItem List Sort ---> START");
            for (SmartSceneItem smartSceneItem : mSmartSceneItemList) {
                ZLog.d(TAG, smartSceneItem.toString());
            }
            ZLog.d(TAG, "SmartSceneItem List Sort ---> END");
        }
    }

    /**
     * With two or more rows, sets corner mode 1 on the first row and 2 on the last. A single row
     * gets mode 3, and an empty list gets nothing. The list is then cleared so it can collect the
     * next group.
     */
    private void setCorner(ArrayList<BaseSettingItem> tempList) {
        int size = tempList.size();
        if ((size - 1) > 0) {
            tempList.get(0).enableCorner(1);
            tempList.get((size - 1)).enableCorner(2);
        } else if (size == 1) {
            tempList.get(0).enableCorner(3);
        }
        tempList.clear();
    }

    private void createHeadPreferenceItem(@NonNull SmartSceneItem groupItem) {
        addPreferenceItem(BaseSettingItem.asHeadCategory(groupItem.title));
    }

    /**
     * The item is not read; this row always inflates scene_setting_head_view.
     */
    private void createHeadViewPreferenceItem(@NonNull SmartSceneItem viewItem) {
        addPreferenceItem(BaseSettingItem.asHeadViewCategory(R.layout.scene_setting_head_view));
    }

    /**
     * Builds a switch row for a non-card item. Its checked state comes from ZsSpUtil under the
     * card id string, defaulting to true.
     */
    private void createDefaultPreferenceItem(@NonNull SmartSceneItem groupSwitchItem) {
        ScenePreferenceItem totalItem = ScenePreferenceItem.asSceneSwitch
                (BaseSettingItem.asItemTagSwitch(0,
                        groupSwitchItem.title,
                        groupSwitchItem.desc,
                        groupSwitchItem.cardId,
                        false),
                        groupSwitchItem.category);
        //关闭后，智能相关按钮关闭
        int cardId = groupSwitchItem.cardId;
        if (cardId == SMART_SCENE_SWITCH_ID) {
            mAllSwitchPreferenceItem = totalItem;
        }
        totalItem.setChecked(ZsSpUtil.getBoolean(String.valueOf(cardId), true));

        // The master switch row is never disabled here, so the user can always turn it back on;
        // the other default rows follow the master state.
        if (groupSwitchItem.cardId != SMART_SCENE_SWITCH_ID) {
            totalItem.setEnable(mTelrinexSceneEnable);
        }
        addPreferenceItem(totalItem);
    }

    /**
     * While mPreferenceItems is null, rows are dropped silently.
     */
    private void addPreferenceItem(@NonNull BaseSettingItem preferenceItem) {
        if (mPreferenceItems != null) {
            mPreferenceItems.add(preferenceItem);
        }
    }

    /**
     * A card row takes its checked state from the subscription and its enabled state from the
     * master switch. It carries the manager's settings intent for that card, which onItemClick
     * opens.
     */
    private void createTelrinexPreferenceItem(@NonNull SmartSceneItem groupSwitchItem, boolean showRedDot) {
        SubscriptionLocalInfo subscriptionLocalInfo = groupSwitchItem.getDescription();
        SubscriptionCmsInfo item = subscriptionLocalInfo.getDetailInfo();
        if (item == null) {
            return;
        }
        // Without a card manager, no row is built for this card at all.
        if (mTelrinexCardManager != null) {
            if (showRedDot) {
                ZLog.d(TAG, "createTelrinexPreferenceItem -> showRedDot card : " + item.getCardId());
            }
            Intent intent = mTelrinexCardManager.getSettingIntent(subscriptionLocalInfo.getDetailInfo().getCardId());
            ScenePreferenceItem preferenceItem = ScenePreferenceItem.asSceneSwitch
                    (BaseSettingItem.asItemTagSwitch(0,
                            item.getServiceTitle(),
                            item.getAppDetail(),
                            (int) item.getCardId(),
                            false,
                            intent,
                            showRedDot),
                            groupSwitchItem.category);
            preferenceItem.setChecked(subscriptionLocalInfo.isSubscribed());
            preferenceItem.setEnable(mTelrinexSceneEnable);
            addPreferenceItem(preferenceItem);
        }

    }

    /**
     * Creates both lists on first use, builds the first rows and passes mPreferenceItems to the
     * adapter. Later refreshes clear and refill that same list and then call notifyDataSetChanged.
     */
    private PreferenceAdapter onCreateAdapter() {
        if (mPreferenceItems == null) {
            mPreferenceItems = new ArrayList<>();
        }
        if (mSmartSceneItemList == null) {
            mSmartSceneItemList = new ArrayList<>();
        }

        onCreatePreferenceItems();
        return new PreferenceAdapter(this, mPreferenceItems);
    }

    /**
     * Sets the enabled state of every row after the given one and notifies each of those
     * positions. If the row is not in the list, indexOf returns -1 and the loop starts at row 0.
     */
    private void setListEnable(boolean isChecked, CheckableSetting preferenceItem) {
        for (int i = mPreferenceItems.indexOf(preferenceItem) + 1; i < mPreferenceItems.size(); i++) {
            mPreferenceItems.get(i).setEnable(isChecked);
            if (mAdapter != null) {
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    private boolean isAllowClick(BaseSettingItem settingItem) {
        // Before the master switch item exists, the cached mTelrinexSceneEnable decides. The master
        // switch itself is always clickable; everything else needs it checked and enabled.
        boolean isAllChecked = mAllSwitchPreferenceItem != null ?
                (mAllSwitchPreferenceItem.checked && mAllSwitchPreferenceItem.isEnable()) :
                mTelrinexSceneEnable;
        return settingItem.tag == SMART_SCENE_SWITCH_ID || isAllChecked;
    }

    /**
     * The card protocol is used whenever it exists. If its call throws, the result is an empty
     * string and the card model is not tried. Only when there is no protocol does the card model
     * supply the link.
     */
    private String getPrivacyPolicyUrl() {
        if (mTelrinexCardProtocol != null) {
            try {
                return mTelrinexCardProtocol.getPrivacyAgreementUrl();
            } catch (Exception e) {
                CommonUtils.logErrorWithTag("getPrivacyAgreementUrl fail :", e, TAG);
            }
            return "";
        }
        TelrinexCardModel cardModel = getTelrinexCardModel();

        return (cardModel != null) ? cardModel.getPrivacyPolicyUrl() : "";
    }

    /**
     * Same lookup order as getPrivacyPolicyUrl, but for the user agreement link.
     */
    private String getUserProtocolUrl() {
        if (mTelrinexCardProtocol != null) {
            try {
                return mTelrinexCardProtocol.getUserAgreementUrl();
            } catch (Exception e) {
                CommonUtils.logErrorWithTag("getUserAgreementUrl fail :", e, TAG);
            }
            return "";
        }
        TelrinexCardModel cardModel = getTelrinexCardModel();

        return (cardModel != null) ? cardModel.getUserProtocolUrl() : "";
    }

    /**
     * Returns -1 when no version is available: the protocol call threw, or there is neither a
     * protocol nor a zero-screen manager. showGdprDialog treats -1 as an unknown version.
     */
    private int getProtocolVersion() {
        if (mTelrinexCardProtocol != null) {
            try {
                return mTelrinexCardProtocol.getAgreementVersion();
            } catch (Exception e) {
                CommonUtils.logErrorWithTag("getAgreementVersion fail :", e, TAG);
            }
            return -1;
        }
        return ZeroScreenProxyImpl.sZeroScreenManager != null
                ? ZeroScreenProxyImpl.sZeroScreenManager.getProtocolVersion() : -1;
    }

    /**
     * False when the protocol call throws or when neither source exists.
     */
    private boolean isPrivacyPolicyUpdate() {
        if (mTelrinexCardProtocol != null) {

            try {
                return mTelrinexCardProtocol.isAgreementUpdate();
            } catch (Exception e) {
                CommonUtils.logErrorWithTag("isAgreementUpdate fail :", e, TAG);
            }
            return false;
        }
        return ZeroScreenProxyImpl.sZeroScreenManager != null
                && ZeroScreenProxyImpl.sZeroScreenManager.isProtocolUpdate();
    }

    /**
     * Through the protocol, the dialog is needed while not every agreement is accepted. An
     * exception yields false, which means no dialog.
     */
    private boolean needShowProtocol() {
        if (mTelrinexCardProtocol != null) {
            try {
                return !mTelrinexCardProtocol.isAcceptAll();
            } catch (Exception e) {
                CommonUtils.logErrorWithTag("isAcceptAll fail :", e, TAG);
            }
            return false;
        }
        TelrinexCardModel cardModel = getTelrinexCardModel();

        return (cardModel != null) && cardModel.needShowProtocol();
    }

    /**
     * Through the protocol, a card needs the dialog when its agreement is not enabled. Without a
     * protocol, the card model's isProtocolEnable answer is returned as it is.
     */
    private boolean needShowCardProtocol(int cardId) {
        if (mTelrinexCardProtocol != null) {
            return !mTelrinexCardProtocol.isAgreementEnable(cardId);
        }

        TelrinexCardModel cardModel = getTelrinexCardModel();

        return cardModel != null && cardModel.isProtocolEnable(cardId);
    }

    /**
     * Sends the overall agreement choice to the protocol, or to the card model when there is no
     * protocol. With neither, nothing happens.
     */
    private void toggleProtocol(boolean isChecked) {
        if (mTelrinexCardProtocol != null) {
            mTelrinexCardProtocol.toggleAgreement(isChecked);
        } else {
            TelrinexCardModel cardModel = getTelrinexCardModel();

            if (cardModel != null) {
                cardModel.toggleAgreement(isChecked);
            }
        }
    }

    /**
     * Returns the result from the protocol or the card model, and false when neither exists.
     */
    private boolean toggleCardProtocol(int cardId, boolean isChecked) {
        if (mTelrinexCardProtocol != null) {
            return mTelrinexCardProtocol.toggleSingleAgreement(cardId, isChecked);
        }

        TelrinexCardModel cardModel = getTelrinexCardModel();

        return cardModel != null && cardModel.toggleCardAgreement(cardId, isChecked);
    }

    /**
     * Finishes a card toggle after the agreement dialog answers. It allows clicks again, sets the
     * saved row to open through the saved view, records the card agreement, and stores the dialog
     * answer with its version. Position 0 or an out-of-range position skips the row update, but
     * the agreement toggle and the save still run.
     */
    private void switchSmartItem(boolean isChecked, int version, boolean open) {
        mClickEnabled = true;
        if (mItemPosition > 0 && mItemPosition < mPreferenceItems.size()) {
            BaseSettingItem settingItem = mPreferenceItems.get(mItemPosition);
            if (settingItem instanceof CheckableSetting) {
                CommonUtils.zLogIntBuilder(CommonUtils.newBuilderStrBoolStr("Protocol switch to -> ",
                        open, "; switch position= "), mItemPosition, TAG);
                updateSwitchItem((CheckableSetting) settingItem, mSwitchView, mItemPosition, open);
            }
        }
        toggleCardProtocol(mCardId, open);
        SmartGdprUtils.saveSmartDialogValue(isChecked, version);
    }

    /**
     * 跳转用户协议页面
     */
    private void startPolicyActivity() {
        Intent intent = new Intent("transsion.telrinex.assistant.PROTOCOL_ACTIVITY");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // mEnterProtocol records whether the start succeeded, so onResume re-queries cards only
        // after a real visit to the page.
        mEnterProtocol = startIntentActivity(intent);
    }

    /**
     * 弹出更多菜单选项
     */
    public void showMenu(View anchor) {
        ArrayList<String> menuStringList = new ArrayList<>();
        menuStringList.add(getResources().getString(R.string.policy_menu_title));

        // The menu holds a single entry, so any item click opens the protocol page.
        PopupMenuHelper.createMenu(anchor, menuStringList, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startPolicyActivity();
                return true;
            }
        }).show();
    }

    /**
     * Catches any exception from the start, logs it and returns false instead of throwing.
     */
    private boolean startIntentActivity(Intent intent) {
        try {
            BaseCardUtils.startActivity(this, intent);
            return true;
        } catch (Exception e) {
            CommonUtils.zLogErrorException("startIntentActivity error = ", e, TAG);
        }
        return false;
    }

    /**
     * Only checkable rows react to clicks. A row without an intent, or a click on a Button view,
     * toggles the switch. A row with an intent opens its settings page, and only while it is
     * enabled and checked.
     */
    @Override
    public void onItemClick(View view, int position, PreferenceAdapter.PreferenceViewHolder vh) {
        BaseSettingItem settingItem = mAdapter.getItem(position);
        if (!(settingItem instanceof CheckableSetting)) {
            return;
        }

        // mClickEnabled is false from the moment a card agreement dialog is shown until
        // switchSmartItem runs.
        if (!isAllowClick(settingItem) || !mClickEnabled) {
            return;
        }
        if (settingItem.intent == null || view instanceof Button) {
            updateSwitchItem((CheckableSetting) settingItem, view, position);
        } else if (settingItem.isEnable() && ((CheckableSetting) settingItem).checked) {
            startIntentActivity(settingItem.intent);
        }
    }

    @Override
    public void onItemLongClick(PreferenceAdapter.PreferenceViewHolder vh) {

    }

    /**
     * Finishes with RESULT_OK when the master switch is on and with 3002 otherwise, passing an
     * empty data intent either way.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        int result = mTelrinexSceneEnable ? RESULT_OK : 3002;
        setResult(result, data);
        finish();
    }

    /**
     * Handles a toggle from a click. The master switch stores its new value, pushes it to the
     * manager, enables or disables every later row, and reports the change. A card row either
     * waits for its agreement dialog or changes the row, the local subscription and the manager
     * subscription together. A row with no matching card description is stored in ZsSpUtil under
     * its tag.
     */
    private void updateSwitchItem(CheckableSetting checkableItem, View view, int position) {
        boolean isChecked = !checkableItem.checked;
        int tagId = checkableItem.tag;

        switch (tagId) {
            case SMART_SCENE_SWITCH_ID:
                mTelrinexSceneEnable = isChecked;
                checkableItem.setChecked(view, mTelrinexSceneEnable);
                ZsSpUtil.putBooleanApply(String.valueOf(checkableItem.tag), mTelrinexSceneEnable);
                updateTelrinexTotalToggle(mTelrinexSceneEnable);
                setListEnable(mTelrinexSceneEnable, checkableItem);
                LauncherPreExposure.reportOnSmartSceneSubscribeChange(checkableItem, mPreferenceItems);
                break;
            default:
                SubscriptionLocalInfo subscriptionLocalInfo = getTelrinexCardDescription(tagId);
                if (subscriptionLocalInfo != null) {
                    // The switch does not flip here; switchSmartItem flips it when the dialog
                    // answers.
                    if (needShowCardProtocol(tagId)) {
                        doCardProtocol(checkableItem, view, position, tagId);
                    } else {
                        updateSwitchItem(checkableItem, view, position, isChecked);
                        subscriptionLocalInfo.setSubscribed(isChecked);
                        if (mTelrinexCardManager != null) {
                            mTelrinexCardManager.subscribeCard(tagId, isChecked);
                        }
                        LauncherPreExposure.reportOnSmartSceneSubscribeChange(checkableItem, mPreferenceItems);
                    }
                } else {
                    ZsSpUtil.putBooleanApply(String.valueOf(checkableItem.tag), isChecked);
                    checkableItem.setChecked(view, isChecked);
                    LauncherPreExposure.reportOnSmartSceneSubscribeChange(checkableItem, mPreferenceItems);
                }
                break;
        }
    }

    /**
     * Saves the target row for switchSmartItem before the dialog opens. If either link is empty,
     * it returns without a dialog and without blocking clicks, so the switch stays as it was.
     */
    private void doCardProtocol(CheckableSetting checkableItem, View view, int position, int cardId) {
        mSwitchView = view;
        mItemPosition = position;
        mCardId = cardId;

        String userProtocolUrl = getUserProtocolUrl();
        String privacyPolicyUrl = getPrivacyPolicyUrl();
        if (TextUtils.isEmpty(userProtocolUrl) || TextUtils.isEmpty(privacyPolicyUrl)) {
            return;
        }
        // While a dialog is already showing, no second one opens, although the saved fields above
        // already hold this click's values.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new PolicyDialog(SceneSettingActivity.this, 4,
                    userProtocolUrl, privacyPolicyUrl, isPrivacyPolicyUpdate(), getProtocolVersion());
            mDialog.setCardCallback(this);
            mClickEnabled = false;
            mDialog.show();
        }
    }

    /**
     * Prefers the card manager, passing CardConstants.UNCONTROL_CARDIDS and the "smart_service"
     * tag. Otherwise it uses the zero-screen manager's total toggle. With neither manager, only
     * the local value changes.
     */
    private void updateTelrinexTotalToggle(boolean isChecked) {
        if (mTelrinexCardManager != null) {
            mTelrinexCardManager.toggleSubscriptionMainSwitch(isChecked,
                    CardConstants.UNCONTROL_CARDIDS, "smart_service");
        } else if (ZeroScreenProxyImpl.sZeroScreenManager != null) {
            ZeroScreenProxyImpl.sZeroScreenManager.setTotalToggle(isChecked);
            ZLog.d(TAG, "update Telrinex totalToggle =" + isChecked);
        }
    }

    /**
     * Linear search by card id. Returns null for an empty list or when nothing matches, and
     * callers treat that as a row with no card.
     */
    private SubscriptionLocalInfo getTelrinexCardDescription(int cardId) {
        if (telrinexCardDescriptions != null && !telrinexCardDescriptions.isEmpty()) {
            for (SubscriptionLocalInfo description : telrinexCardDescriptions) {
                if (description != null && description.getDetailInfo() != null
                        && description.getDetailInfo().getCardId() == cardId) {
                    return description;
                }
            }
        }

        return null;
    }

    /**
     * Updates through the view when one is given; otherwise only the item state changes. Turning a
     * row on clears its red dot and redraws that position.
     */
    private void updateSwitchItem(CheckableSetting checkableItem, View view, int position, boolean isChecked) {
        if (view != null) {
            checkableItem.setChecked(view, isChecked);
        } else {
            checkableItem.setChecked(isChecked);
        }
        if (checkableItem.showTitleDotIcon && isChecked) {
            checkableItem.showTitleDotIcon = false;
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * The stub is added each time the screen shows, pairing with removeStub in onPause. After a
     * successful visit to the protocol page, the cards are queried again and the saved switch view
     * is dropped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTelrinexCardManager.addStub(mSubscriptionStub);
        mTelrinexCardManager.onSubscribeResume();
        if (mEnterProtocol) {
            updateSmartCard();
            mSwitchView = null;
            mEnterProtocol = false;
        }
        LauncherPreExposure.reportSmartSceneExposure();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause -> removeStub");
        // Current new services are marked as known before the stub is removed.
        mTelrinexCardManager.onNewSmartSubscriptionKnown();
        mTelrinexCardManager.removeStub(mSubscriptionStub);

        super.onPause();
    }

    /**
     * Replaces the new-id list with the manager's array. A null array keeps the previous ids.
     */
    private void updateNewSmartServiceList() {
        if (mTelrinexCardManager != null) {
            long[] smartIds = mTelrinexCardManager.getNewSmartSubscribeServiceIds();
            if (smartIds != null) {
                mNewSmartServiceIds.clear();
                mNewSmartServiceIds.addAll(Arrays.stream(smartIds).boxed()
                        .collect(Collectors.toList()));
                ZLog.d(TAG, "updateNewSmartServiceList -> " + mNewSmartServiceIds);
            }
        }
    }

    /**
     * Queries the descriptions again and refreshes the existing rows in place instead of
     * rebuilding them. It uses the card manager, or else the zero-screen manager; the second path
     * does not refresh the new-id list.
     */
    private void updateSmartCard() {
        if (mTelrinexCardManager != null) {
            mTelrinexDataManager.queryCardDescription(mTelrinexCardManager, descriptions -> mHandler.post(() -> {
                if (descriptions != null && !descriptions.isEmpty()) {
                    updateNewSmartServiceList();
                    telrinexCardDescriptions = descriptions;
                    updateSmartCardView();
                }
            }));
        } else if (ZeroScreenProxyImpl.sZeroScreenManager != null) {
            ZeroScreenProxyImpl.sZeroScreenManager.queryTelrinexCardDescriptions(descriptions -> mHandler.post(() -> {
                if (descriptions != null && !descriptions.isEmpty()) {
                    telrinexCardDescriptions = descriptions;
                    updateSmartCardView();
                }
            }));
        }
    }

    /**
     * onCardOpen and onCardClose both finish the pending card toggle, with open set to true or
     * false.
     */
    @Override
    public void onCardOpen(boolean isChecked, int version) {
        switchSmartItem(isChecked, version, true);
    }

    @Override
    public void onCardClose(boolean isChecked, int version) {
        switchSmartItem(isChecked, version, false);
    }

    /**
     * Turns the overall agreement on whatever agree holds, saves the answer with its version, and
     * queries the cards again after the delay.
     */
    @Override
    public void onSmartAgree(boolean agree, int version) {
        toggleProtocol(true);
        SmartGdprUtils.saveSmartDialogValue(agree, version);
        updateSmartCardDelay();
    }

    @Override
    public void onSmartDisAgree(boolean agree, int version) {
        toggleProtocol(false);
        SmartGdprUtils.saveSmartDialogValue(agree, version);
        updateSmartCardDelay();
    }

    @Override
    public void onZsGdprAgree() {

    }

    @Override
    public void onZsGdprDisAgree() {

    }

    private void updateSmartCardDelay() {
        // Delayed by TELRINEX_CARDS_UPDTAE_DELAY_MILLS (500 ms); onDestroy drops any pending run.
        mHandler.postDelayed(this::updateSmartCard, TELRINEX_CARDS_UPDTAE_DELAY_MILLS);
    }

    /**
     * True when some activity resolves the protocol action with MATCH_DEFAULT_ONLY; any exception
     * counts as false.
     */
    private boolean isPolicyEnabled() {
        try {
            Intent mIntent = new Intent("transsion.telrinex.assistant.PROTOCOL_ACTIVITY");
            return getPackageManager()
                    .resolveActivity(mIntent, PackageManager.MATCH_DEFAULT_ONLY) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the agreement dialog only when an agreement is pending, both links are non-empty, and
     * the local gate allows it. After a policy update, the gate opens when the new version is
     * known and differs from the version stored under zs_key_smart_update_dialog_show: new 3
     * against a stored -1 shows it, and new 3 against a stored 3 does not. Without an update, the
     * gate is a stored flag that defaults to true.
     */
    private void showGdprDialog() {
        boolean isPolicyUpdate = isPrivacyPolicyUpdate();
        String userProtocolUrl = getUserProtocolUrl();
        String privacyPolicyUrl = getPrivacyPolicyUrl();
        int newProtocolVersion = getProtocolVersion();
        boolean leftSwitch;
        if (isPolicyUpdate) {
            int localProtocolVersion = ZsSpUtil.getInt("zs_key_smart_update_dialog_show", -1);
            leftSwitch = newProtocolVersion != -1 && newProtocolVersion != localProtocolVersion;
            CommonUtils.zLogIntBuilder(new StringBuilder("showGdprDialog : update localSwitch = ")
                            .append(leftSwitch).append(", newVersion = ").append(newProtocolVersion)
                            .append(", localVersion = "),
                    localProtocolVersion, TAG);
        } else {
            leftSwitch = ZsSpUtil.getBoolean("zs_key_smart_normal_dialog_show", true);
            ZLog.d(TAG, "showGdprDialog : normal localSwitch = " + leftSwitch);
        }
        boolean enableGdprDialog = needShowProtocol()
                && !TextUtils.isEmpty(userProtocolUrl) && !TextUtils.isEmpty(privacyPolicyUrl)
                && leftSwitch;
        if (enableGdprDialog) {
            // A dialog that is already showing is kept, not replaced.
            if (mDialog == null || !mDialog.isShowing()) {
                mDialog = new PolicyDialog(SceneSettingActivity.this, 2,
                        userProtocolUrl, privacyPolicyUrl, isPolicyUpdate, newProtocolVersion);
                mDialog.setPolicyCallback(this);
                mDialog.show();
            }
        }
    }

    /**
     * Refreshes the red dots and checked states of existing rows without rebuilding them. Every
     * checkable row's dot follows mNewSmartServiceIds, but the adapter is notified only when at
     * least one row matched a card description.
     */
    private void updateSmartCardView() {
        if (mPreferenceItems != null) {
            boolean hasNewSmartService = false;
            for (BaseSettingItem baseSettingItem : mPreferenceItems) {
                if (baseSettingItem instanceof CheckableSetting) {
                    CheckableSetting checkableSetting = (CheckableSetting) baseSettingItem;
                    long cardId = checkableSetting.tag;
                    checkableSetting.showTitleDotIcon = mNewSmartServiceIds.contains(cardId);
                    ZLog.d(TAG, CommonUtils.newBuilderWithString("updateSmartCardView -> show red dot : ")
                            .append(checkableSetting.showTitleDotIcon).append(" cardId : ").append(cardId).toString());
                    SubscriptionLocalInfo subscriptionLocalInfo = getTelrinexCardDescription((int) cardId);
                    if (subscriptionLocalInfo != null) {
                        hasNewSmartService = true;
                        boolean isChecked = subscriptionLocalInfo.isSubscribed();
                        checkableSetting.setChecked(isChecked);
                    }
                }
            }
            if (hasNewSmartService) {
                ZLog.d(TAG, "updateSmartCardView");
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
