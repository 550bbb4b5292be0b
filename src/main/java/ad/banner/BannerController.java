package ad.banner;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.util.ImageCacheUtil;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import app.ad.image.CachedImage;

import java.util.Collections;

/**
 * Loads the image of the banner's ad, then reports the load; shows the banner with that image.
 */
class BannerController {
    private final BannerAdView view;
    private CachedImage image;

    BannerController(BannerAdView view) {
        this.view = view;
    }

    /**
     * The banner image, or else the first main image of the ad. A load without an image, or whose
     * image cannot be read, ends in an error.
     */
    void load() {
        final AdsDTO ad = view.getAdBean();
        String url = ad.getAdImgUrl();
        if (TextUtils.isEmpty(url) && ad.getNativeObject() != null
                && ad.getNativeObject().getMainImages() != null
                && !ad.getNativeObject().getMainImages().isEmpty()) {
            url = ad.getNativeObject().getMainImages().get(0).getUrl();
        }
        final String imageUrl = url;
        ImageCacheUtil.preloadImages(Collections.singletonList(imageUrl), ad, 2, new ImageCacheUtil.ImageCacheCallback() {
            @Override
            public void onSuccess(byte[] bytes) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    onError(new TaErrorCode(ImageCacheUtil.ERROR_IMAGE_LOAD, "not an image: " + imageUrl));
                    return;
                }
                if (ad != view.getAdBean()) {
                    return;
                }
                image = new CachedImage(new BitmapDrawable(Resources.getSystem(), bitmap), imageUrl);
                image.setCacheKey(imageUrl);
                image.setLoaded(true);
                ad.setImageIsDownload(true);
                view.getListener().onAdLoaded();
            }

            @Override
            public void onError(TaErrorCode code) {
                if (ad == view.getAdBean()) {
                    view.getListener().onError(code);
                }
            }
        });
    }

    void show() {
        view.renderBanner(image);
    }
}
