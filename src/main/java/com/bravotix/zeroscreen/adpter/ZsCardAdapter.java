/*
 * Backs the zero-screen card RecyclerView from a single bean list, mCardsList, which supplies the
 * item count, the view types (each bean's cardId) and the span sizes, and which every mutator
 * edits in place. The bulk paths put a head entry (1000) first and a spacer (1102) last. Ahead of
 * the spacer sits the subscribe-more entry (1101) or the empty-subscribe entry (1100), depending
 * on whether any subscribed ids exist. notifyDataChanged, clearAndAddAll and
 * clearSmartCardsAndAddAll rebuild the list and mostly finish with a debounced refresh, while the
 * single-card methods notify RecyclerView directly. Card views are registered with the optional
 * IOrderWork listener when created and unregistered when their beans are removed;
 * CardListDataHelper receives the live list for subscription and merge work.
 */
package com.bravotix.zeroscreen.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.activity.SettingActivity;
import com.bravotix.zeroscreen.activity.subscribe.CardId;
import com.bravotix.zeroscreen.base.BaseCardView;
import com.bravotix.zeroscreen.bean.BaseSmartBean;
import com.bravotix.zeroscreen.bean.TelrinexConfigCard;
import com.bravotix.zeroscreen.cards.AppUseCardView;
import com.bravotix.zeroscreen.cards.AssistantCardView;
import com.bravotix.zeroscreen.cards.PhoneStateCardView;
import com.bravotix.zeroscreen.cards.StepCardView;
import com.bravotix.zeroscreen.data_report.TelrinexTrackingHelper;
import com.bravotix.zeroscreen.data_report.LauncherPreExposure;
import com.bravotix.zeroscreen.main.FeaturesFixedConfig;
import com.bravotix.zeroscreen.main.HeadRootView;
import com.bravotix.zeroscreen.main.HeadSceneManager;
import com.bravotix.zeroscreen.main.ZeroScreenView;
import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.SubscribeCardHelper;
import com.bravotix.zeroscreen.util.TaskHandler;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;
import com.transsion.widget.spangrid.CardInterface;
import com.transsion.widget.spangrid.SpannedGridAdapter;
import com.transsion.widget.spangrid.SpanSize;

