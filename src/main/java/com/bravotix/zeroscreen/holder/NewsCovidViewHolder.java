/*
 * Shows a single promotional image card and opens its link when tapped. bindValues copies the
 * click URL, open mode, promotion name and need-params flag from the bean's CovidNewsBean into
 * fields. It also loads the image with center crop and 8dp rounded corners. onClick reads those
 * fields: it reports the click, signs the URL with handleUrl when asked, and opens it in the
 * in-app web view or the browser.
 */
package com.bravotix.zeroscreen.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.bean.CovidNewsBean;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.data_report.ZSDataReportAnalytics;
import com.bravotix.zeroscreen.glide.RoundedCornersTransformation;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;

import app.launcher.common.LauncherUtils;
import app.systembar.DeviceUtils;

/**
 *  novel coronavirus news holder
 */
public class NewsCovidViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ImageView mIv_covid;
    private boolean mIsNeedClickParams;
    private String mPromotionName;
    private int mOpenMode = -1;
    private String mClickUrl;
    private static final String SHA1_KEY = "YOUR_SHA1_KEY";

    public NewsCovidViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        mIv_covid = itemView.findViewById(R.id.iv_covid);
    }

    /**
     * Appends the key, platform, gid and st parameters with '&', so the URL must already have a
     * query string. The key is sha1Hex of SHA1_KEY, the GAID and the timestamp st, and st is sent
     * as well so the receiver can compute the same hash. If hashing throws, the URL itself is sent
     * as the key.
     */
    public static String handleUrl(String url) {
        long st = System.currentTimeMillis();
        String key = null;
        try {
            String tmp = SHA1_KEY + DeviceUtils.getGaid() + st;
            key = LauncherUtils.sha1Hex(tmp);
        } catch (Exception e) {
            e.printStackTrace();
            key = url;
        }
        return url + "&key=" + key + "&platform=launcher&gid=" + DeviceUtils.getGaid() + "&st=" + st;
    }

    private void loadImage(ImageView imageView, String imageUrl, int createPosition) {
        // An empty URL hides the image but keeps its space in the layout.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            ZLog.d("NewsCardViewItem", "position: " + createPosition);
            imageView.setVisibility(View.VISIBLE);
            try {
                Glide.with(imageView.getContext())
                        .load(imageUrl)
                        .transform(new CenterCrop(), new RoundedCornersTransformation(itemView.getContext(),itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_8), 0))
                        .placeholder(R.drawable.zs_shape_roundcorner_default)
                        .error(R.drawable.zs_shape_roundcorner_default)
                        .into(imageView);
            } catch (Exception e) {
            }
        }
    }

    public void bindValues(ArticlesNewBean articlesNewBean, final int createPosition) {
        CovidNewsBean item = articlesNewBean.getCovidNewsBean();
        // Without a CovidNewsBean the fields keep the values from the previous bind, since a
        // recycled holder is not cleared.
        if (item != null) {
            mClickUrl = item.getClickUrl();
            mIsNeedClickParams = item.isNeedClickParams();
            mOpenMode = item.getOpenMode();
            mPromotionName = item.getPromotionName();
            loadImage(mIv_covid, item.getImageUrl(), createPosition);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            Context context = v.getContext();

            // Both click reports are sent before the URL check, so taps on a card without a link
            // are counted too.
            ZSDataReportAnalytics.postEvent("MZSNtcClick");
            ZSAthenaImpl.reportAthenaNtcClick(context);

            if (TextUtils.isEmpty(mClickUrl)) return;
            String url = mIsNeedClickParams ? handleUrl(mClickUrl) : mClickUrl;
            ZLog.d("NewsCovidViewHolder", "click url: " + url);
            // Open mode 0 uses the in-app web view; any other value, including the initial -1,
            // opens the browser.
            if (mOpenMode == 0) {
                Utils.startWebViewActivity(url, "banner", mPromotionName);
            } else {
                Utils.startBrowserFirstChrome(context, url);
            }
        } catch (Exception e) {
            Log.e("ZeroScreenTAG", "Exception: " + e);
        }
    }
}
