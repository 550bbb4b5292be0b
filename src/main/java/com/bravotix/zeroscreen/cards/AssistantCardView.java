/*
 * Renders a card from a TelrinexConfigCard: updateView picks the template path or a path that also
 * adds a three-dot menu button, and both replace this container's children through reAddViews.
 * Lifecycle callbacks (resume and pause, enter and exit, attach and detach, destroy) drive
 * exposure reporting, and several of them act only while the proxy reports being in the zero
 * screen. The handleViewDettach flag lets an external detach handler keep onDetachedFromWindow
 * from reporting a detach again. Menu labels from the card fill the inherited popupList, and
 * choosing an entry sends that entry's PendingIntent.
 */
package com.bravotix.zeroscreen.cards;

import android.app.PendingIntent;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravotix.zeroscreen.bean.TelrinexConfigCard;
import com.bravotix.zeroscreen.data_report.LauncherPreExposure;
import com.bravotix.zeroscreen.data_report.viewreport.ViewExposureMonitor;
import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxyImpl;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;
import com.transsion.telrinex.cardtemplate.card.TemplateTelrinexCard;
import com.transsion.telrinex.koluncard.TelrinexCard;
import com.transsion.telrinex.koluncard.TelrinexCardTrackingHelper;

import app.card.TelrinexCardModel;

import java.util.List;

/**
 * Hosts a Telrinex card view built from a TelrinexConfigCard. It reports exposure through
 * ViewExposureMonitor, keyed by id and positionInList.
 */
public class AssistantCardView extends BaseTelrinexCardView {
    public static final String TAG = "AssistantCardView";
    private ImageView mMenuImage;
    /**
     * Set only by the non-template path after a view was produced, and never reset to null; the
     * menu, click and popup methods all read it.
     */
    private TelrinexConfigCard mTelrinexConfigCard;
    private int type;
    private int mMoreIconHeight;
    private int mMoreIconWidth;
    private TelrinexCardModel mTelrinexCardModel;
    public static final long ASSISTANT_REQUEST_FREQUENCY = 3 * 1000;
    private long lastTime;

    public AssistantCardView(Context context,int id) {
        super(context,id);
        ZeroScreenProxy proxy = ZeroScreenProxyImpl.sZeroScreenManager;
        if (proxy != null) {
            mTelrinexCardModel = (TelrinexCardModel) proxy.getCardModel(1009);
        }
        // -1 is passed as the type to applyTelrinexCard.
        type = -1;
    }