import app.util.CommonUtils;
import app.card.CardListDataHelper;
import app.launcher.util.ItelUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class ZsCardAdapter extends SpannedGridAdapter<RecyclerView.ViewHolder> implements CardListDataHelper.CardListCallback, CardInterface {


    public static final String TAG = "ZsCardAdapter";
    /**
     * Debounce window in milliseconds for notifyPostDataSetChanged; calls closer together than
     * this collapse into one refresh.
     */
    private static final int DATASET_REFRESH_DURING = 500;
    /**
     * Single source of adapter data; positions, view types and span sizes are all read from it, so
     * each change needs a matching notify call.
     */
    private final List<BaseSmartBean> mCardsList = new ArrayList<>();
    private final int mSbuscribeHeight;
    private final int mDecorationHeight;
    private Context mContext;
    private ZeroScreenView mZeroScreenView;
    private HeadSceneManager.IOrderWork mIOrderWork;
    private int mScreenHeight;
    private View bottomEmptyView;
    private final SpanSize[] mSizeTypes;

    /**
     * Copy of the card order at the last debounced refresh, held weakly; once it has been
     * collected, get returns null and the next refresh falls back to notifyDataSetChanged.
     */
    private WeakReference<List<BaseSmartBean>> mRefreshCache = null;
    private CardListDataHelper cardListDataHelper;

    public ZsCardAdapter(ZeroScreenView zeroScreenView) {
        super();
        mContext = zeroScreenView.getContext();
        mZeroScreenView = zeroScreenView;
        cardListDataHelper = new CardListDataHelper(this);
        mDecorationHeight = mContext.getResources().getDimensionPixelSize(R.dimen.zs_recyclerview_item_decoration);
        mSbuscribeHeight =  mContext.getResources().getDimensionPixelSize(R.dimen.zs_dimen_subscribe_height) + mDecorationHeight;
        mScreenHeight = ItelUtils.getScreenHeight(mContext);
        // Indexes are fixed by lookupSpan: 0 for the three built-in cards and 9000, 1 for the
        // spacer, 2 and 3 for the subscribe-more entry with and without gesture navigation, and 4
        // for every other id.
        mSizeTypes = new SpanSize[]{
                new SpanSize(2, 2, mContext.getResources().getDimensionPixelSize(R.dimen.zs_dimen_152dp)),
                new SpanSize(4, 2, mContext.getResources().getDimensionPixelSize(R.dimen.zs_dimen_12dp)),
                new SpanSize(4, 2, mContext.getResources().getDimensionPixelSize(R.dimen.zs_dimen_28dp)),
                new SpanSize(4, 2, mContext.getResources().getDimensionPixelSize(R.dimen.zs_dimen_48dp)),
                new SpanSize(4, 2, -1)
        };
    }

    /**
     * Posted runnable doing the debounced refresh. It does a full refresh when ids or their order
     * differ from the last snapshot, e.g. [1000, 5, 1102] before and [1000, 7, 1102] now; with the
     * same order only position 0 is notified, with the list size as payload.
     */
    private final Runnable mNotifyChangedRunnable = () -> {
        if (!isSameSortForList(mRefreshCache != null ? mRefreshCache.get() : null, mCardsList)) {
            notifyDataSetChanged();
            ZLog.i(TAG, "mNotifyChangedRunnable, notifyDataSetChanged " + mCardsList.size());
        } else {
            notifyItemChanged(0, mCardsList.size());
            ZLog.i(TAG, "mNotifyChangedRunnable, notifyItemChanged " + mCardsList.size());
        }
        // The snapshot is taken after notifying, so the next run compares against what was just
        // shown.
        this.mRefreshCache = new WeakReference<>(new ArrayList<>(mCardsList));
        reportTelrinexSortedCardList(mCardsList);
    };

    private void reportTelrinexSortedCardList(List<BaseSmartBean> cardsList) {
        // Ids are sent in current display order, head and spacer entries included.
        TelrinexTrackingHelper.reportSortedCardList(cardsList.stream()
                .mapToLong(CardIdExtractor.INSTANCE)
                .boxed()
                .collect(Collectors.toList()));
    }

    public void notifyPostDataSetChanged() {
        if (mZeroScreenView != null) {
            // Removing before posting restarts the 500 ms wait, so a burst of updates is shown
            // once, after the last of them; without a ZeroScreenView nothing is refreshed.
            mZeroScreenView.removeCallbacks(mNotifyChangedRunnable);
            mZeroScreenView.postDelayed(mNotifyChangedRunnable, DATASET_REFRESH_DURING);
        }
    }

    @Override
    public List<BaseSmartBean> getCards() {
        return mCardsList;
    }

    @Override
    public int getItemCount() {
        return mCardsList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The view type equals the card id, so each id gets its own holder pool; out-of-range
        // positions yield -1, which onViewHolderCreate sends to its default assistant-card branch.
        if(mCardsList.size() > position){
            return mCardsList.get(position).cardId;
        }
        return -1;
    }

    /**
     * Appends a bare bean with the spacer id; no notify is sent here, so callers must do it.
     */
    private void addBottomEmptyViewBean() {
        BaseSmartBean cardBean = new BaseSmartBean();
        cardBean.cardId = 1102;
        mCardsList.add(cardBean);
    }

    /**
     * Inserts the head bean at index 0, shifting every card down by one; callers notify.
     */
    private void addHeadVewBean() {
        BaseSmartBean cardBean = new BaseSmartBean();
        cardBean.cardId = 1000;
        mCardsList.add(0, cardBean);
    }

    /**
     * Linear scan by id, used to keep ids unique in the list.
     */
    private boolean isCardExsit(int id) {
        for (BaseSmartBean baseSmartBean : mCardsList) {
            if (baseSmartBean.cardId == id)
                return true;
        }
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onViewHolderCreate(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        // viewType is a cardId: the fixed ids pick built-in views, and any other id becomes an
        // AssistantCardView built for that id.
        switch (viewType) {
            case 1000: { // head view
                // The head reuses the ZeroScreenView's scene view; an empty View is used when that
                // is absent, so the holder is never built on null.
                if (mZeroScreenView != null) {
                    view = mZeroScreenView.getScenePreView();
                } else {
                    view = null;
                }
                if (view == null) {
                    view = new View(parent.getContext());
                }
                viewHolder = new ViewHolder(view);
                break;
            }
            case SubscribeCardHelper.CARD_STEP: {
                StepCardView stepView = new StepCardView(mContext);
                stepView.initData();
                // Registers the new view with IOrderWork under its id; views created before
                // setCardActionListaner is called are not registered.
                updateCardAction(stepView);
                viewHolder = new ViewHolder(stepView);
                break;
            }
            case SubscribeCardHelper.CARD_APP_USE: {
                AppUseCardView userApp = new AppUseCardView(mContext);
                userApp.initData();
                updateCardAction(userApp);
                viewHolder = new ViewHolder(userApp);
                break;
            }
            case SubscribeCardHelper.CARD_PHONE_STATE: {
                PhoneStateCardView stateCardView = new PhoneStateCardView(mContext);
                updateCardAction(stateCardView);
                viewHolder = new ViewHolder(stateCardView);
                break;
            }
            case 1101: // subscribe more entry
                view = CommonUtils.inflateLayout(parent, R.layout.zs_subscribe_card_view, parent, false);
                viewHolder = new SubscribeViewHolder(view);
                break;
            case 1100: // empty subscribe entry
                view = CommonUtils.inflateLayout(parent, R.layout.zs_empty_card_view, parent, false);
                viewHolder = new EmptyViewHolder(view);
                break;
            case 1102: // bottom spacer
                // Kept in a field so initBottomEmptyViewHeight can resize it later; only the most
                // recently created spacer view is held.
                bottomEmptyView = CommonUtils.inflateLayout(parent, R.layout.news_bottom_view, parent, false);
                initBottomEmptyViewHeight();
                viewHolder = new ViewHolder(bottomEmptyView);
                break;
            default:
                AssistantCardView assistantCardView = new AssistantCardView(mContext, viewType);
                updateCardAction(assistantCardView);
                viewHolder = new ViewHolder(assistantCardView);
                break;
        }
        return viewHolder;
    }

    public void initBottomEmptyViewHeight() {
        // Does nothing until the spacer holder has been created.
        if (bottomEmptyView == null){
            return;
        }
        ViewGroup.LayoutParams layoutParams = bottomEmptyView.getLayoutParams();
        // Gesture navigation uses the 20dp dimension; button navigation uses the navigation-height
        // dimension.
        layoutParams.height = ItelUtils.isGestureNavigation(mContext) ? mContext.getResources().getDimensionPixelOffset(R.dimen.zs_dimen_20dp) : mContext.getResources().getDimensionPixelOffset(R.dimen.zs_gs_navigation_height);
        bottomEmptyView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onViewHolderBind(RecyclerView.ViewHolder holder, int position) {
        final View contentView = holder.itemView;
        // The click lambdas below capture this bean, so a click reports the bean from that
        // holder's latest bind.
        final BaseSmartBean telrinexConfigCard = mCardsList.get(position);

        // Alpha is set on every bind, so a recycled view does not keep the alpha it had before.
        updateFLAnimCardsAlpha(contentView, true);

        // Only assistant views that are bound to a TelrinexConfigCard get their content updated. The
        // two subscribe entries only get click listeners, which are replaced on each bind.
        if (contentView instanceof AssistantCardView && telrinexConfigCard instanceof TelrinexConfigCard) {
            ((AssistantCardView) contentView).updateView(telrinexConfigCard, position);
        } else if (telrinexConfigCard.cardId == 1100 && holder instanceof EmptyViewHolder) {
            ZLog.d(TAG, "onBindViewHolder CARD_ID_EMPTY.setOnClickListener");
            ((EmptyViewHolder) holder).mBtnSubScribe.setOnClickListener((v) -> {
                LauncherPreExposure.reportCardClick(telrinexConfigCard,"");

                startSubScribeSettingActivity();
            });
        } else if (telrinexConfigCard.cardId == 1101 && holder instanceof SubscribeViewHolder) {
            ZLog.d(TAG, "onBindViewHolder CARD_ID_SUBSCRIBE_MORE.setOnClickListener");
            ((SubscribeViewHolder) holder).mMoreButton.setOnClickListener((v) -> {
                LauncherPreExposure.reportCardClick(telrinexConfigCard,"");

                startSubScribeSettingActivity();
            });
        }
    }

    private void startSubScribeSettingActivity() {
        ZLog.d(TAG, "onBindViewHolder startSubScribeSettingActivity");
        Intent intent = new Intent(mContext, SettingActivity.class);
        intent.putExtra("card_subscribe_key", getSubscribeData());
        // NEW_TASK together with CLEAR_TASK starts the settings screen in a fresh task, clearing
        // any existing task for it, and EXCLUDE_FROM_RECENTS keeps it out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        BaseCardUtils.startActivity(mContext, intent);
    }

    public void updateFLAnimCardsAlpha(View contentView, boolean isScrollListener) {
        // Acts only while the first-loading views are visible, and never changes the head view
        // itself.
        if (null == contentView || null == mZeroScreenView) {
            return;
        }
        if (!mZeroScreenView.isFirstLoadingViewsVisible() || contentView instanceof HeadRootView) {
            return;
        }

        HeadRootView sceneRootView = mZeroScreenView.getScenePreView();
        // Cards follow the fade of the recent-app card's FL animation view on bind and attach; on
        // detach (isScrollListener false), or when there is no head view, they are set fully
        // opaque.
        if (sceneRootView != null && isScrollListener) {
            float alpha = sceneRootView.recentAppCardView.getFLAnimView().getAlpha();
            contentView.setAlpha(alpha);
        } else {
            contentView.setAlpha(1f);
        }
    }

    public void windowFocusChanged(boolean hasFocus) {}

    private Bundle getSubscribeData() {
        Bundle args = new Bundle();
        // The sparse array goes into its own Bundle, which the intent carries under
        // card_subscribe_key.
        args.putSparseParcelableArray("sparsearray_subscribe_key", SubscribeCardHelper.getSubscribeCards());
        return args;
    }

    /**
     * Rebinds the three built-in cards; any of them missing from the list is skipped.
     */
    public void refreshNormalCard() {
        notifySingleCardChanged(SubscribeCardHelper.CARD_APP_USE);
        notifySingleCardChanged(SubscribeCardHelper.CARD_STEP);
        notifySingleCardChanged(SubscribeCardHelper.CARD_PHONE_STATE);
    }


    @Override
    public void removeCardData(int cardId) {
        removeCardBean(cardId);
    }


    @Override
    public void addNewCardData(int position, BaseSmartBean cardBase) {
        // Ids stay unique: a bean whose id is already present is ignored.
        if (isCardExsit(cardBase.cardId)) {
            return;
        }
        try {
            // An out-of-range position throws here; the exception is caught and logged, and the
            // list is left unchanged.
            mCardsList.add(position, cardBase);
            notifyItemInserted(position);
            // Rebinds every item from position to the end, because the items after the insert have
            // moved; e.g. size 5 with an insert at 2 gives size 6 and rebinds 4 items.
            notifyItemRangeChanged(position, mCardsList.size() - position);
            ZLog.i(TAG, "addNewCardData position = "+position+" cardId = " + cardBase.cardId);
        } catch (Exception e) {
            CommonUtils.zLogErrorException("addNewCardData Exception : ", e, TAG);
        }
    }

    @Override
    public boolean onItemMove(int itemPosition, int normalizedDy) {
        //做卡片交换
        Collections.swap(mCardsList, itemPosition, normalizedDy);
        // RecyclerView is told of a move from the first position to the second to match the swap;
        // the method always reports the move as handled.
        notifyItemMoved(itemPosition, normalizedDy);
        return true;
    }

    @Override
    public void clearAndAddAll(List<BaseSmartBean> list, boolean isShowEmpty) {
        // Rebuilds from scratch: head first, then the new cards unless the empty state is
        // requested, then the subscribe entry and spacer, followed by one debounced refresh.
        mCardsList.clear();
        addHeadVewBean();
        if (!isShowEmpty) {
            mCardsList.addAll(list);
        }
        updateCardListBottom(isShowEmpty);
        notifyPostDataSetChanged();
    }

    /**
     * Keeps the head in place and moves smart Telrinex cards to the front. The new list follows, then
     * the old subscribe and spacer entries in their previous order. Every other card is dropped.
     */
    @Override
    public void clearSmartCardsAndAddAll(List<BaseSmartBean> list) {
        // controldoor_transcard collects subscribe and spacer entries and telrinex_smartcard
        // collects smart cards, each in their current order.
        List<BaseSmartBean> controldoor_transcard = new ArrayList<>();
        List<BaseSmartBean> telrinex_smartcard = new ArrayList<>();
        Iterator<BaseSmartBean> iterator = mCardsList.iterator();
        while (iterator.hasNext()) {
            BaseSmartBean cardBean = iterator.next();
            int id = cardBean.cardId;
            // The head is skipped, so it is the only entry the loop leaves in place.
            if (id == 1000) continue;
            if (cardBean instanceof TelrinexConfigCard && ((TelrinexConfigCard) cardBean).isSmartCard) {
                telrinex_smartcard.add(cardBean);
            } else if (id == 1101 || id == 1100 || id == 1102) {
                controldoor_transcard.add(cardBean);
            }
            // Every non-head entry leaves the list, including those just saved, so the additions
            // below rebuild everything after the head.
            iterator.remove();
        }
        mCardsList.addAll(telrinex_smartcard);
        mCardsList.addAll(list);
        mCardsList.addAll(controldoor_transcard);
        notifyPostDataSetChanged();
    }

    public boolean updateSubScribeCards() {
        // False when there is no helper; otherwise the helper's result for the current list and
        // listener.
        return cardListDataHelper != null && cardListDataHelper.updateSubscribedCards(mCardsList, mIOrderWork);
    }

    private void updateCardListBottom(boolean isShowEmptyView) {
        ArrayList<CardId> bottomCardList = new ArrayList<>();
        // Only whether this list ends up empty is used; it decides between the subscribe-more
        // entry and the empty-subscribe entry.
        SubscribeCardHelper.getSubscribeIds(bottomCardList, null);

        // With some subscribed ids the empty entry is removed, and 1101 remains only when cards
        // are shown; with isShowEmptyView true, neither 1100 nor 1101 remains.
        if (!bottomCardList.isEmpty()) {
            removeCardBean(1100);
            boolean exsitCardSubscribeMore = isCardExsit(1101);
            if (!isShowEmptyView && !exsitCardSubscribeMore) {
                addSubscribeCardBean(1101);
            }
            if (isShowEmptyView && exsitCardSubscribeMore) {
                removeCardBean(1101);
            }
        } else {
            // With no subscribed ids, 1101 is removed and a single 1100 entry is ensured, whatever
            // isShowEmptyView says.
            removeCardBean(1101);
            if (!isCardExsit(1100)) {
                addSubscribeCardBean(1100);
            }
        }

        // The spacer is appended after any subscribe entry added above, so it ends the list.
        if (!isCardExsit(1102)) {
            addBottomEmptyViewBean();
        }
    }

    public void showNoNewsEmptyView() {
        // Restores the head and the spacer if either is missing; each is reported with
        // notifyItemChanged at its index.
        if (!isCardExsit(1000)) {
            addHeadVewBean();
            int index = 0;
            notifyItemChanged(index);
        }
        if (!isCardExsit(1102)) {
            addBottomEmptyViewBean();
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private void addSubscribeCardBean(int which) {
        BaseSmartBean cardBean = new BaseSmartBean();
        cardBean.cardId = which;
        // With a spacer present, the new entry goes just before the last item; otherwise it is
        // appended. For example, [1000, 7, 1102] becomes [1000, 7, 1101, 1102].
        if (isCardExsit(1102)) {
            mCardsList.add(getItemCount() - 1, cardBean);
        } else {
            mCardsList.add(cardBean);
        }
        notifyItemChanged(mCardsList.indexOf(cardBean));
    }


    private void updateCardAction(BaseCardView updateView) {
        // No-op until setCardActionListaner has supplied a listener.
        if (mIOrderWork != null) {
            mIOrderWork.updateCard(updateView.id, updateView);
        }
    }

    public void removeOldTelrinexData(List<TelrinexConfigCard> cardList) {
        if (cardListDataHelper != null) {
            // The helper receives the live list and does the editing; no notify is sent here.
            cardListDataHelper.removeOldTelrinexCards(mCardsList, cardList);
        }
    }

    /**
     * Holds the subscribe-more button so onViewHolderBind can attach its click listener.
     */
    public static class SubscribeViewHolder extends RecyclerView.ViewHolder {
        private Button mMoreButton;

        public SubscribeViewHolder(View view) {
            super(view);
            mMoreButton = view.findViewById(R.id.zs_more_button);
        }
    }

    /**
     * Holds the empty entry's subscribe button, which onViewHolderBind wires to the settings
     * screen.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private Button mBtnSubScribe;

        public EmptyViewHolder(View view) {
            super(view);
            mBtnSubScribe = view.findViewById(R.id.btn_subscribe);
        }
    }

    /**
     * Plain holder for every view that needs no extra lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Attach uses the scroll-linked alpha, the same as bind.
        updateFLAnimCardsAlpha(holder.itemView, true);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Assistant cards get their detach handling first; the alpha update then runs with
        // isScrollListener false, which makes the view opaque when it applies.
        handleViewDetachFromWindow(holder);
        updateFLAnimCardsAlpha(holder.itemView, false);
    }

    private void handleViewDetachFromWindow(RecyclerView.ViewHolder holder) {
        if (holder != null && mZeroScreenView != null && mZeroScreenView.mCardsRecyclerView != null) {
            // Applies only while the RecyclerView is running item animations, and only to
            // AssistantCardView items.
            if(mZeroScreenView.mCardsRecyclerView.isAnimating()){
                View itemView = holder.itemView;
                if (itemView instanceof AssistantCardView) {
                    ((AssistantCardView)itemView).handleViewDetachFromWindow();
                }
            }
        }
    }


    public void setCardActionListaner(HeadSceneManager.IOrderWork iOrderWork) {
        // Must be set before card views are created for them to be registered; null turns off all
        // listener calls.
        mIOrderWork = iOrderWork;
    }

    public void removeCardBean(int which) {
        // Removes only the first bean with this id.
        for (Iterator<BaseSmartBean> iterator = mCardsList.iterator(); iterator.hasNext(); ) {
            BaseSmartBean cardBase = iterator.next();
            if (cardBase.cardId == which) {
                // The index is taken before removal, so it is the position RecyclerView knew; e.g.
                // removing index 2 of 6 rebinds 3 items from index 2.
                int index = mCardsList.indexOf(cardBase);
                iterator.remove();
                notifyItemRemoved(index);
                notifyItemRangeChanged(index, mCardsList.size() - index);
                // The listener is told only when a bean was actually removed.
                removeCardAction(which);
                ZLog.d(TAG, "removeCardBean cardId = " + which + ", index is = " + index);
                break;
            }
        }
    }

    @Nullable
    public BaseSmartBean getCardItem(int position) {
        // Returns null for the last position as well as for positions past the end, so the final
        // entry is never returned.
        if (position < mCardsList.size() - 1) {
            return mCardsList.get(position);
        }
        return null;
    }

    private boolean isSameSortForList(List<BaseSmartBean> compareList, List<BaseSmartBean> actualList) {
        // Empty or missing lists never count as the same order, so the first refresh and a
        // collected snapshot both lead to a full refresh.
        if (compareList == null || compareList.isEmpty() || actualList == null || actualList.isEmpty()) {
            return false;
        }
        if (compareList.size() != actualList.size()) {
            return false;
        }
        // Compares ids position by position; bean contents are not compared, so changed data in
        // the same order counts as the same.
        for (int i = 0; i < compareList.size(); i++) {
            BaseSmartBean compareBean = compareList.get(i);
            BaseSmartBean actualBean = actualList.get(i);
            if (compareBean == null || actualBean == null) {
                return false;
            }
            if (compareBean.cardId != actualBean.cardId) {
                return false;
            }
        }
        return true;
    }

    private void removeCardAction(int which) {
        if (mIOrderWork != null) {
            mIOrderWork.removeCard(which);
        }
    }

    public void handleCardsEvent() {
        if (mIOrderWork != null) {
            mIOrderWork.handleCardsEvent();
        }
    }

    public void notifySingleCardChanged(int which) {
        // Notifies only the first item with this id; nothing happens if the id is absent.
        for (int i = 0; i < mCardsList.size(); i++) {
            if (mCardsList.get(i).cardId == which) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public SpanSize lookupSpan(int position) {
        // The span is chosen from the view type, which is the card id at this position.
        int viewType = getItemViewType(position);
        // half-width cards
        if (viewType == SubscribeCardHelper.CARD_STEP || viewType == SubscribeCardHelper.CARD_APP_USE
                || viewType == SubscribeCardHelper.CARD_PHONE_STATE || viewType == 9000) {
            return mSizeTypes[0];
        } else if (viewType == 1101) {
            // The subscribe-more entry takes a different SpanSize with gesture navigation than
            // with button navigation.
            if (ItelUtils.isGestureNavigation(mContext)) {
                return mSizeTypes[2];
            }
            return mSizeTypes[3];
        } else if(viewType == 1102) {
            return mSizeTypes[1];
        } else {
            return mSizeTypes[4];
        }
    }

    public void notifySingleCardChanged(TelrinexConfigCard telrinexConfigCard) {
        CommonUtils.zLogIntBuilder(CommonUtils.newBuilderWithString("notifySingleCardChanged telrinexConfigCard.cardId="), telrinexConfigCard.cardId, TAG);

        for (int i = 0; i < mCardsList.size(); i++) {
            BaseSmartBean item = mCardsList.get(i);
            // Matches by id and swaps in the new bean object, so later binds see it; only the
            // first match is replaced, and an absent id does nothing.
            if (item.cardId == telrinexConfigCard.cardId) {
                int index = mCardsList.indexOf(item);
                mCardsList.set(index, telrinexConfigCard);
                notifyItemChanged(index);

                CommonUtils.zLogIntBuilder(CommonUtils.newBuilderWithString("notifySingleCardChanged telrinexConfigCard.cardId="), telrinexConfigCard.cardId, TAG);

                break;
            }
        }

    }

    public void notifyDataChanged(List<BaseSmartBean> list) {
        // Delayed handling is the default for callers that pass no flag.
        notifyDataChanged(list, true);
    }

    public void notifyDataChanged(List<BaseSmartBean> list, boolean useDelayUpdate) {
        boolean isShowEmpty = true;
        // Deferring needs the caller to allow it, the horizon-slide feature flag on, and an
        // adapter that already has items, so the first fill is never deferred.
        if (useDelayUpdate && FeaturesFixedConfig.sFlagLauncherHorizonSlide && mCardsList != null && mCardsList.size() > 0) {
            // The deferred update goes under task key 1; DelayedNotifyTask calls back with
            // useDelayUpdate false, so that later run takes the immediate branch.
            TaskHandler.addDelayTask(1, new DelayedNotifyTask(this, list),
                    FeaturesFixedConfig.DELAY_SCREEN_HORIZON_SCROLL_UPDATE_ADAPTER);
            return;

        } else {
            // Clears task key 1, the key the deferred update is posted under, before the list is
            // applied.
            TaskHandler.removeTask(1);
            if (cardListDataHelper != null) {
                cardListDataHelper.handleNewCardList(mCardsList, list);
            }
            // A null or empty list selects the empty state: there is no card data merge, the
            // bottom entries switch to empty mode, and a debounced refresh is posted.
            if (list != null && !list.isEmpty()) {
                isShowEmpty = false;
            }
            if (!isShowEmpty) {
                // For a non-empty list, matching TelrinexConfigCard entries are replaced in place;
                // this branch posts no refresh itself.
                notifyCommonCardData(list);
            }
            updateCardListBottom(isShowEmpty);
            if (isShowEmpty) {
                notifyPostDataSetChanged();
            }
        }
    }

    /**
     * Replaces only TelrinexConfigCard entries, using the first bean in cloudList with the same id.
     * set does not change the list's size, so iterating while replacing is allowed.
     */
    private void notifyCommonCardData(@NonNull List<BaseSmartBean> cloudList) {
        for (BaseSmartBean itemCard : mCardsList) {
            if (!(itemCard instanceof TelrinexConfigCard)) {
                continue;
            }

            // The inner scan stops at the first cloud bean with the same id; cards with no match
            // keep their old bean.
            for (BaseSmartBean baseSmartBean : cloudList) {
                if (baseSmartBean.cardId == itemCard.cardId) {
                    int index = mCardsList.indexOf(itemCard);

                    mCardsList.set(index, baseSmartBean);
                    break;
                }
            }
        }
    }
}
