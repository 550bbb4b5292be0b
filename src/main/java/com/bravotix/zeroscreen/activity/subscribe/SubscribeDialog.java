/*
 * Shows a subscription card in a bottom sheet and sizes it to fit the screen. setData first sets
 * the sheet height and the button's bottom margin from the multi-screen flag and the
 * gesture-navigation state. It then shows the card's bundled icon and background right away and
 * fills in the title and summary. If the card has image URLs, the images are loaded on Utils'
 * executor and applied on the main thread through the shared mHandler, which onDismiss clears.
 * setData looks views up by id, so the content view must already be set.
 */
package com.bravotix.zeroscreen.activity.subscribe;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravotix.zeroscreen.bean.SubscribeInfoBean;
import com.bravotix.zeroscreen.util.SubscribeCardHelper;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.bottomsheet.LauBottomSheetDialog;
import com.transsion.xlauncher.library.widget.OutlineClipper;

import app.util.CommonUtils;

public class SubscribeDialog extends LauBottomSheetDialog implements DialogInterface.OnDismissListener {
    private Context mContext;
    /**
     * Starts as true and changes only through setSubscribeState; this class only stores it for
     * callers.
     */
    private boolean mSubscribeState = true;
    /**
     * Bound to the main looper so that loads finishing on the executor can touch views; both image
     * loaders share it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Only this constructor turns on back-key and outside-touch cancelling; the other constructors
     * leave that to the superclass arguments or defaults.
     */
    public SubscribeDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        setCancelable(true);//设置是否可以通过点击Back键取消
        setCanceledOnTouchOutside(true);//设置在点击Dialog外是否取消Dialog
    }

    public SubscribeDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public SubscribeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public SubscribeDialog(@NonNull Context context, boolean cancelable) {
        this(context, cancelable, null);
    }

    /**
     * The casts need the content to sit in a FrameLayout and the button to have margin layout
     * params.
     */
    private void initLayoutParams(boolean isMultiScreen) {

        View contentView = findViewById(R.id.subscribe_dialog);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();

        // A multi-screen layout uses its own height whatever the navigation mode; otherwise
        // gesture navigation picks the nav height.
        if (isMultiScreen) {
            layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.setting_subscribe_dialog_multiscreen_height);
        } else {
            boolean isGestureNav = isGestureNav();
            if (isGestureNav) {
                layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.setting_subscribe_dialog_nav_height);
            } else {
                layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.setting_subscribe_dialog_height);
            }
        }

        contentView.setLayoutParams(layoutParams);
        ZLog.d("SubscribeDialog", "layoutParams.height = " + layoutParams.height);
        Button cardBtn = findViewById(R.id.card_button);
        ViewGroup.MarginLayoutParams buttonLayoutParams = (ViewGroup.MarginLayoutParams) cardBtn.getLayoutParams();

        // For example, multi-screen without gesture navigation gives a margin of 0, while
        // multi-screen with gestures, or a single screen with gestures, gives
        // zs_subscribe_dialog_btn_margin_bottom_nav_gone.
        if (isMultiScreen) {
            buttonLayoutParams.bottomMargin = !isGestureNav() ? 0 : getContext().getResources()
                    .getDimensionPixelSize(R.dimen.zs_subscribe_dialog_btn_margin_bottom_nav_gone);
        } else {
            buttonLayoutParams.bottomMargin = !isGestureNav() ?
                    getContext().getResources().getDimensionPixelSize(R.dimen.zs_subscribe_dialog_btn_margin_bottom) :
                    getContext().getResources().getDimensionPixelSize(R.dimen.zs_subscribe_dialog_btn_margin_bottom_nav_gone);
        }

        cardBtn.setLayoutParams(buttonLayoutParams);
        CommonUtils.zLogIntBuilder(new StringBuilder().append("buttonLayoutParams.bottomMargin = ")
                , buttonLayoutParams.bottomMargin, "SubscribeDialog");
    }

    /**
     * Fetches the bitmap off the main thread, then posts back to set it. A null or recycled result
     * falls back to updateTelrinexBgIcon, which is handed the view. Until then, the bundled
     * background set in setData stays visible.
     */
    private void updateTelrinexCardBg(SubscribeInfoBean bean, String cardBgUrl, ImageView cardPreviewView) {
        Utils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = SubscribeCardHelper.getTelrinexBgIcon(mContext, bean, cardBgUrl);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            cardPreviewView.setImageBitmap(bitmap);
                        } else {
                            SubscribeCardHelper.updateTelrinexBgIcon(mContext, bean, cardBgUrl, cardPreviewView);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same two-step pattern as the background loader: fetch on the executor, apply on the main
     * thread, and fall back to the helper given the view.
     */
    private void updateTelrinexCardIcon(SubscribeInfoBean bean, ImageView cardIconView) {
        Utils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = SubscribeCardHelper.getTelrinexCardIcon(mContext, bean);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            cardIconView.setImageBitmap(bitmap);
                        } else {
                            SubscribeCardHelper.updateTelrinexCardIcon(mContext, bean, cardIconView);
                        }
                    }
                });
            }
        });
    }

    public boolean getSubscribeState() {
        return this.mSubscribeState;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Drops only callbacks already queued; a load still running on the executor can post after
        // dismissal.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Call after the content view exists. The layout is sized before any content is bound.
     */
    public void setData(SubscribeInfoBean info, boolean isMultiScreen) {
        initLayoutParams(isMultiScreen);

        ImageView cardIcon = findViewById(R.id.card_icon);
        TextView cardName = findViewById(R.id.card_name);

        TextView cardSummary = findViewById(R.id.card_summary);

        // The 8dp radius is computed once and captured by the icon's outline provider; the preview
        // is rounded with zs_plugin_radius instead.
        final float mRadius = Utils.dp2px(getContext(), 8.0F);

        ImageView cardPreview = findViewById(R.id.card_preview);
        new OutlineClipper(cardPreview).applyRoundedOutline(getContext().getResources().getDimension(R.dimen.zs_plugin_radius));
        cardIcon.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Reads the view's size each time the outline is built, so the rounding follows
                // later resizes.
                outline.setRoundRect(0,0,view.getWidth(),view.getHeight(),mRadius);
            }
        });
        cardIcon.setClipToOutline(true);

        // The bundled icon shows at once; a non-empty cardIconUrl starts an async replacement over
        // it.
        cardIcon.setImageResource(info.cardIconResId);
        if (!TextUtils.isEmpty(info.cardIconUrl)) {


            updateTelrinexCardIcon(info, cardIcon);

        }

        cardPreview.setImageResource(info.cardBgResId);
        if (!TextUtils.isEmpty(info.cardBgUrl)) {

            String cardBgUrl = info.cardBgUrl;

            // The dark URL is used only in dark theme and only when it is non-empty; otherwise the
            // light URL stays.
            if (Utils.isInDarkThemeMode(getContext()) && !TextUtils.isEmpty(info.cardDarkBgUrl)) {
                cardBgUrl = info.cardDarkBgUrl;
            }

            updateTelrinexCardBg(info, cardBgUrl, cardPreview);


        }

        // A non-empty title string wins over the resource id. setText with an invalid id throws,
        // so the failure is logged and the name keeps its previous text.
        if (TextUtils.isEmpty(info.cardTitle)) {
            try {
                cardName.setText(info.cardTitleResId);
            } catch (Exception e) {
                ZLog.d("SubscribeDialog", " cardTitle & cardTitleResId == null");
            }

        } else {
            cardName.setText(info.cardTitle);
        }

        // Same fallback rule for the summary: the string first, then the resource id, with a
        // failure only logged.
        if (TextUtils.isEmpty(info.cardDescription)) {
            try {
                cardSummary.setText(info.cardDescriptionResId);
            } catch (Exception e) {
                ZLog.d("SubscribeDialog", " cardTitle & cardDescriptionResId == null");
            }
        } else {
            cardSummary.setText(info.cardDescription);
        }
    }

    public void setSubscribeState(boolean runState) {
        this.mSubscribeState = runState;
    }


}
