/*
 * Handles the HTTP reply to the discovery banner request. The body is read as text and parsed by
 * Gson into an EntryPushResult. On success the parsed result may be handed to the helper's
 * zeroDataLoader, and is then passed to PushHelperDiscovery.addDiscoveryToCache under position
 * type 8. On failure any registered loader is told loading failed, with a null result.
 */
package com.transsion.xlauncher.push;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.StringConvert;
import com.google.gson.Gson;
import com.transsion.xlauncher.push.bean.EntryPushResult;

import app.log.AppLog;
import app.launcher.common.LauncherUtils;

import okhttp3.Call;
import okhttp3.Response;

class BannerDataCallback extends AbsCallback {
    /**
     * When false, a successful result is only cached and the loader is not called; onError
     * notifies the loader whatever this flag holds.
     */
    final boolean notifyUi;
    final PushHelperDiscovery helper;

    BannerDataCallback(PushHelperDiscovery helper, boolean notifyUi) {
        this.helper = helper;
        this.notifyUi = notifyUi;
    }

    @Override
    public Object convertSuccess(Response response) throws Exception {
        String info = StringConvert.create().convertSuccess(response);
        AppLog.debug("PushHelper--PushHelperDiscovery.loadDiscoveryBannerGamesOnLine----》 convertSuccess()info.toString --》" + info);
        // The body has already been read fully into info, so closing the response here does not
        // cut off the text being parsed.
        response.close();
        // Gson returns null for an empty body, and that null reaches onSuccess, where both
        // branches check for it.
        return new Gson().fromJson(info, EntryPushResult.class);
    }

    @Override
    public void onSuccess(Object o, Call call, Response response) {
        EntryPushResult pushResult = (EntryPushResult) o;
        AppLog.debug("PushHelper--PushHelperDiscovery.loadDiscoveryBannerGamesOnLine----》--mZeroAZLoad  is --》" + this.helper.zeroDataLoader);
        if (notifyUi && this.helper.zeroDataLoader != null && pushResult != null) {
            AppLog.debug("PushHelper--PushHelperDiscovery.loadDiscoveryBannerGamesOnLine----》--onSuccess --> need notify BannerUI");
            this.helper.zeroDataLoader.onBannerDataLoaded(true, pushResult);
        }
        if (pushResult != null) {
            // The source type is 1 when the store app is available on the device and 2 otherwise,
            // and is passed to the cache with the result.
            int type = LauncherUtils.isStoreAppAvailable(this.helper.context) ? 1 : 2;
            // HotGameCallback passes 4 at this point instead of 8, so the two result sets are
            // cached under different position types.
            PushHelperDiscovery.addDiscoveryToCache(this.helper, 8, type, pushResult);
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e1) {
        super.onError(call, response, e1);
        AppLog.debug("PushHelper--PushHelperDiscovery.getDiscoveryBannerGames()--onError()e --》" + e1.getMessage());
        LauncherUtils.closeResponse(response);
        // The loader gets false with a null result, so its callback must accept null on failure.
        if (this.helper.zeroDataLoader != null) {
            this.helper.zeroDataLoader.onBannerDataLoaded(false, null);
        }

    }
}
