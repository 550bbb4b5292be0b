/*
 * Builds and starts the app's catalogue queries for themes, wallpapers, search words, resource
 * types, topics, DIY themes and video shows. Every query method follows one pattern: pick an
 * endpoint URL, create a request object, pass C a string derived from that URL, add paging, filter
 * and device parameters through w and y, then hand the request to g with a JsonCallback. Results
 * reach the caller only through the supplied DataListener. A response whose parsed status is 200
 * goes to onDescription as the raw JSON, and every other outcome goes to onTotal as an integer
 * code. The resolution read once in the constructor is shared by the theme, search and
 * wallpaper-list queries.
 */
package com.transsion.theme.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.c_2;
import com.lzy.okgo.request.f_2;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.HttpUtils;
import com.transsion.theme.json.JsonAnalysis;
import com.transsion.theme.videoshow.VideoShowUtils;

import net.http.client.AppHolder;
import net.http.client.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Instances keep only the resolution; every query builds its own request object and its own
 * anonymous callback.
 */
public class ServerManager {
    private static final String TAG = "ServerManager";
    // resolution
    private int resolution;

    /**
     * If context is null, resolution keeps its default 0, and that 0 is then sent by
     * queryThemesList, querySearchResourceList and queryWallpaperList.
     */
    public ServerManager(Context context) {
        if (context != null) {
            resolution = EnvironmentUtil.getResolution(context);
        }
    }

