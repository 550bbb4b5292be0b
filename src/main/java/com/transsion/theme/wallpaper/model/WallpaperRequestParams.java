/*
 * Supplies the parameters for wallpaper detail requests. A null set is replaced by a new one
 * holding the account's open id as userId, and a non-null set is returned unchanged with no userId
 * added.
 */
package com.transsion.theme.wallpaper.model;

import com.lzy.okgo.model.HttpParams;
import com.transsion.xaccounter.AccountProvider;

public class WallpaperRequestParams {

    public HttpParams ensureUserParams(HttpParams wpDetailReqParams) {
        if (wpDetailReqParams == null) {
            wpDetailReqParams = new HttpParams();
            wpDetailReqParams.put("userId", AccountProvider.getAccount().getProfile().accountOpenId, new boolean[0]);
        }
        return wpDetailReqParams;
    }
}
