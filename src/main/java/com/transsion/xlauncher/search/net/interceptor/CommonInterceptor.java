/*
 * Rewrites each request passing through this OkHttp interceptor so that it targets a resolved host
 * and, for the news domain, carries shared form fields. intercept reads an optional domain key
 * from the annotation on the method in the Retrofit Invocation tag. rebuildRequest then sends POST
 * and GET requests to their own rebuilders. Both rebuilders start with rebuildUrl, which swaps the
 * placeholder base for a resolved realm or returns a full annotated URL. When rebuildUrl yields
 * null the request goes on unchanged, and methods other than POST and GET are never altered.
 */
package com.transsion.xlauncher.search.net.interceptor;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.transsion.xlauncher.search.config.NewsParams;

import shared.core.search.module.base.net.annotation.DomainKeyAnnotation;
import shared.core.search.module.base.net.annotation.RealmKeyAnnotation;
import shared.core.search.module.base.net.annotation.UrlAnnotation;

import java.io.IOException;

import app.config.DomainConfig;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;

import retrofit2.Invocation;

@Keep
public class CommonInterceptor implements Interceptor {

    /**
     * The domain key is read before rebuilding because it picks the realm used for the URL and
     * decides whether news parameters are appended to a form body.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String domainKey = obtainDomainNameFromHeaders(request);
        request = rebuildRequest(request, domainKey);
        return chain.proceed(request);
    }

    /**
     * Method names are compared case-sensitively, so only the exact strings POST and GET are
     * rewritten; every other method passes through as it is.
     */
    private Request rebuildRequest(Request request, String domainKey) {
        String method = request.method();
        if (method.equals("POST")) {
            return rebuildPostRequest(request, domainKey);
        } else if (method.equals("GET")) {
            return rebuildGetRequest(request, domainKey);
        } else {
            return request;
        }
    }

    /**
     * The original request is returned untouched when no URL could be resolved, so the body is
     * only rewritten when the host is replaced too.
     */
    private Request rebuildPostRequest(Request request, String domainKey) {
        HttpUrl url = rebuildUrl(request, domainKey);
        if (url == null) {
            return request;
        }
        RequestBody requestBody = request.body();
        // Form fields are copied one by one into a fresh builder, which is what lets fields be
        // dropped and the news parameters be appended.
        if (requestBody instanceof FormBody) {
            FormBody.Builder builder = new FormBody.Builder();
            FormBody formBody = (FormBody)requestBody;
            int size = formBody.size();
            for (int i = 0; i < size; i++) {
                // A field named exactly None is left out; the other name-value pairs keep their
                // original order.
                if (!formBody.name(i).equals("None")) {
                    builder.add(formBody.name(i), formBody.value(i));
                }
            }
            // Only the key domain_news adds extra fields; any other key, or none, leaves the
            // copied fields as they are.
            if (domainKey != null) {
                switch (domainKey) {
                    case "domain_news":
                        addNewsCommonParams(builder);
                        break;
                }
            }
            requestBody = builder.build();
        } else {
            JSONObject jsonRoot;
            try {
                String oldParamJson;
                // A declared length of zero becomes the empty object {}, while an unknown length
                // of -1 still goes through parsing.
                if (request.body().contentLength() == 0) {
                    jsonRoot = new JSONObject();
                } else {
                    oldParamJson = getParamContent(request.body());
                    jsonRoot = new JSONObject(oldParamJson);
                }
                // The body is re-serialized with its original content type, so a payload that is
                // not a JSON object makes the JSONObject constructor throw and ends up in the
                // catch below.
                requestBody = RequestBody.create(jsonRoot.toString(), request.body().contentType());
            } catch (Exception e) {
                requestBody = request.body();
                e.printStackTrace();
            }
        }

        return request.newBuilder()
            .url(url)
            .method(request.method(), requestBody)
            .build();
    }

    private Request rebuildGetRequest(Request request, String domainKey) {
        HttpUrl url = rebuildUrl(request, domainKey);
        if (url == null) {
            return request;
        }
        return request.newBuilder().url(url).build();
    }

    /**
     * Writes the whole body into an in-memory okio Buffer and decodes it as UTF-8.
     */
    private String getParamContent(RequestBody requestBody) throws IOException {
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        return buffer.readUtf8();
    }

    /**
     * Lookup order: an annotated domain key goes through DomainConfig. Without one, a realm-key
     * annotation supplies the realm. Only when that annotation is absent does a full-URL
     * annotation replace the URL outright. Any exception gives null.
     */
    private HttpUrl rebuildUrl(Request request, String domainKey) {
        try {
            HttpUrl oldUrl = request.url();
            String realm = "";
            if (TextUtils.isEmpty(domainKey)) {
                Invocation invocation = request.tag(Invocation.class);
                if (invocation != null) {
                    RealmKeyAnnotation realmKeyAnnotation = invocation.method().getAnnotation(RealmKeyAnnotation.class);
                    if (realmKeyAnnotation != null) {//带有域名key注解的接口
                        // An empty realm key leaves realm empty, so null is returned and the URL
                        // annotation is never consulted.
                        if (!TextUtils.isEmpty(realmKeyAnnotation.realmKey())) {
                            realm = realmKeyAnnotation.realmKey();
                        }
                    } else {//完整url的接口
                        UrlAnnotation urlAnnotation = invocation.method().getAnnotation(UrlAnnotation.class);
                        if (urlAnnotation != null && !TextUtils.isEmpty(urlAnnotation.url())) {
                            return HttpUrl.parse(urlAnnotation.url());
                        }
                    }
                }
            } else {
                realm = DomainConfig.getDomain(domainKey);
            }
            if (TextUtils.isEmpty(realm)) {
                return null;
            }
            // the placeholder base url of the service is swapped for the resolved realm
            String oldRealm = "https://www.placeholder.example";
            // Only the base prefix is replaced, so the path and query survive: the placeholder
            // base followed by /list?page=2 becomes the realm followed by /list?page=2. A URL
            // without the placeholder is parsed back unchanged.
            String newUrl = oldUrl.toString().replace(oldRealm, realm);
            return HttpUrl.parse(newUrl);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when there is no Invocation tag, no annotation, or an empty key, which sends
     * rebuildUrl to the annotation lookup.
     */
    private String obtainDomainNameFromHeaders(Request request) {
        try {
            Invocation invocation = request.tag(Invocation.class);
            if (invocation == null) {
                return null;
            } else {
                DomainKeyAnnotation header = invocation.method().getAnnotation(DomainKeyAnnotation.class);
                if (header == null || TextUtils.isEmpty(header.domainKey())) {
                    return null;
                }
                return header.domainKey();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void addNewsCommonParams(FormBody.Builder builder) {
        builder.add("gaid", Utils.getGAID());
        builder.add("packageName", NewsParams.packageName);
        builder.add("projectName", NewsParams.projectName);
        builder.add("weight", "" + Utils.getChannel());
        // An empty country code is sent as 000.
        builder.add("country", TextUtils.isEmpty(Utils.getCountryCode()) ? "000" : Utils.getCountryCode());
        builder.add("lang", Utils.getLanguage());
        builder.add("brand", NewsParams.brand);
        builder.add("model", NewsParams.model);
        builder.add("version", NewsParams.version);
        builder.add("zeroscreenVersion", NewsParams.zeroscreenVersion);
        builder.add("insiderVersion", NewsParams.insiderVersion);
        // The stored push id defaults to -1, so the field reads -1 when nothing was saved.
        builder.add("pushId", "" + ZsSpUtil.getInt("configPushId_version01", -1));
    }
}
