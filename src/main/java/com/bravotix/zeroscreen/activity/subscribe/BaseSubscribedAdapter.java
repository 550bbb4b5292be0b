/*
 * Backs a card-subscription list in which a subscribed section and an unsubscribed section each
 * begin with a title row, and an optional header view at adapter position 0 shifts every list
 * index by one. sortSubscribedCards builds that list from the stored id orders, and
 * setCardInfoList loads it and sets the range of rows that can be dragged. Tapping a card opens a
 * dialog whose button calls updateCardInfoList. That call subscribes or unsubscribes through the
 * card manager, saves both id orders, resets the drag range, notifies the listener and redraws.
 * Long-press drags reorder subscribed cards through onMove, and icons from URLs are fetched on an
 * executor and applied on the main thread.
 */
package com.bravotix.zeroscreen.activity.subscribe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import overscroll.decor.ICardService;

import com.bravotix.zeroscreen.bean.SubscribeInfoBean;
import com.bravotix.zeroscreen.main.RemoteImageCache;
import com.bravotix.zeroscreen.util.DeviceUtil;
import com.bravotix.zeroscreen.util.SubscribeCardHelper;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;
import com.transsion.telrinex.cardtemplate.TemplateTelrinexCardManager;

import app.teltevex.TelteVexCallback;
import app.teltevex.SwipeItemHelper;
import app.launcher.util.ItelUtils;
import app.overscroll.ListViewHelper;
import app.overscroll.OverScrollDecor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class BaseSubscribedAdapter
        extends RecyclerView.Adapter<BaseSubscribedAdapter.ViewHolder> implements TelteVexCallback.SwipeDragListener {

    private static final String TAG = "BaseSubscribedAdapter";
    private View mHeaderView;
    private Activity activity;
    /**
     * Index into mCardInfoList, with no header offset, of the card whose dialog was opened last;
     * showDialog(int) accepts the same kind of index.
     */
    private int mClickedPosition;
    private SubscribeDialog mBottomSheetDialog;
    private SubscribeListener mSubscribeListener;
    /**
     * Rows without the header: titles, subscribed cards and unsubscribed cards. When a header is
     * set, the adapter position is the list index plus one.
     */
    private final ArrayList<SubscribeInfoBean> mCardInfoList = new ArrayList<>();
    /**
     * Set only by bindItemTouchHelper; while it is false, rows get a click listener but no
     * long-press drag.
     */
    private boolean mEnableDrag = false;
    /**
     * Null until bindItemTouchHelper runs. setMinPosition and setMaxPosition dereference it, so
     * setCardInfoList and any subscribe change need bindItemTouchHelper first.
     */
    private SwipeItemHelper.FocusableView mItemHelperCallback;
    private SwipeItemHelper mOsItemTouchHelper;
    /**
     * Main-thread handler that receives icon results from the executor; onDestroy clears its
     * pending posts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private int mCacheSize;

    /**
     * Only the step card is filtered, by DeviceUtil.isHealthValid; every other card counts as
     * valid.
     */
    private static boolean beanValid(Context context, SubscribeInfoBean bean) {
        if (bean.cardId == SubscribeCardHelper.CARD_STEP) {
            return DeviceUtil.isHealthValid(context);
        }
        return true;
    }

    private boolean containsCardId(ArrayList<CardId> list, int id) {
        for (CardId item : list) {
            if (item.id == id) {
                return true;
            }
        }
        return false;
    }

    public static void saveSubscribeId(ArrayList<CardId> subscribeIds, ArrayList<CardId> unsubscribeIds) {
        ZLog.d(TAG, "saveSubscribeId:");
        SubscribeCardHelper.updateSubscribeSp(subscribeIds, unsubscribeIds);
    }

    /**
     * Turns a list index into an adapter position by adding one when a header exists, e.g. index 3
     * becomes 4. Integer.MAX_VALUE is passed unchanged because adding one would wrap to
     * Integer.MIN_VALUE.
     */
    private void setMaxPosition(int position) {
        mItemHelperCallback.setMaxPosition(mHeaderView != null && Integer.MAX_VALUE != position ? position + 1 : position);
        ZLog.d(TAG, " update drag region max:" + (mHeaderView != null ? position + 1 : position));
    }

    private void setMinPosition(int position) {
        mItemHelperCallback.setMinPosition(mHeaderView != null && Integer.MAX_VALUE != position ? position + 1 : position);
        ZLog.d(TAG, " update drag region min:" + (mHeaderView != null ? position + 1 : position));
    }

    /**
     * Appends to sortedCardInfoList without clearing it, always starting with the subscribed title
     * row. Ids missing from allCardBeanList or failing beanValid are skipped. The return value is
     * the list index of the last subscribed card, or 0 when there is none.
     */
    public static int sortSubscribedCards(
            Context context, SparseArray<SubscribeInfoBean> allCardBeanList,
            ArrayList<CardId> subscribedCardIds, ArrayList<SubscribeInfoBean> sortedCardInfoList,
            ArrayList<CardId> unsubscribeCardIds) {
        int maxPosition = 0;
        sortedCardInfoList.add(new SubscribeInfoBean(R.string.zs_main_subscribed, true));
        // With no stored ids at all, every valid card goes under the unsubscribed title in
        // SparseArray key order, with state 2.
        if (subscribedCardIds.size() == 0 && unsubscribeCardIds.size() == 0) {
            sortedCardInfoList.add(new SubscribeInfoBean(R.string.zs_main_not_subscribe, false));
            SubscribeInfoBean info;
            for (int i = 0; i < allCardBeanList.size(); i++) {
                info = allCardBeanList.valueAt(i);
                if (info != null && beanValid(context, info)) {
                    sortedCardInfoList.add(info);
                    info.setSubscribeState(2);
                }
            }
        } else {
            SubscribeInfoBean infox;
            for (CardId id : subscribedCardIds) {
                infox = allCardBeanList.get(id.id);
                if (infox != null && beanValid(context, infox)) {
                    sortedCardInfoList.add(infox);
                    infox.setSubscribeState(3);
                }
            }
            // Example: with the title at index 0 and subscribed cards A and B found, the list is
            // [title, A, B] and maxPosition is 2. If no stored id resolves, it stays 0, which
            // setCardInfoList treats as no drag range.
            maxPosition = sortedCardInfoList.size() - 1;
            sortedCardInfoList.add(new SubscribeInfoBean(R.string.zs_main_not_subscribe, false));
            for (CardId id : unsubscribeCardIds) {
                infox = allCardBeanList.get(id.id);
                if (infox != null && beanValid(context, infox)) {
                    sortedCardInfoList.add(infox);
                    infox.setSubscribeState(2);
                }
            }
        }
        return maxPosition;
    }

    /**
     * True gives the os_btn_big style. Callers pass the negated subscribe state, so that style
     * marks the subscribe action.
     */
    private void updateBtn(Context context, Button btn, boolean isSubscribed) {
        if (isSubscribed) {
            btn.setBackgroundResource(R.drawable.os_btn_big);
            btn.setTextColor(ResourcesCompat.getColorStateList(context.getResources(), R.color.os_button_on_color_selector, context.getTheme()));
            return;
        }
        btn.setBackgroundResource(R.drawable.zs_card_unsubscribe_btn_bg);
        btn.setTextColor(ResourcesCompat.getColorStateList(context.getResources(), R.color.os_platform_basic_color_selector, context.getTheme()));
    }

    /**
     * Subscribes or unsubscribes one card. It removes the card from the list, updates the card
     * manager and the stored id orders, and resets the drag range to the subscribed rows.
     */
    private void updateCardInfoList(SubscribeInfoBean info, boolean subscribe) {
        ZLog.d(TAG, " updateCardInfoList:---subscribe = " + subscribe);
        // True when the requested state already holds, i.e. state 3 with subscribe, or another
        // state with unsubscribe; nothing changes then.
        boolean fromUser = (info.subscribeState == 3) == subscribe;
        if (fromUser) {
            return;
        }
        // Kept only for the log. The card leaves mCardInfoList before the remaining rows are
        // scanned, so it is absent from subscribeId.
        int position = mCardInfoList.indexOf(info);
        mCardInfoList.remove(info);
        info.resetRedDot();
        boolean issuccsess = TemplateTelrinexCardManager.getInstance(activity).subscribeCard(info.cardId, subscribe);
        ArrayList<CardId> subscribeId = new ArrayList<>(mCardInfoList.size());
        // Collects the remaining unsubscribed ids (state 2) when subscribing, or the remaining
        // subscribed ids (state 3) in display order when unsubscribing.
        for (SubscribeInfoBean infoBean : mCardInfoList) {
            if (subscribe) {
                if (infoBean.subscribeState == 2) {
                    subscribeId.add(new CardId(infoBean.cardId));
                }
            } else if (infoBean.subscribeState == 3) {
                subscribeId.add(new CardId(infoBean.cardId));
            }
        }
        ArrayList<CardId> lastSubscribeCardIds = new ArrayList<>();
        ArrayList<CardId> lastUnSubscribeCardIds = new ArrayList<>();
        // Fills both lists with the persisted orders, which are then edited and saved back.
        SubscribeCardHelper.getSubscribeIds(lastSubscribeCardIds, lastUnSubscribeCardIds);
        ZLog.d(TAG, " changedIds:" + subscribeId.toString());
        int changedSize;
        if (subscribe) {
            // An id that is already stored as subscribed ends the call without saving or
            // redrawing. Otherwise the new id goes to the front of the subscribed order, and its
            // first match leaves the unsubscribed order.
            if (!containsCardId(lastSubscribeCardIds, info.cardId)) {
                ZLog.d(TAG, " add issuccess:" + issuccsess);
                lastSubscribeCardIds.add(0, new CardId(info.cardId));
                Iterator<CardId> it = lastUnSubscribeCardIds.iterator();
                while (it.hasNext()) {
                    if (it.next().id == info.cardId) {
                        it.remove();
                        break;
                    }
                }
                saveSubscribeId(lastSubscribeCardIds, lastUnSubscribeCardIds);
                // List size minus the unsubscribed rows minus the two title rows gives the
                // subscribed rows still listed. Example: 7 rows with 3 unsubscribed gives 2, so
                // the drag range is indices 1 to 3, one more than those rows to count the card
                // just subscribed.
                changedSize = (mCardInfoList.size() - subscribeId.size()) - 2;
                if (changedSize <= 0) {
                    setMinPosition(Integer.MAX_VALUE);
                    setMaxPosition(Integer.MAX_VALUE);
                } else {
                    setMinPosition(1);
                    setMaxPosition(changedSize + 1);
                }
                if (mSubscribeListener != null) {
                    mSubscribeListener.onSubscribed(info, 1);
                }
            } else {
                return;
            }
        } else if (containsCardId(lastUnSubscribeCardIds, info.cardId)) {
            return;
        } else {
            ZLog.d(TAG, " remove issuccess:" + issuccsess);
            // The id is appended to the end of the unsubscribed order. The saved subscribed order
            // becomes the remaining subscribed rows in display order, not the stored list.
            lastUnSubscribeCardIds.add(new CardId(info.cardId));
            saveSubscribeId(subscribeId, lastUnSubscribeCardIds);
            // Drag range covers indices 1 through the number of remaining subscribed cards, e.g. 1
            // to 2 when two remain.
            changedSize = subscribeId.size();
            if (changedSize <= 0) {
                setMinPosition(Integer.MAX_VALUE);
                setMaxPosition(Integer.MAX_VALUE);
            } else {
                setMinPosition(1);
                setMaxPosition(changedSize);
            }
            if (mSubscribeListener != null) {
                mSubscribeListener.onUnsubscribed(info);
            }
        }
        notifyDataSetChanged();
        ZLog.d(TAG, "remove index:" + position + " info:" + info);
    }

    /**
     * Fetches the icon off the main thread, then posts the result back to the main looper.
     */
    private void updateTelrinexCardIcon(final SubscribeInfoBean bean, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Utils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = SubscribeCardHelper.getTelrinexCardIcon(activity, bean);

                // The bitmap's byte count is captured for cache sizing; it stays 0 when no usable
                // bitmap came back.
                int temp = 0;
                if (bitmap != null && !bitmap.isRecycled()) {
                    temp = bitmap.getAllocationByteCount();
                }
                final int finalBitmapSize = temp;
                ZLog.d(TAG, "zkq  bean.cardId = " + bean.cardId + " ---bitmap = " + bitmap);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled view is bound to another card by now, so only the bound card's icon is applied.
                        boolean stillBound = imageView.getTag(R.id.name) == bean;
                        if (bitmap == null || bitmap.isRecycled()) {
                            if (stillBound) {
                                SubscribeCardHelper.updateTelrinexCardIcon(activity, bean, imageView);
                            }
                        } else {
                            // Cache size is one bitmap's bytes times the item count, which
                            // includes header and title rows: 40,000 bytes with 10 items gives
                            // 400,000. The bitmap is cached under its URL even when the view has
                            // moved on.
                            mCacheSize = finalBitmapSize*getItemCount();
                            RemoteImageCache.getInstance().initBitmapLruCache(mCacheSize);
                            RemoteImageCache.getInstance().addBitmapToLruCache(bean.cardIconUrl, bitmap);
                            if (stillBound) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        });
    }

    protected View getHeaderView() {
        return mHeaderView;
    }

    /**
     * setMinPosition and setMaxPosition read mHeaderView at the moment they run, so a header set
     * later does not shift ranges that were already applied.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Copies the rows. A maxPosition from sortSubscribedCards of 0 or less disables dragging;
     * otherwise indices 1 to maxPosition, the subscribed cards below the first title, can be
     * dragged.
     */
    public void setCardInfoList(ArrayList<SubscribeInfoBean> list, int maxPosition) {
        mCardInfoList.clear();
        mCardInfoList.addAll(list);
        if (maxPosition <= 0) {
            setMinPosition(Integer.MAX_VALUE);
            setMaxPosition(Integer.MAX_VALUE);
            return;
        }
        setMinPosition(1);
        setMaxPosition(maxPosition);
    }

    public ArrayList<SubscribeInfoBean> getCardInfoList() {
        return mCardInfoList;
    }

    /**
     * Enables long-press dragging and starts with no drag region until a list is loaded.
     * Overscroll is turned off while a drag is active and back on for any other action state.
     */
    public void bindItemTouchHelper(RecyclerView mRecyclerView) {
        this.mEnableDrag = true;
        final OverScrollDecor overScrollDecor = ListViewHelper.setUpOverScroll(mRecyclerView, 0);
        mItemHelperCallback = new TelteVexCallback(mRecyclerView.getContext(), this) {
            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (overScrollDecor != null) {
                    // 2 is the drag action state
                    if (actionState == 2) {
                        ((ICardService) overScrollDecor).disableOverScroll();
                    } else {
                        ((ICardService) overScrollDecor).enableOverScroll();
                    }
                }
            }

            @Override
            public boolean limitVerticalDragArea() {
                return true;
            }
        };
        mOsItemTouchHelper = new SwipeItemHelper(mItemHelperCallback);
        setMinPosition(Integer.MAX_VALUE);
        setMaxPosition(Integer.MAX_VALUE);
        mOsItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Dropping pending posts keeps icon results from reaching views after teardown.
     */
    public void onDestroy() {
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
        }
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
        }
    }

    public void setSubscribeListener(SubscribeListener listener) {
        mSubscribeListener = listener;
    }

    /**
     * Takes a list index, not an adapter position; indices at or past the list size are ignored.
     */
    public void showDialog(int position) {
        if (mCardInfoList.size() > position) {
            showDialog(mCardInfoList.get(position));
        }
    }

    /**
     * Skipped on a double click. The dialog's button label and style follow the card's current
     * state, and the dialog is shown only while the activity is neither finishing nor destroyed.
     */
    private void showDialog(final SubscribeInfoBean info) {
        if (Utils.isDoubleClick()) {
            return;
        }
        for (int i = 0; i < mCardInfoList.size(); i++) {
            if (mCardInfoList.get(i).cardId == info.cardId) {
                mClickedPosition = i;
                break;
            }
        }
        boolean isSubscribed = info.subscribeState == 3;
        mBottomSheetDialog = new SubscribeDialog(activity);
        mBottomSheetDialog.setContentView(R.layout.zs_settings_subscribe_dialog);
        mBottomSheetDialog.setSubscribeState(isSubscribed);
        mBottomSheetDialog.setData(info, activity.isInMultiWindowMode());
        final Button subscribeButton = mBottomSheetDialog.findViewById(R.id.card_button);
        if (subscribeButton != null) {
            int resID;
            if (isSubscribed) {
                resID = R.string.zs_settings_dialog_button_unsubscribe;
            } else {
                resID = R.string.zs_settings_dialog_button_subscribe;
            }
            subscribeButton.setText(resID);
            updateBtn(activity, subscribeButton, !isSubscribed);
            subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog's own state is toggled, and the new state is passed to
                    // updateCardInfoList before dismissing.
                    boolean oldSubscribeState = mBottomSheetDialog.getSubscribeState();
                    updateBtn(activity, subscribeButton, oldSubscribeState);
                    mBottomSheetDialog.setSubscribeState(!oldSubscribeState);
                    updateCardInfoList(info, !oldSubscribeState);
                    mBottomSheetDialog.dismiss();
                }
            });
        }
        boolean show = true;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            show = false;
        }
        if (show) {
            mBottomSheetDialog.show();
        }
    }

    public boolean dialogWasShowing() {
        return mBottomSheetDialog != null && mBottomSheetDialog.isShowing();
    }

    public int getDialogPosition() {
        return mClickedPosition;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is the header, which reuses the single header view instance.
        if (mHeaderView != null && viewType == 0) {
            return new ViewHolder(mHeaderView, 0);
        }
        // Inflated with no parent, so the layout params are set here to fill the width and wrap
        // the height.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        boolean isDebug = ItelUtils.isSupported;
        if (getItemViewType(position) != 0) {
            final int realPos = getRealPosition(holder);
            final SubscribeInfoBean bean = mCardInfoList.get(realPos);
            ZLog.d(TAG, "onBindViewHolder:" + bean.toString());
            // State 1 rows only get their title text and no listeners.
            if (bean.subscribeState == 1) {
                ZLog.d(TAG, "onBindViewHolder it's title");
                holder.mNameView.setText(bean.titleRes);
                return;
            }
            // Falls back to the resource id when the title string is empty; a failing lookup is
            // logged and leaves the old text.
            if (TextUtils.isEmpty(bean.cardTitle)) {
                try {
                    holder.mNameView.setText(bean.cardTitleResId);
                } catch (Exception e) {
                    ZLog.d(TAG, " cardTitle & cardTitleResId == null");
                }
            } else {
                holder.mNameView.setText(bean.cardTitle);
            }
            // The bundled icon is shown first. The bean tag lets the async loader check that this
            // view still shows the same card.
            holder.mIconView.setImageResource(bean.cardIconResId);
            holder.mIconView.setTag(R.id.name, bean);

            // A usable cached bitmap is applied at once; a miss or a recycled bitmap starts the
            // async fetch.
            if (!TextUtils.isEmpty(bean.cardIconUrl)) {
                Bitmap bitmap = RemoteImageCache.getInstance().getBitmapFromLruCache(bean.cardIconUrl);
                ZLog.d(TAG, "bean.cardId = " + bean.cardId + " ---BindView = " + bitmap);
                if (bitmap == null || bitmap.isRecycled()) {
                    updateTelrinexCardIcon(bean, holder.mIconView);
                } else {
                    holder.mIconView.setImageBitmap(bitmap);
                }
            }
            if (holder.mDotView != null) {
                // The red dot shows only on cards not in state 3 whose bean asks for it.
                holder.mDotView.setVisibility(bean.subscribeState != 3 && bean.showRedDot() ? View.VISIBLE : View.GONE);
            }
            // Listeners are set again on every bind to capture the current bean. A long press
            // starts a drag only for subscribed cards, but it is always consumed.
            if (mEnableDrag) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!(mOsItemTouchHelper == null || bean.subscribeState != 3)) {
                            mOsItemTouchHelper.startDrag(holder);
                        }
                        return true;
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(bean);
                    }
                });
                return;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(bean);
                }
            });
            return;
        }
    }

    /**
     * Type 1 maps to the title layout, type 2 to the unsubscribed layout, and any other type to
     * the subscribed layout.
     */
    protected int getItemLayoutId(int viewType) {
        int layoutID = R.layout.zs_settings_subscribe_item;
        if (viewType == 2) {
            layoutID = R.layout.zs_settings_unsubscribe_item;
        }
        if (viewType == 1) {
            return R.layout.zero_setting_sub_title_category;
        }
        return layoutID;
    }

    @Override
    public int getItemCount() {
        return mHeaderView == null ? mCardInfoList.size() : mCardInfoList.size() + 1;
    }

    public int getRealPosition(ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView != null ? position - 1 : position;
    }

    /**
     * The view type is the row's subscribeState, and the header is 0. An out-of-range position is
     * logged and treated as 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return 0;
        }
        if (position < getItemCount() && position >= 0) {
            return getCardInfoList().get(mHeaderView != null ? position - 1 : position).subscribeState;
        } else {
            ZLog.e(TAG, "getItemViewType pos err;" + position);
            return 2;
        }
    }

    @Override
    public void onItemDelete(int position) {
        // Removes the row at the list index that matches the adapter position.
        getCardInfoList().remove(mHeaderView != null ? position - 1 : position);
        notifyItemRemoved(position);
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        int fromIndex;
        ArrayList<SubscribeInfoBean> cardInfoList = getCardInfoList();
        if (mHeaderView == null) {
            fromIndex = fromPosition;
        } else {
            fromIndex = fromPosition - 1;
        }
        int toIndex;
        if (mHeaderView == null) {
            toIndex = toPosition;
        } else {
            toIndex = toPosition - 1;
        }
        Collections.swap(cardInfoList, fromIndex, toIndex);
        notifyItemMoved(fromPosition, toPosition);
        ArrayList<CardId> subscribeId = new ArrayList<>(getCardInfoList().size());
        for (SubscribeInfoBean bean : getCardInfoList()) {
            if (bean.subscribeState == 3) {
                subscribeId.add(new CardId(bean.cardId));
            }
        }
        ArrayList<CardId> subscribeIds = new ArrayList<>();
        ArrayList<CardId> unsubscribeIds = new ArrayList<>();
        SubscribeCardHelper.getSubscribeIds(subscribeIds, unsubscribeIds);
        saveSubscribeId(subscribeId, unsubscribeIds);
    }

    /**
     * Title rows (type 1) bind only the name. Every other type also looks up the icon and the red
     * dot.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mDotView;
        private ImageView mIconView;
        private TextView mNameView;
        private float mRadius;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            mNameView = itemView.findViewById(R.id.name);
            if (viewType != 1) {
                mIconView = itemView.findViewById(com.bumptech.glide.R.id.icon);

                // An 8dp radius, converted to pixels once per holder, clips the icon to a rounded
                // rectangle.
                mRadius = Utils.dp2px(itemView.getContext(), 8f);
                mIconView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
                    }
                });
                mIconView.setClipToOutline(true);
                mDotView = itemView.findViewById(R.id.red_dot);
            }
        }
    }
}