    /**
     * query theme list
     */
    public void queryThemesList(String cacheKey, int pageNum, int pageSize, String sort, String tags,
                                String type, int isFree, final DataListener listener) {
        final String url = HttpUtils.getThemeQueryUrl();
        BaseRequest request = new f_2(url);
        // The string given to C is the endpoint URL followed by cacheKey, so two calls with
        // different cacheKey values pass different strings.
        request.C(url + cacheKey);
        request.w("pageNum", pageNum);
        request.w("pageSize", pageSize);
        request.w("isFree", isFree);
        // Optional text filters are added only when non-empty. With sort=null and type="" neither
        // key appears, and tags is sent under the singular key "tag".
        if (!TextUtils.isEmpty(sort)) {
            request.y("sort", sort);
        }
        if (!TextUtils.isEmpty(type)) {
            request.y("type", type);
        }
        if (!TextUtils.isEmpty(tags)) {
            request.y("tag", tags);
        }
        request.w("brand", 3);
        request.w("resolution", resolution);
        request.y("model", EnvironmentUtil.getModel());

        // mcc is optional: a null or empty value from EnvironmentUtil.getMcc leaves the key out
        // rather than sending an empty value.
        String gpsMcc = EnvironmentUtil.getMcc();
        if (!TextUtils.isEmpty(gpsMcc)) {
            request.y("mcc", gpsMcc);
        }

        request.g(new JsonCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (DebugConfig.DEBUG) Log.d(TAG, "queryThemesList json=" + json);
                // A response can reach onSuccess and still carry a failing status in its JSON.
                // Only status 200 passes the raw JSON on; any other status is mapped by
                // HttpUtils.parseErrorCode before it reaches onTotal.
                int code = JsonAnalysis.parseStatus(json);
                if (code == 200) {
                    // listener is used without a null check, so passing null would throw a
                    // NullPointerException inside the callback rather than at the call site.
                    listener.onDescription(json);
                } else {
                    listener.onTotal(HttpUtils.parseErrorCode(code));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (DebugConfig.DEBUG) Log.e(TAG, "queryThemesList e=" + e);
                // On failure the code comes from HttpUtils.parseErrorResponse(response), not from
                // the exception e, which is only logged when DebugConfig.DEBUG is set.
                int errCode = HttpUtils.parseErrorResponse(response);
                listener.onTotal(errCode);
            }
        });

    }

    /**
     * query search resource list
     */
    public void querySearchResourceList(String keyword, String type, int pageNum, int pageSize,
                                        String cacheKey, final DataListener listener) {
        final String uri = HttpUtils.getSearchResourceUrl();
        // Unlike the theme query, this request comes from AppHolder.post, and resolution goes
        // through y as a string, so 1080 would be sent as "1080".
        BaseRequest request = AppHolder.post(uri);
        request.C(uri + cacheKey);
        request.y("resolution", "" + resolution);
        // resType and keyWord are added without an emptiness check, so a null or empty type or
        // keyword is passed to y as it is.
        request.y("resType", type);
        request.y("keyWord", keyword);
        request.w("pageNum", pageNum);
        request.w("pageSize", pageSize);
        request.y("model", EnvironmentUtil.getModel());

        String gpsMcc = EnvironmentUtil.getMcc();
        if (!TextUtils.isEmpty(gpsMcc)) {
            request.y("mcc", gpsMcc);
        }
        // isFree is fixed at 2 here instead of coming from a parameter as in queryThemesList.
        request.w("isFree", 2);
        request.w("brand", 3);

        request.g(new JsonCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (DebugConfig.DEBUG) Log.d(TAG, "querySearchResourceList onSuccess json=" + json);
                int result = JsonAnalysis.parseStatus(json);
                if (result == 200) {
                    listener.onDescription(json);
                } else {
                    listener.onTotal(HttpUtils.parseErrorCode(result));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (DebugConfig.DEBUG) Log.e(TAG, "querySearchResourceList e=" + e);
                int code = HttpUtils.parseErrorResponse(response);
                listener.onTotal(code);
            }
        });
    }

    /**
     * query wallpaper list
     */
    public void queryWallpaperList(String cacheKey, int pageNum, int pageSize, String sort, String
            type, String tags, int currentResourceId, final DataListener listener) {
        final String uri = HttpUtils.getSimilarResourceUrl();
        BaseRequest request = new c_2(uri);
        // Here cacheKey comes before the URL in the string given to C, the reverse of the order
        // used by the other queries.
        request.C(cacheKey + uri);
        request.w("pageNum", pageNum);
        request.w("pageSize", pageSize);
        // currentResourceId is always sent, even when it is 0.
        request.w("currentResourceId", currentResourceId);

        request.w("brand", 3);
        // The sort argument is sent under the key resType, not sort, and tags goes under "tags"
        // rather than the "tag" key used by queryThemesList.
        if (!TextUtils.isEmpty(sort)) {
            request.y("resType", sort);
        }
        if (!TextUtils.isEmpty(type)) {
            request.y("type", type);
        }
        if (!TextUtils.isEmpty(tags)) {
            request.y("tags", tags);
        }
        request.w("resolution", resolution);
        String mccCode = EnvironmentUtil.getMcc();
        if (!TextUtils.isEmpty(mccCode)) request.y("mcc", mccCode);
        String model = EnvironmentUtil.getModel();
        // model is guarded by an emptiness check here, whereas the theme and search queries add it
        // unconditionally.
        if (!TextUtils.isEmpty(model)) request.y("model", model);

        // The request is only logged when DebugConfig.DEBUG is set, so release builds skip this
        // call.
        if (DebugConfig.DEBUG) Log.d(TAG, "queryWallpaperList requestUrl=" + request.r());
        request.g(new JsonCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (DebugConfig.DEBUG) Log.d(TAG, "queryWallpaperList json=" + json);
                int result = JsonAnalysis.parseStatus(json);
                if (result == 200) {
                    listener.onDescription(json);
                } else {
                    listener.onTotal(HttpUtils.parseErrorCode(result));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (DebugConfig.DEBUG) Log.e(TAG, "queryWallpaperList e=" + e);
                int code = HttpUtils.parseErrorResponse(response);
                listener.onTotal(code);
            }
        });
    }

    /**
     * query wallpapers by type
     */
    public void queryWallpapersByType(String cacheKey, int pageNum, int pageSize, String sort,
                                      String tags, String type, final DataListener listener) {
        final String uri = HttpUtils.getWallpaperQueryUrl();

        // Only paging, sort, type and brand are added; no resolution, model or mcc goes with this
        // query.
        BaseRequest request = new f_2(uri);
        request.C(uri + cacheKey);
        request.w("pageNum", pageNum);
        request.w("pageSize", pageSize);
        if (!TextUtils.isEmpty(sort)) {
            request.y("sort", sort);
        }
        // type is checked only for null, so type="" still adds the key with an empty value, while
        // type=null leaves it out.
        if (type != null) { // type can be empty
            request.y("type", type);
        }
        request.w("brand", 3);
        request.g(new JsonCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                // The debug log text names queryWallpaperList, so log lines from the two wallpaper
                // queries look alike.
                if (DebugConfig.DEBUG) Log.d(TAG, "queryWallpaperList json=" + json);
                int localRet = JsonAnalysis.parseStatus(json);
                if (localRet == 200) {
                    listener.onDescription(json);
                } else {
                    listener.onTotal(HttpUtils.parseErrorCode(localRet));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (DebugConfig.DEBUG) Log.e(TAG, "queryWallpaperList e=" + e);
                int result = HttpUtils.parseErrorResponse(response);
                listener.onTotal(result);
            }
        });
    }

    /**
     * query single resource
     */
    public void querySingleResource(int id, String cacheKey, final DataListener listener) {
        if (DebugConfig.DEBUG) Log.d(TAG, "querySingleResource id=" + id);
        final String url = HttpUtils.getSingleResourceUrl();
        BaseRequest request = new c_2(url);
        // The string given to C is url plus cacheKey. id is not part of it unless the caller puts
        // it into cacheKey.
        request.C(url + cacheKey);
        // Only id and the optional mcc are sent; no paging, brand or resolution parameters apply
        // to a single-resource lookup.
        request.w("id", id);
        String mccCode = EnvironmentUtil.getMcc();
        if (!TextUtils.isEmpty(mccCode)) {
            request.y("mcc", mccCode);
        }
        request.g(new JsonCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (DebugConfig.DEBUG) Log.d(TAG, "querySingleResource json=" + json);
                int ret = JsonAnalysis.parseStatus(json);
                if (ret == 200) {
                    listener.onDescription(json);
                } else {
                    listener.onTotal(HttpUtils.parseErrorCode(ret));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (DebugConfig.DEBUG) Log.e(TAG, "querySingleResource e=" + e);
                int errorCode = HttpUtils.parseErrorResponse(response);
                listener.onTotal(errorCode);
            }
        });
    }

    /**
     * query hot search words
     */
    public void querySearchHotWords(String type, final DataListener listener) {
        final String url = HttpUtils.getSearchRankUrl();
        // Hot words come from a GET request made by AppHolder.get, not a POST.
        BaseRequest request = AppHolder.get(url);
        // C receives the bare URL, so this string is the same for every type value, even though
        // type is sent as a parameter.
        request.C(url);
        request.y("type", type);
        request.g(new JsonCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (DebugConfig.DEBUG) Log.d(TAG, "querySearchHotWords onSuccess json=" + json);
                int code = JsonAnalysis.parseStatus(json);
                if (code == 200) {
                    listener.onDescription(json);
                } else {
                    listener.onTotal(HttpUtils.parseErrorCode(code));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (DebugConfig.DEBUG) Log.e(TAG, "querySearchHotWords e=" + e);
                int errorCode = HttpUtils.parseErrorResponse(response);
                listener.onTotal(errorCode);
            }
        });
    }

    /**
     * query resource type list
     */
    public void queryResourceTypeList(String type, final DataListener listener) {
        final String url = HttpUtils.getTypeListUrl();
        BaseRequest request = AppHolder.get(url);
        // type is appended to the URL for C and also sent as typeOwner, so each type value yields
        // its own string.
        request.C(url + type);
        request.y("typeOwner", type);
        request.g(new JsonCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (DebugConfig.DEBUG) Log.d(TAG, "queryResourceTypeList onSuccess json=" + json);
                int code = JsonAnalysis.parseStatus(json);
                if (code == 200) {
                    listener.onDescription(json);
                } else {
                    listener.onTotal(HttpUtils.parseErrorCode(code));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (DebugConfig.DEBUG) Log.e(TAG, "queryResourceTypeList e=" + e);
                // The failure path is the same as in the other queries, written as a single call
                // that maps the response and passes the result on.
                listener.onTotal(HttpUtils.parseErrorResponse(response));
            }
        });
    }

    /**
     * query diy themes list
     */
    public void queryDiyThemesList(int pageNum, int pageSize, String sort, final DataListener
            listener) {
        final String url = HttpUtils.getUgcQueryUrl();
        BaseRequest request = new f_2(url);
        // C receives the bare URL, so the string does not change with pageNum, pageSize or sort.
        request.C(url);
        request.w("pageNum", pageNum);
        request.w("pageSize", pageSize);
        if (!TextUtils.isEmpty(sort)) {
            request.y("sort", sort);
        }
        // brand is sent, but unlike the theme query no resolution, model or mcc is added.
        request.w("brand", 3);
        request.g(new JsonCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (DebugConfig.DEBUG) Log.d(TAG, "queryDiyThemesList json=" + json);
                int result = JsonAnalysis.parseStatus(json);
                if (result == 200) {
                    listener.onDescription(json);
                } else {
                    listener.onTotal(HttpUtils.parseErrorCode(result));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (DebugConfig.DEBUG) Log.e(TAG, "queryDiyThemesList e=" + e);
                int code = HttpUtils.parseErrorResponse(response);
                listener.onTotal(code);
            }
        });
    }

    /**
     * report event
     */
    public void reportEvent(String url) {
        // Delegates to the AppHolder singleton's report method. It returns nothing and takes no
        // listener, so the caller gets no result.
        AppHolder.getInstance().report(url);
    }

    /**
     * query video show list
     */
    public void queryVideoShowList(int pageNum, int pageSize, String sort, final DataListener
            listener) {
        // The endpoint comes from VideoShowUtils rather than HttpUtils, and unlike the theme
        // queries no brand, resolution or mcc is added.
        final String uri = VideoShowUtils.getQueryUrl();
        BaseRequest request = new f_2(uri);
        // C receives the bare URL, so the string does not change with pageNum, pageSize or sort.
        request.C(uri);
        request.w("pageNum", pageNum);
        request.w("pageSize", pageSize);
        if (!TextUtils.isEmpty(sort)) {
            request.y("sort", sort);
        }
        request.g(new JsonCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (DebugConfig.DEBUG) Log.d(TAG, "queryVideoShowList json=" + json);
                int code = JsonAnalysis.parseStatus(json);
                if (code == 200) {
                    listener.onDescription(json);
                } else {
                    // Non-200 statuses skip HttpUtils.parseErrorCode and use a fixed mapping:
                    // status 2 becomes -2, and any other status, for example 500, becomes -4.
                    listener.onTotal(code == 2 ? -2 : -4);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (DebugConfig.DEBUG) Log.e(TAG, "queryVideoShowList e=" + e);
                // Failures still go through HttpUtils.parseErrorResponse, so the two paths can
                // yield codes from different mappings.
                int errCode = HttpUtils.parseErrorResponse(response);
                listener.onTotal(errCode);
            }
        });
    }

    /**
     * query Topic List
     */
    public void queryThemeTopicList(int resolution, String cacheKey, final DataListener listener) {
        // The resolution parameter shadows the field, so the value read in the constructor is not
        // used here and callers must supply it.
        final String uri = HttpUtils.getTopicQueryUrl();
        BaseRequest request = AppHolder.post(uri);

        request.C(uri + cacheKey);
        request.w("resolution", resolution);
        // The same literal version string is sent with every topic request.
        request.y("version", "3.4.00.11");
        // cacheKey does double duty: it is appended to the URL for C and also sent as type. For
        // example, cacheKey "theme" gives url+"theme" and type=theme.
        request.y("type", cacheKey);
        String mccCode = EnvironmentUtil.getMcc();
        if (!TextUtils.isEmpty(mccCode)) {
            request.y("mcc", mccCode);
        }

        request.g(new JsonCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (DebugConfig.DEBUG) Log.d(TAG, "ThemeTopicList onSuccess json=" + json);
                int code = JsonAnalysis.parseStatus(json);
                if (code == 200) {
                    listener.onDescription(json);
                } else {
                    listener.onTotal(HttpUtils.parseErrorCode(code));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (DebugConfig.DEBUG) Log.e(TAG, "queryResourceTypeList e=" + e);
                int errCode = HttpUtils.parseErrorResponse(response);
                listener.onTotal(errCode);
            }
        });
    }

    /**
     * query topic resource list
     */
    public void queryTopicResourceList(int resolution, int id, String cacheKey, final DataListener
            listener) {
        // This method also takes resolution as a parameter rather than using the field. resolution
        // and id become strings through + "", so id 42 is sent as "42".
        final String uri = HttpUtils.getTopicByIdUrl();
        BaseRequest request = AppHolder.post(uri);

        // Only cacheKey is appended to the URL for C. The id is sent as a parameter but is not
        // part of that string.
        request.C(uri + cacheKey);
        request.y("resolution", resolution + "");
        request.y("id", id + "");
        String mccCode = EnvironmentUtil.getMcc();
        // As in the other queries, mcc is left out when EnvironmentUtil.getMcc returns null or
        // empty.
        if (!TextUtils.isEmpty(mccCode)) {
            request.y("mcc", mccCode);
        }
        request.g(new JsonCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (DebugConfig.DEBUG) Log.d(TAG, "queryTopicResourceList onSuccess json=" + json);
                int code = JsonAnalysis.parseStatus(json);
                if (code == 200) {
                    listener.onDescription(json);
                } else {
                    listener.onTotal(HttpUtils.parseErrorCode(code));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (DebugConfig.DEBUG) Log.e(TAG, "queryResourceTypeList e=" + e);
                int errCode = HttpUtils.parseErrorResponse(response);
                listener.onTotal(errCode);
            }
        });
    }
}
