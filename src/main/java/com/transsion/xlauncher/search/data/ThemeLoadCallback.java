/*
 * Parses the theme-search reply into ThemeInfo items and hands them to the owner through
 * dispatchValue under code 10. A failed request dispatches null. A successful reply whose request
 * tag is a String dispatches a list. That list is empty when the body is blank, the status is not
 * 200 or parsing fails before any item; otherwise one extra type-1 item ends it. A reply without a
 * String tag dispatches nothing.
 */
package com.transsion.xlauncher.search.data;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.xlauncher.search.bean.ThemeInfo;

import app.util.CommonUtils;
import app.activeapp.ActiveAppUtil;

import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ThemeLoadCallback extends StringCallback {
    final SearchDataManager owner;

    ThemeLoadCallback(SearchDataManager searchDataManager) {
        this.owner = searchDataManager;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        CommonUtils.logWithException("searchThemes error=", e, "ThemeLoad->");
        this.owner.dispatchValue(10, null);
        ActiveAppUtil.closeResponse(response);
    }

    @Override
    public void onSuccess(String body, Call call, Response response) {
        Object tag;
        if (!(response == null || response.request() == null || (tag = response.request().tag()) == null || !(tag instanceof String))) {
            // The tag string is copied into every parsed item as its input string.
            String tag_ = (String) tag;
            //解析数据
            int i = SearchDataManager.DEFAULT_TYPE;
            ArrayList arrayList = new ArrayList();
            // A JSONException partway through keeps the items parsed before it, and they are still
            // dispatched.
            try {
                if (!TextUtils.isEmpty(body)) {
                    JSONObject jSONObject = new JSONObject(body);
                    if (jSONObject.getInt("status") == 200) {
                        JSONObject jSONObject2 = jSONObject.getJSONObject("data");
                        if (jSONObject2 != null) {
                            JSONArray jSONArray = jSONObject2.getJSONArray("list");
                            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                                JSONObject jSONObject3 = jSONArray.getJSONObject(i2);
                                if (jSONObject3 != null) {
                                    ThemeInfo themeInfo = new ThemeInfo(0);
                                    themeInfo.setInputStr(tag_);
                                    themeInfo.setThemeId(jSONObject3.optInt("id"));
                                    themeInfo.setUrl(jSONObject3.optString("thumbnailPath"));
                                    themeInfo.setName(jSONObject3.optString("name"));
                                    themeInfo.setPreviewUrl(jSONObject3.optString("author"));
                                    themeInfo.setDescription(jSONObject3.optString("description"));
                                    // The priority holds the download count, 0 when that field is
                                    // absent.
                                    themeInfo.setPriority(jSONObject3.optInt("downloadCount"));
                                    // The paid flag is set only for items whose isFree is 0 and
                                    // that carry a price. A price that reads as a number marks the
                                    // item paid; a non-numeric one, which optDouble returns as
                                    // NaN, marks it unpaid. Other items keep ThemeInfo's default.
                                    if (jSONObject3.has("isFree") && jSONObject3.optInt("isFree") == 0 && jSONObject3.has("price")) {
                                        if (!Double.valueOf(jSONObject3.optDouble("price")).isNaN()) {
                                            themeInfo.setPaid(true);
                                        } else {
                                            themeInfo.setPaid(false);
                                        }
                                    }
                                    arrayList.add(themeInfo);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("ThemeLoad->", "parser error = " + e);
            }
            //添加更多项
            if (!arrayList.isEmpty()) {
                arrayList.add(new ThemeInfo(1));
            }
            this.owner.dispatchValue(10, arrayList);
        }

    }
}
