/*
 * Displays one third-party brand ad, an image with an optional name, inside a container view and
 * opens its link when tapped. The constructor reads the image URL, link and name from a
 * recommendation entry and inflates and sizes the ad layout. onUpdate(bean) refreshes those values
 * plus the open mode and GAID flag, then starts a Glide load. Only when the image is ready does
 * onUpdatedAfterImage run on the main thread, attaching the ad view to the container and setting
 * the click handler. A set of boolean flags records whether the ad is on screen, whether its slot
 * is visible and whether setAllianceShow was called; onEntry and destroy clear them.
 */
package com.bravotix.zeroscreen.bean;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.bravotix.zeroscreen.bean.recommend.RecommendResponse;
import com.bravotix.zeroscreen.holder.NewsCovidViewHolder;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.core.CoreUtil;
import com.transsion.itel.launcher.R;

public class ThirdBrandAdBean extends ArticlesNewBean {
    private static final String TAG = "XAds-ThirdBrandAdBean";

    //1.91:1
    private static final float IMAGE_W_H_SCALE = 1.91f;

    private static final int THIRD_AD_PRIORITY = 1;

    //0:用webview打开;1:用外部浏览器打;
    public static final int OPEN_WITH_WEBVIEW = 0;
    public static final int OPEN_WITH_EXPLORER = 1;

    private View mParent;
    private ImageView mImage;
    private FrameLayout mContainer;
    private TextView mNameView;
    private View mLine;

    private boolean mIsSendGaid;//是否上报gaid
    private int mOpenMode = -1;
    private String mImageUrl;
    private String mLinkUrl;//第三方广告跳转链接
    private String mName;

    /**
     * isAdShow means the ad view is attached and visible, and isAdPositionShow means the slot is
     * reported visible. isAdShowAnalytic is set once both hold, and isAllianceShown blocks
     * onUpdate(bean) from loading.
     */
    private boolean isAdShow = false;
    private boolean isAdPositionShow = false;
    private boolean isAdShowAnalytic = false;
    private boolean isAllianceShown = false;


    public static ThirdBrandAdBean newInstance(RecommendResponse.DataBean.RecommendationsBean bean){
        return new ThirdBrandAdBean(bean);
    }
    private ThirdBrandAdBean(RecommendResponse.DataBean.RecommendationsBean bean) {
        if (null != bean){
            mImageUrl = bean.getResourceUrl();
            mLinkUrl = bean.getLink();
            mName = bean.getName();
        }
        initView();
    }

    /**
     * Sets the flag at most once per reset, and only when the ad is displayed and its position is
     * visible. It is called from each place that can make either condition true.
     */
    private void analyticAdShow(){
        if (!isAdShowAnalytic && isAdShow && isAdPositionShow){
            isAdShowAnalytic = true;
        }
    }

    /**
     * Leaves isAdShow alone, since that tracks the attached view, not the per-entry state.
     */
    private void resetAdTag(){
        isAdPositionShow = false;
        isAdShowAnalytic = false;
        isAllianceShown = false;
    }

    public void onEntry(){
        resetAdTag();
    }

