package adx.loader.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cloud.hisavana.sdk.common.tracking.DownUpPointBean;
import com.cloud.hisavana.sdk.common.util.HisavanaLogger;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import app.ad.image.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens what an ad points to, and turns ad data into displayable items.
 */
public class AdHelper {

    /**
     * Opens the address in the app that handles it; false when it is empty or nothing handles it.
     */
    public static boolean openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            HisavanaLogger.getInstance().error("no app opens " + url);
            return false;
        }
    }

    /**
     * A click opens the ad's deep link, or else its click address.
     */
    public static boolean handleClick(Context context, AdsDTO ad, DownUpPointBean pointBean) {
        HisavanaLogger.getInstance().debug("ssp", "click ad " + ad.getId()
                + (pointBean == null ? "" : " at " + pointBean.getUpX() + "," + pointBean.getUpY()));
        if (openUrl(context, ad.getDeepLinkUrl())) {
            return true;
        }
        return openUrl(context, ad.getClickUrl());
    }

    /**
     * One item per ad, with its texts, ids and price; images are set once they are loaded.
     */
    public static List<AdItem> toAdItems(List<AdsDTO> ads) {
        List<AdItem> items = new ArrayList<>();
        for (AdsDTO ad : ads) {
            if (ad == null) {
                continue;
            }
            AdItem item = new AdItem();
            item.ads = ad;
            item.adId = String.valueOf(ad.getId());
            item.requestId = ad.getRid();
            item.setPrice(ad.getFirstPrice());
            if (ad.getNativeObject() != null) {
                item.setTitle(ad.getNativeObject().getTitleTxt());
                item.setDescription(ad.getNativeObject().getDescriptionTxt());
            }
            items.add(item);
        }
        return items;
    }
}