    @Override
    public void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.assistant_card_view,this);
        // Stored here and applied to the menu button by updateMenuImageLayoutParams.
        mMoreIconWidth = getResources().getDimensionPixelSize(R.dimen.dp_32);
        mMoreIconHeight = getResources().getDimensionPixelSize(R.dimen.dp_18);
    }

    @Override
    public void onResume() {
        // Resetting before reporting lets the card count as exposed again on every resume.
        if (isInZeroScreen()) {
            ViewExposureMonitor.resetViewExposureState(id);
            ViewExposureMonitor.onViewAttachOrScroll(this,id,positionInList);
        }
    }

    /**
     * Reports the current position without resetting state, unlike onResume and onEnter.
     */
    public void handleCardEvent() {
        ViewExposureMonitor.onViewAttachOrScroll(this,id,positionInList);
    }

    @Override
    public void onPause() {
        // Reports the detach before resetting, the same order used by onExit and onDestroy.
        if (isInZeroScreen()) {
            ViewExposureMonitor.onViewDettached(id);
            ViewExposureMonitor.resetViewExposureState(id);
        }
    }

    @Override
    public void onEnter() {
        // Unlike onResume, this runs whether or not the proxy is in the zero screen.
        ViewExposureMonitor.resetViewExposureState(id);
        ViewExposureMonitor.onViewAttachOrScroll(this,id,positionInList);
    }

    @Override
    public void onExit() {
        ViewExposureMonitor.onViewDettached(id);
        ViewExposureMonitor.resetViewExposureState(id);
    }

    @Override
    public void onRefresh() {
        // Reapplies only the menu button sizing; no card content is reloaded.
        updateMenuImageLayoutParams();
    }

    @Override
    protected boolean isUpdated() {
        return false;
    }

    @Override
    protected void updateView(Object object) {
        // Null and any other type are ignored, leaving the current content.
        if (!(object instanceof TelrinexConfigCard)) {
            return;
        }
        ZLog.i("setListPosition:",TAG + " onCardUpdated");
        TelrinexConfigCard configCard = (TelrinexConfigCard) object;
        if (configCard.isTemplate) {
            updateTemplateTelrinexView(configCard);
        } else {
            updateTelrinexViewAndMenu(configCard);
        }
    }

    private boolean handleViewDettach;
    /**
     * Called when another component has already dealt with the detach; the flag makes the next
     * onDetachedFromWindow skip its own onViewDettached call.
     */
    public void handleViewDetachFromWindow() {
        ZLog.d(TAG, "handleViewDetachFromWindow ::" + id);
        handleViewDettach = true;
        ViewExposureMonitor.resetViewExposureState(id);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ZLog.d(TAG, "onDetachedFromWindow ::" + id);
        if (isInZeroScreen()) {
            if (!handleViewDettach) {//没有执行handleViewDetachFromWindow方法
                ViewExposureMonitor.onViewDettached(id);
            }
        }
        // Cleared after every detach so the flag only suppresses a single call.
        handleViewDettach = false;

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ZLog.d(TAG, "onAttachedToWindow ::" + id);
        // Clearing on attach stops a stale flag from suppressing the next real detach.
        handleViewDettach = false;
        if (isInZeroScreen()) {
            ViewExposureMonitor.onViewAttachOrScroll(this,id,positionInList);
        }
    }

    @Override
    public void onDestroy() {
        ZLog.d(TAG,"AssistantCardView onDestroy::");
        ViewExposureMonitor.onViewDettached(id);
        ViewExposureMonitor.resetViewExposureState(id);
        // Runs regardless of the zero screen state, then drops every child, menu button included.
        removeAllViews();
    }

    private boolean isInZeroScreen() {
        ZeroScreenProxy proxy = ZeroScreenProxyImpl.sZeroScreenManager;
        return proxy != null && proxy.isInZeroScreen();
    }

    private void updateTemplateTelrinexView(TelrinexConfigCard configCard) {
        TemplateTelrinexCard templateTelrinexCard = configCard.getTemplateTelrinexCard();
        if (templateTelrinexCard == null) {
            return;
        }
        // A template built for another card id is ignored, so this view keeps its current content.
        if (templateTelrinexCard.getCardId() != id) {
            return;
        }
        try {
            View templateView = templateTelrinexCard.apply(getContext());
            if (templateView == null) {
                ZLog.d(TAG,"updateTemplateTelrinexView templateView = null");
                return;
            }
            reAddViews(templateView,configCard.cardId);
            ZLog.d(TAG,"updateTemplateTelrinexView cardId = " + configCard.cardId);
        } catch (Exception e) {
            ZLog.e(TAG,"updateTemplateTelrinexView Exception:" + e.getMessage());
        }

    }

    private void reAddViews(View telrinexView,int cardId) {
        // Cleared first, so a null view leaves the card empty. This also removes any menu button,
        // which updateTelrinexViewAndMenu re-adds.
        removeAllViews();
        if (telrinexView == null) {
            return;
        }
        //view已经被添加到其他view,直接remove
        if (telrinexView.getParent() != null) {
            // Clears every child of the former parent, not only this view; addView throws
            // IllegalStateException when the child still has a parent.
            ViewGroup parent = (ViewGroup) telrinexView.getParent();
            parent.removeAllViews();
        }
        // Tags the content view with the card id it was built for.
        telrinexView.setTag(cardId);
        addView(telrinexView);
    }


    private void updateTelrinexViewAndMenu(TelrinexConfigCard configCard) {
        TemplateTelrinexCard templateTelrinexCard = configCard.getTemplateTelrinexCard();
        if (templateTelrinexCard == null) {
            return;
        }
       // A null view leaves the previous content and mTelrinexConfigCard unchanged.
       View telrinexView = templateTelrinexCard.applyTelrinexCard(mContext,this,type,false);
       ZLog.d(TAG,"updateTelrinexViewAndMenu => applyTelrinexCard");
       if (telrinexView == null) {
           return;
       }
       // Must be set before hasTelrinexMenuPopList(), which reads it.
       mTelrinexConfigCard = configCard;
       //填充view到当前容器
       reAddViews(telrinexView,configCard.cardId);
       //当前需要展示有效的menu
       if (hasTelrinexMenuPopList()) {
           ZLog.d(TAG,"updateTelrinexViewAndMenu => hasTelrinexMenuPopList");
           //view填充完后，添加三点view到当前布局
           addMenuView();
       }
       ZLog.d(TAG, "updateTelrinexViewAndMenu cardId = " + configCard.cardId);
    }

    @Override
    protected void onClickPendingIntent(int position) {
        if (mTelrinexConfigCard == null) {
            return;
        }
        TelrinexCard telrinexCard = mTelrinexConfigCard.getTelrinexCard();
        if (telrinexCard == null) {
            return;
        }
        List<TelrinexCard.CardPopupMenu> popupMenuList = telrinexCard.getPopupMenuList();
        if (popupMenuList == null || popupMenuList.isEmpty()) {
            return;
        }
        if (popupMenuList.size() <= position) {
            return;
        }
        TelrinexCard.CardPopupMenu cardPopupMenu = popupMenuList.get(position);
        if (cardPopupMenu == null) {
            return;
        }
        try {
            if (cardPopupMenu.pendingIntent != null) {
                cardPopupMenu.pendingIntent.send();
            }
        } catch (PendingIntent.CanceledException e) {
            ZLog.d(TAG,"PendingIntent.CanceledException::" + e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The menu button is added only after mTelrinexConfigCard is set, so this report
            // carries that card with the position name for index 0.
            case R.id.iv_zs_menu_more:
              ZLog.d(TAG,"reportCardClick => menu settings button");
              LauncherPreExposure.reportCardClick(mTelrinexConfigCard,TelrinexCardTrackingHelper.getMenuButtonPositionName(0));
              break;
            default:
                break;
        }
    }


    /**
     * True for any non-empty list, even one whose entries are all null.
     */
    private boolean hasTelrinexMenuPopList() {
        if (mTelrinexConfigCard == null) {
            return false;
        }
        TelrinexCard telrinexCard = mTelrinexConfigCard.getTelrinexCard();
        if (telrinexCard == null) {
            return false;
        }
        List<TelrinexCard.CardPopupMenu> popupMenuList = telrinexCard.getPopupMenuList();
        return popupMenuList != null && !popupMenuList.isEmpty();
    }

    private void addMenuView() {
        // Cards whose id is 12 or 18 never get the menu button.
        if (id == 12 || id == 18) {
            return;
        }
        // Taking the configuration's layout direction makes the END gravity set later follow
        // right-to-left layouts.
        setLayoutDirection(getContext().getResources().getConfiguration().getLayoutDirection());
        View menuView = View.inflate(mContext, R.layout.zs_smart_menu_view, null);
        mMenuImage = menuView.findViewById(R.id.iv_zs_menu_more);
        //读屏描述
        mMenuImage.setContentDescription(getResources().getString(R.string.zeroscreen_card_btn_three_dots, "Assistant"));
        mMenuImage.setOnClickListener(this);
        addView(menuView);
        updateMenuImageLayoutParams();
    }

    @Override
    protected void addTelrinexMenuPopList() {
        if (mTelrinexConfigCard == null) {
            return;
        }
        TelrinexCard telrinexCard = mTelrinexConfigCard.getTelrinexCard();
        if (telrinexCard == null) {
            return;
        }
        List<TelrinexCard.CardPopupMenu> popupMenuList = telrinexCard.getPopupMenuList();
        if (popupMenuList == null || popupMenuList.isEmpty()) {
            return;
        }
        for (TelrinexCard.CardPopupMenu popupMenu : popupMenuList) {
            if (popupMenu == null) {
                continue;
            }
            //添加下拉菜单
            popupList.add(popupMenu.label);
      }
    }

    private void updateMenuImageLayoutParams() {
        // Null until addMenuView has run, so onRefresh before a menu exists does nothing.
        if (mMenuImage == null) {
            return;
        }

        // The cast requires the menu image's parent to have given it FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMenuImage.getLayoutParams();
        layoutParams.width = mMoreIconWidth;
        layoutParams.height = mMoreIconHeight;
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.zs_card_menu_margin_top);
        layoutParams.gravity = Gravity.END;
        ZLog.d(TAG, "updateMenuImageLayoutParams topMargin = " + layoutParams.topMargin);
        mMenuImage.setLayoutParams(layoutParams);
    }
}