    //update after load image
    private void onUpdatedAfterImage() {
        if (null == mContainer || null == mParent){
            ZLog.d(TAG, "Third Ad not init after image loaded!!");
            return;
        }

        if (mParent.getParent() instanceof ViewGroup)
            ((ViewGroup) mParent.getParent()).removeView(mParent);

        // Stamps the display time, then installs the click handler before the view is shown.
        setUploadTime(System.currentTimeMillis());
        onAction();

        if (TextUtils.isEmpty(mName)) {
            mNameView.setVisibility(View.INVISIBLE);
        } else {
            mNameView.setText(mName);
            mNameView.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer.addView(mParent,layoutParams);
        mContainer.setVisibility(View.VISIBLE);
        mLine.setVisibility(View.GONE);
        isAdShow = true;

        analyticAdShow();
    }

    /**
     * Clears isAdShow so a later onUpdate(bean) is no longer skipped for an already-shown ad.
     */
    private void releaseView(){
        isAdShow = false;
        if (null != mContainer){
            if (mContainer.getChildCount() > 0)
                mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only one branch runs, in this priority: clearViews drops the view references, else clearData
     * empties the ad data, else refresh reloads. With all three false, only the flags are reset
     * and the divider hidden.
     */
    public void destroy(boolean clearViews,boolean refresh,boolean clearData){
        resetAdTag();
        if (null != mLine)
            mLine.setVisibility(View.GONE);
        if (clearViews){
            releaseView();
            mParent = null;
            mImage = null;
            mContainer = null;
            mLine = null;
        } else if (clearData){
            releaseView();
            mImageUrl = null;
            mLinkUrl = null;
            mName = null;
        } else if (refresh){
            // Reloads without forcing, so an ad already attached and visible only has its name and
            // image refreshed.
            onUpdate(false);
        }
    }

    /**
     * Needs the views and a non-empty image URL; otherwise it logs and marks the ad as not shown.
     * reUpdate forces the full reload even when the ad is already on screen.
     */
    private void onUpdate(boolean reUpdate){
        if (null != mParent && null != mContainer && !TextUtils.isEmpty(mImageUrl)){
            if (mParent.getParent() == mContainer && mContainer.getChildCount() > 0
                    && mContainer.getVisibility() == View.VISIBLE && !reUpdate){
                isAdShow = true;
                ZLog.d(TAG, "Third has shown!!");
                if (TextUtils.isEmpty(mName)) {
                    mNameView.setVisibility(View.INVISIBLE);
                } else {
                    mNameView.setText(mName);
                    mNameView.setVisibility(View.VISIBLE);
                }
                try {
                    // Reloads into the existing view; the URL is the cache signature, so the same
                    // URL reuses Glide's cached image. Exceptions are swallowed.
                    Glide.with(mImage.getContext()).load(mImageUrl).signature(new ObjectKey(mImageUrl))
                            .centerCrop().into(mImage);
                } catch (Exception e) {
                }
                analyticAdShow();
                return;
            }

            // The container is emptied before the load, so nothing is shown until onResourceReady
            // attaches the new view.
            mContainer.removeAllViews();
            try {
                Glide.with(mImage.getContext()).load(mImageUrl)
                        .signature(new ObjectKey(mImageUrl)).centerCrop().listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        ZLog.d(TAG, "Third Ad image load fail!!");
                        // Returning false in both callbacks lets Glide still set the result on
                        // mImage itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Glide may call back off the main thread, and view changes must run on
                        // it.
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                onUpdatedAfterImage();
                            }
                        });
                        return false;
                    }
                }).into(mImage);
            } catch (Exception e){
            }
            return;
        }
        isAdShow = false;
        ZLog.d(TAG, "Third Ad not init!!");
    }

    public void onUpdate(RecommendResponse.DataBean.RecommendationsBean bean){
        if (null == bean)
            return;
        String imageUrl = bean.getResourceUrl();
        // A changed image URL forces a full reload, for example an old "a.jpg" and new "b.jpg"
        // gives reUpdate true. Equal URLs, or both null, give false.
        boolean reUpdate = !TextUtils.equals(mImageUrl,imageUrl);
        ZLog.d(TAG, "oldImageUrl: " + mImageUrl + ", newImageUrl: " + imageUrl + ", reUpdate: " + reUpdate);
        mImageUrl = imageUrl;
        mLinkUrl = bean.getLink();
        mName = bean.getName();
        mIsSendGaid = TextUtils.equals(bean.getIsSendGaid(),"1");
        mOpenMode = bean.getOpenMode();
        // The new values are kept even when loading is skipped, so a later refresh uses them.
        if (isAllianceShown || isAdShow)
            return;
        onUpdate(reUpdate);
    }


    /**
     * True only when the ad view is actually attached to a visible, non-empty container; this does
     * not depend on the isAdShow flag.
     */
    public boolean isAdShowing(){
        return null != mContainer && null != mParent && mContainer.getChildCount() > 0
                && mContainer.getVisibility() == View.VISIBLE && mContainer == mParent.getParent();
    }

    /**
     * Whatever the argument, afterwards isAllianceShown is true and isAdShow false. onUpdate(bean)
     * then skips loading until onEntry or destroy resets the flag; true also clears and hides the
     * container.
     */
    public void setAllianceShow(boolean allianceShow){
        if (null != mContainer){
            if (allianceShow){
                if (mContainer.getChildCount() > 0)
                    mContainer.removeAllViews();
                mContainer.setVisibility(View.GONE);
            }
        }
        isAllianceShown = true;
        isAdShow = false;
    }

    /**
     * Records slot visibility and may mark the show as counted if the ad is already displayed.
     */
    public void brandPositionShow(boolean isShow){
        isAdPositionShow = isShow;
        analyticAdShow();
    }

    /**
     * Without CoreUtil set up, no view is inflated and later updates log that the ad is not
     * initialised.
     */
    private void initView() {
        if (!CoreUtil.isInit())
            return;
        LayoutInflater inflater = (LayoutInflater) CoreUtil.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mParent = inflater.inflate(R.layout.brand_third_ads_image_big_container, null);
        mImage = mParent.findViewById(R.id.ad_image);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        TextView title = mParent.findViewById(R.id.ad_title);
        mNameView = mParent.findViewById(R.id.ad_name);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getResources().getDimension(R.dimen.sp_18));
        title.setTextColor(title.getResources().getColor(R.color.os_text_primary_color));
        mNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getResources().getDimension(R.dimen.sp_15));
        mNameView.setTextColor(mNameView.getResources().getColor(R.color.os_text_tertiary_color));

        ViewGroup.LayoutParams imageP = mImage.getLayoutParams();

        DisplayMetrics resources = CoreUtil.getContext().getResources().getDisplayMetrics();
        int imagePadding = Utils.getSidePadding(CoreUtil.getContext())*2;
        int container_padding = mParent.getContext().getResources().getDimensionPixelSize(R.dimen.pn_dimen_14dp)*2;
        // Image width is screen width minus both side paddings and both 14dp container paddings;
        // for example 1080 - 48 - 84 = 948 px.
        int imageWith = resources.widthPixels - imagePadding - container_padding;
        imageP.width = imageWith;
        imageP.height = (int) (imageWith/IMAGE_W_H_SCALE);
    }

    /**
     * Assigned each time the image loads, so the handler reads the link, name, mode and GAID flag
     * current at click time.
     */
    private void onAction(){
        mParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mLinkUrl)) {
                    try {
                        String url;
                        if (mIsSendGaid)
                            url = NewsCovidViewHolder.handleUrl(mLinkUrl);
                        else
                            url = mLinkUrl;
                        ZLog.d(TAG, "click url: " + url);
                        Context context = mParent.getContext();
                        if (mOpenMode == OPEN_WITH_WEBVIEW)
                            Utils.startWebViewActivity(url,"recommend",mName);
                        else {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // Needed because startActivity is called from the view's context,
                            // which may not be an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
}
