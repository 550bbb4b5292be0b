/*
 * A full-screen language picker popup whose layout holds a two-column RecyclerView. Its
 * ChooseLanguageAdapter starts empty and is refilled from FeedsNewsUtil.createLanguageList on
 * every showPopupWindow. While the popup is shown, the area behind it is dimmed by the
 * ZeroScreenView's feedback background when isRealZeroScreen is true, or otherwise by setting the
 * host Activity window's alpha to 0.4. The dismiss listener undoes the same choice. The
 * constructor must run initView before setPopupWindow, because the latter builds the list on the
 * RecyclerView found there.
 */
package com.bravotix.zeroscreen.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.adpter.ChooseLanguageAdapter;
import com.bravotix.zeroscreen.main.ZeroScreenView;
import com.bravotix.zeroscreen.util.FeedsNewsUtil;

import com.transsion.itel.launcher.R;
import java.util.ArrayList;

public class ChooseLanguagePopupWindow extends PopupWindow implements View.OnClickListener {
    public static final String TAG = "ChooseLanguagePopupWindow";
    /**
     * Number of grid columns in the language list.
     */
    private static final int ONE_ROW_COUNT = 2;
    private View mPopView;
    private ZeroScreenView mZeroScreenView;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private ChooseLanguageAdapter mAdapter;

    public ChooseLanguagePopupWindow(Context context, ZeroScreenView zeroScreenView) {
        super(context);
        this.mContext = context;
        this.mZeroScreenView = zeroScreenView;

        initView();
        setPopupWindow();
        setListener();
    }

    private void initView() {
        mPopView = LayoutInflater.from(mContext).inflate(R.layout.zs_popwindow_choose_language_layout, null);
        mRecyclerView = mPopView.findViewById(R.id.choose_language_rv);
    }

    private void setLanguageView() {
        GridLayoutManager gridlayoutManager = new GridLayoutManager(mContext, ONE_ROW_COUNT);
        mRecyclerView.setLayoutManager(gridlayoutManager);
        mAdapter = new ChooseLanguageAdapter(mContext, new ArrayList<>(), mZeroScreenView);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onClick(View v) {
    }

    private void setListener() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mZeroScreenView.isRealZeroScreen()) {
                    mZeroScreenView.closeFeedBackBg();
                } else {
                    backgroundAlpha(1.0f);
                }
            }
        });
    }

    private void setPopupWindow() {
        this.setContentView(mPopView);       //设置View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); //设置宽高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches do not dismiss the popup and it takes no focus, while touches inside
        // still reach the list.
        this.setOutsideTouchable(false);                        //设置能否点击弹窗外部
        this.setFocusable(false);                              // 设置能否获得焦点
        this.setTouchable(true);
        setLanguageView();
    }

    public void backgroundAlpha(float bgAlpha) {
        // Only has an effect when the popup was created with an Activity context; any other
        // context leaves the window alpha unchanged.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    public void showPopupWindow() {
        // The list is rebuilt before each show, even when the popup is then not displayed because
        // the view has no window token.
        mAdapter.updateList(FeedsNewsUtil.createLanguageList());

        // showAtLocation needs a valid window token, so the popup is shown only while the
        // ZeroScreenView is attached to a window.
        if (mZeroScreenView != null && mZeroScreenView.getWindowToken() != null) {
            showAtLocation(mZeroScreenView.getView(), Gravity.CENTER,
                    0, 0);
            this.update();
            if (mZeroScreenView.isRealZeroScreen()) {
                mZeroScreenView.showFeedBackBg();
            } else {
                backgroundAlpha(0.4f);
            }
        }
    }
}
