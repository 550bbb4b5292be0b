/*
 * A feedback popup shown next to a news item's anchor view, offering "not interested" and, except
 * for AuthorFeedAdapter lists, "block author". showPopupWindow stores the clicked item and its
 * adapter position, places the popup below or above the anchor with an arrow pointing at it, and
 * dims the background. onClick then sends the feedback request, reports the click to analytics,
 * dismisses the popup, removes the item from the adapter and from stored news, and shows a toast.
 * For the "zs" entrance with a NewsFlowAdapter, dimming goes through the ZeroScreenView, which
 * must be supplied with setZeroScreenView before showing.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.adpter.AuthorFeedAdapter;
import com.bravotix.zeroscreen.adpter.NewsFlowAdapter;
import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.main.ZeroScreenView;
import com.bravotix.zeroscreen.util.FeedBackRequest;
import com.bravotix.zeroscreen.util.FeedsNewsUtil;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.core.utils.ScreenUtil;

import com.transsion.itel.launcher.R;
import framework.launcher.common.base.util.StorageChecker;
import app.systembar.ToastUtils;

public class FeedBackPopupWindow extends PopupWindow implements View.OnClickListener {
    public static final String TAG = "FeedBackPopupWindow";
    /**
     * Feedback type sent to analytics for the not-interested choice; FEED_BACK_TYPE_AUTHOR is sent
     * for blocking the author.
     */
    private String FEED_BACK_TYPE_INTEREST = "1";
    private String FEED_BACK_TYPE_AUTHOR = "2";
    private View mPopView;
    private RelativeLayout mNoInternetRL;
    private RelativeLayout mBlockAuthorRL;
    private Context mContext;
    private ZeroScreenView mZeroScreenView;

    private final String mEntrance;
    private final RecyclerView.Adapter mAdapter;
    private FeedBackRequest mFeedBackRequest;
    /**
     * Item and position are set only by showPopupWindow and read by onClick, so a click acts on
     * the item the popup was last shown for.
     */
    private ArticlesNewBean mFBClickDataBean;
    private int mPosition;
    private ImageView ivUp;
    private ImageView ivDown;

    public FeedBackPopupWindow(Context context, String statics_entrance, RecyclerView.Adapter adapter) {
        super(context);
        this.mContext = context;
        this.mEntrance = statics_entrance;
        this.mAdapter = adapter;

        initView();
        setPopupWindow();
        setListener();
    }

    private void initView() {
        mPopView = LayoutInflater.from(mContext).inflate(R.layout.zs_popwindow_feedback_layout, null);
        ivUp = mPopView.findViewById(R.id.iv_feed_up);
        ivDown = mPopView.findViewById(R.id.iv_feed_down);
        mNoInternetRL = mPopView.findViewById(R.id.rl_no_interest);
        mBlockAuthorRL = mPopView.findViewById(R.id.rl_block_author);
    }

    private void removeData() {
        // Only NewsFlowAdapter and AuthorFeedAdapter can remove a row here; any other adapter type
        // leaves the list unchanged.
        if (mAdapter == null) return;
        if (mAdapter instanceof NewsFlowAdapter) {
            ((NewsFlowAdapter) mAdapter).removeData(mPosition);
        } else if (mAdapter instanceof AuthorFeedAdapter) {
            ((AuthorFeedAdapter) mAdapter).removeData(mPosition);
        }
    }

    private void requestFeedsBack(String code) {
        // One FeedBackRequest is created lazily and reused for later feedback from this popup; no
        // result callback is passed.
        if (mFeedBackRequest == null) {
            mFeedBackRequest = new FeedBackRequest();
        }
        mFeedBackRequest.requestFeedBack(mFBClickDataBean, code, null);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        final boolean isNewsFlowAdapter = mAdapter instanceof NewsFlowAdapter;
        // Both choices follow the same order. They send the code to the server, report the type to
        // analytics, and dismiss, which restores the background. They then drop the row at
        // mPosition, delete the item from stored news and show a toast. They differ only in the
        // code, the type and the message.
        if (id == R.id.rl_no_interest) {
            requestFeedsBack("101002");
            ZSAthenaImpl.reportAthenaFeedBackClick(mContext, mFBClickDataBean.getSource(), mEntrance, mFBClickDataBean.getNewsId(), mPosition, FEED_BACK_TYPE_INTEREST, mFBClickDataBean.getContentProvider());
            dismiss();
            removeData();
            FeedsNewsUtil.deleteNews(mFBClickDataBean, isNewsFlowAdapter);
            ToastUtils.showShortToastRes(mContext, R.string.not_interest_toast_msg);
        } else if (id == R.id.rl_block_author) {
            requestFeedsBack("101001");
            ZSAthenaImpl.reportAthenaFeedBackClick(mContext, mFBClickDataBean.getSource(), mEntrance, mFBClickDataBean.getNewsId(), mPosition, FEED_BACK_TYPE_AUTHOR, mFBClickDataBean.getContentProvider());
            dismiss();
            removeData();
            FeedsNewsUtil.deleteNews(mFBClickDataBean, isNewsFlowAdapter);
            ToastUtils.showShortToastRes(mContext, R.string.shielding_author_toast_msg);
        }
    }

    private void setListener() {
        mNoInternetRL.setOnClickListener(this);
        mBlockAuthorRL.setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Mirrors the choice made in showPopupWindow so that the same dimming mechanism is
                // undone.
                if ("zs".equals(mEntrance) && mAdapter instanceof NewsFlowAdapter) {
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
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measuring up front gives showPopupWindow a content width and height to position with
        // before the popup has ever been laid out.
        mPopView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setOutsideTouchable(true);                        //设置能否点击弹窗外部
        this.setFocusable(true);                              // 设置能否获得焦点
        // Author feed lists get 10dp side margins and only the not-interested row; the
        // block-author row and its separator line are hidden.
        if (mAdapter instanceof AuthorFeedAdapter) {
            RelativeLayout rlFeedBack = mPopView.findViewById(R.id.rl_feed_back);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlFeedBack.getLayoutParams();
            layoutParams.leftMargin = ScreenUtil.dip2px(10);
            layoutParams.rightMargin = ScreenUtil.dip2px(10);
            rlFeedBack.setLayoutParams(layoutParams);
            mBlockAuthorRL.setVisibility(View.GONE);
            mPopView.findViewById(R.id.space_line).setVisibility(View.GONE);
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    public void setArrowLocation(ImageView arrow, int left, int anchorWidth) {
        final boolean isPad = StorageChecker.isPad(mContext);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) arrow.getLayoutParams();
        // In left-to-right layouts the right margin is the distance from the anchor centre to the
        // window's right edge. For example, window 1080, anchor left 1000 and width 40 give 1080 −
        // 1000 − 20 = 60, and tablets subtract another 4dp. In RTL the left margin is the anchor's
        // right edge minus 10dp, or 15dp on tablets.
        layoutParams.gravity = Gravity.END;
        if(StorageChecker.isRtl(mContext.getResources())){
            layoutParams.leftMargin = left+ anchorWidth - mContext
                    .getResources().getDimensionPixelOffset(isPad ? R.dimen.zs_dimen_15dp : R.dimen.zs_dimen_10dp);
        }else {
            layoutParams.rightMargin = isPad ? (ScreenUtil.getWinWidth() - left - anchorWidth / 2 - mContext
                    .getResources().getDimensionPixelOffset(R.dimen.zs_dimen_4dp)) : (ScreenUtil.getWinWidth() - left - anchorWidth / 2);
        }
        arrow.setLayoutParams(layoutParams);
    }

    public void setZeroScreenView(ZeroScreenView zeroScreenView) {
        this.mZeroScreenView = zeroScreenView;
    }

    public void showPopupWindow(View view, boolean isDown, int position, ArticlesNewBean FBClickDataBean) {
        this.mPosition = position;
        this.mFBClickDataBean = FBClickDataBean;
        int popWidth = mPopView.getMeasuredWidth();
        int popHeight = mPopView.getMeasuredHeight();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // isDown means the popup opens below the anchor, so the up arrow is shown; otherwise the
        // down arrow is shown.
        ivUp.setVisibility(isDown ? View.VISIBLE : View.GONE);
        ivDown.setVisibility(!isDown ? View.VISIBLE : View.GONE);
        setArrowLocation(isDown ? ivUp : ivDown, location[0], view.getWidth());
        // x centres the popup on the anchor; for example, anchor left 600, width 40 and popup
        // width 300 give 620 − 150 = 470. y is 20dp below the anchor's top when opening downward,
        // or popHeight plus 3dp above it otherwise.
        showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - popWidth / 2, isDown ? location[1] + ScreenUtil.dip2px(20) : location[1] - popHeight - ScreenUtil.dip2px(3));
        ZLog.d(TAG, "location[1]=" + location[1] + "popupHeight=" + popHeight + "v的高度=" + view.getHeight() + "location[0]=" + location[0] + "v的宽=" + view.getWidth());
        this.update();

        // mZeroScreenView must be set for this branch; any other entrance or adapter dims the
        // Activity window to 0.4 alpha instead.
        if ("zs".equals(mEntrance) && mAdapter instanceof NewsFlowAdapter) {
            mZeroScreenView.showFeedBackBg();
        } else {
            backgroundAlpha(0.4f);
        }
    }

}
