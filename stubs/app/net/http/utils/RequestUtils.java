/*
 * Stand-in for the OkGo 2 HTTP library (not served): builds urls, headers and bodies of requests.
 */
package app.net.http.utils;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestUtils {

    /** A request builder carrying the headers. */
    public static Request.Builder generateRequestBuilder(HttpHeaders headers) {
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            builder.set(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().headers(builder.build());
    }

    /** The url with the parameters added to its query. */
    public static String createUrlFromParams(String url, Map<String, List<String>> params) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null || params.isEmpty()) {
            return url;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addQueryParameter(entry.getKey(), value);
            }
        }
        return builder.build().toString();
    }

    /** The parameters as a form body, or as a multipart form when isMultipart is set. */
    public static RequestBody generateRequestBody(HttpParams params, boolean isMultipart) {
        if (!isMultipart) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    builder.add(entry.getKey(), value);
                }
            }
            return builder.build();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addFormDataPart(entry.getKey(), value);
            }
        }
        return builder.build();
    }
}
