/*
 * Lazily created singleton HTTP client for the account service. It picks a base URL from the
 * environment value, resolves it through GslbSdk, and sends GET and POST requests with
 * HttpURLConnection. requestAsync queues work on a shared executor and reports through a
 * ResultCallback, while doGet and doPost block and are also called by the task classes. Both
 * request methods share one lazily built SSL socket factory and return the body on 200. A 301–303
 * redirect becomes a code/state JSON or an error, and any other status becomes a
 * PalmServerException, using the JSON error body when present.
 */
package palm.client.net;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.gslb.GslbSdk;
import com.transsion.palmsdk.exception.PalmServerException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

import palm.client.log.ExecutorHolder;
import palm.client.log.PalmLog;
import push.gateway.PushHttpUtil;

public class PalmHttpClient {
    /**
     * Created by getInstance, which checks again under the class lock so that concurrent first
     * calls construct only one instance.
     */
    public static PalmHttpClient instance;
    /**
     * Copied once at construction from PushHttpUtil.maxRetries; getBaseUrl uses it to choose the
     * host.
     */
    public final int environment = PushHttpUtil.maxRetries;
    /**
     * Shared by all requests; it stays null until an SSL context is created, and creation is tried
     * again on each HTTPS request while it is null.
     */
    public static SSLSocketFactory sslSocketFactory;

    public static PalmHttpClient getInstance() {
        if (instance == null) {
            synchronized (PalmHttpClient.class) {
                if (instance == null) {
                    instance = new PalmHttpClient();
                }
            }
        }
        return instance;
    }

    public String getBaseUrl() {
        // Values 1, 2 and 3 each select their own host; any other value, including 0, falls
        // through to the last, default host.
        String url = environment == 1 ? "https://dev-account.service.example" : environment == 2 ? "https://test-account.service.example" : environment == 3 ? "https://pre-account.service.example" : "https://account.service.example";
        // The result of GslbSdk.getDomain, not the literal, is the base that every path is
        // appended to.
        return GslbSdk.getDomain(url, true);

    }

    /**
     * Returns at once; the request and both callback methods run on ExecutorHolder's executor
     * thread, not the caller's.
     */
    public void requestAsync(String path, Map<String, String> headers, Map<String, Object> formdata, ResultCallback<String> callback) {
        ExecutorHolder holder = ExecutorHolder.getInstance();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    String apiUrl = getBaseUrl() + path;
                    // A null or empty form selects GET with no query; any form entry switches to
                    // POST with the entries as the body.
                    if (formdata == null || formdata.size() == 0) {
                        result = doGet(PalmHttpClient.this, apiUrl, headers, null);
                    } else {
                        result = doPost(apiUrl, headers, formdata);
                    }
                    callback.onSuccess(result);
                } catch (Exception e) {
                    // PalmServerException keeps the server's code and message; any other
                    // exception, including one thrown by onSuccess, is reported as 40103 with its
                    // message.
                    if (e instanceof PalmServerException) {
                        PalmServerException exception = (PalmServerException) e;
                        callback.onFailure(exception.errorCode, exception.errorMessage);
                    } else {
                        callback.onFailure(40103, e.getMessage());
                    }
                }
            }
        };
        holder.executor.execute(runnable);
    }

    /**
     * Blocking call that does network I/O on the calling thread, so on Android it must run off the
     * main thread, as requestAsync arranges.
     */
    public final String doPost(String urlString, Map<String, String> headers, Map<String, Object> params) throws Exception {
        HttpURLConnection urlConnection = null;
        String responseString;
        try {
            PalmLog.logger.d("doPost url = " + urlString);
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection instanceof HttpsURLConnection) {
                // If createSslContext yields null, the field stays null and the next HTTPS request
                // tries again.
                if (sslSocketFactory == null) {
                    SSLContext sslContext = ClockLaunchListener.createSslContext();
                    if (sslContext != null) {
                        sslSocketFactory = sslContext.getSocketFactory();
                    }
                }
                // The factory and the ClockLaunchListener hostname verifier are installed only
                // together, and only when a factory exists; otherwise the connection keeps its
                // defaults.
                if (sslSocketFactory != null) {
                    ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslSocketFactory);
                    ((HttpsURLConnection) urlConnection).setHostnameVerifier(ClockLaunchListener.CardTrackingStub);
                }
            }

            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("accept", "*/*");
            // Redirects are not followed, so the 3xx Location header can be read below for an
            // authorization code.
            urlConnection.setInstanceFollowRedirects(false);
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // Entries with an empty or null key or value are skipped; the others are set
                    // after the two defaults, so they can replace them.
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
            urlConnection.setRequestMethod("POST");
            // Both timeouts are 30000 ms; a timeout surfaces as an exception that is logged and
            // rethrown.
            urlConnection.setReadTimeout(30000);
            urlConnection.setConnectTimeout(30000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            StringBuilder postBuilder = new StringBuilder();
            // The body joins key=value pairs with & in the map's iteration order, without URL
            // encoding; for example {a=1, b=x} gives "a=1&b=x". A null map sends an empty body.
            if (params != null) {
                Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    if (postBuilder.length() == 0) {
                        postBuilder.append(entry.getKey()).append("=").append(entry.getValue());
                    } else {
                        postBuilder.append("&").append(entry.getKey()).append("=").append(entry.getValue());
                    }
                }
            }
            PalmLog.logger.d("doPost formData = " + postBuilder.toString());
            PrintWriter printWriter = new PrintWriter(urlConnection.getOutputStream());
            printWriter.write(postBuilder.toString());
            printWriter.flush();
            printWriter.close();

            // getResponseCode sends the request and blocks until the status line arrives.
            int responseCode = urlConnection.getResponseCode();
            PalmLog.logger.d("doPost responseCode = " + responseCode);
            // Only 200 counts as success; every other status, other 2xx codes included, falls
            // through to the branches below.
            if (responseCode == 200) {
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined without separators, so newlines in the body are dropped.
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                bufferedReader.close();
                inputStream.close();
                responseString = sb.toString();
                return responseString;
            }

            String errorMessage = "unknown server error";
            // The Location query is decoded. When a code is present the result is JSON, so
            // ?code=abc&state=s1 returns {"code":"abc","state":"s1"}; an absent state is left out,
            // because JSONObject.put with null removes the key. Without a code, errorCode is used
            // when it starts with 400, otherwise 40104 is used, with error_description as the
            // message.
            if (responseCode == 301 || responseCode == 302 || responseCode == 303) {
                String location = urlConnection.getHeaderField("Location");
                Bundle data = PalmLog.parseUrlParams(location);
                if (data != null) {
                    String code = data.getString("code", null);
                    String state = data.getString("state", null);
                    if (code == null) {
                        String error = data.getString("errorCode");
                        int errorCode = error.startsWith("400") ? Integer.parseInt(error) : 40104;
                        errorMessage = data.getString("error_description");
                        throw new PalmServerException(errorCode, errorMessage);
                    } else {
                        return new JSONObject().put("code", code).put("state", state).toString();
                    }
                } else {
                    // A Location that yields no parameters gives 40104 with the default message.
                    throw new PalmServerException(40104, errorMessage);
                }
            } else {
                // Every non-200, non-redirect status reads the error stream as UTF-8 and tries to
                // parse it as JSON.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream(), Charset.forName("UTF-8")));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                bufferedReader.close();
                responseString = sb.toString();
                PalmLog.logger.d("doPost response = " + responseString);

                try {
                    JSONObject result = new JSONObject(responseString);
                    // A code field wins over status, and either one replaces the HTTP status in
                    // the exception; a present code or status with no message leaves an empty
                    // message. For example, HTTP 401 with {"code":40055} becomes 40055 with "token
                    // expired".
                    if (result.has("code")) {
                        responseCode = result.optInt("code", responseCode);
                        errorMessage = result.optString("message");
                    } else if (result.has("status")) {
                        responseCode = result.optInt("status", responseCode);
                        errorMessage = result.optString("message");
                    }
                    if (responseCode == 40055) {
                        errorMessage = "token expired";
                    }
                } catch (Exception ex) {
                    // body is not JSON; keep the HTTP code and default message
                }

                throw new PalmServerException(responseCode, errorMessage);
            }
        } catch (Exception e) {
            // An unknown host logs only its message, other unexpected errors log their stack
            // trace, and PalmServerException logs nothing; in each case the same exception is
            // rethrown.
            if (e instanceof UnknownHostException) {
                PalmLog.logger.e(e.getMessage());
            } else if (!(e instanceof PalmServerException)) {
                PalmLog.logger.e(Log.getStackTraceString(e));
            }
            throw e;
        } finally {
            // Runs on every exit once a connection was opened, including the successful returns.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Same flow as doPost except that it sends GET with no body and puts params in the query
     * string.
     */
    public static String doGet(PalmHttpClient httpClient, String urlString, Map headers, Map params) throws Exception {
        String responseString;
        HttpURLConnection urlConnection = null;
        try {
            if (params != null && params.size() > 0) {
                // The query from PalmLog.buildQuery is added only for a non-empty map, so null or
                // empty params leave the URL unchanged.
                urlString += "?" + PalmLog.buildQuery(params);
            }
            PalmLog.logger.d("doGet url = " + urlString);
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection instanceof HttpsURLConnection) {
                if (sslSocketFactory == null) {
                    SSLContext sslContext = ClockLaunchListener.createSslContext();
                    if (sslContext != null) {
                        sslSocketFactory = sslContext.getSocketFactory();
                    }
                }
                if (sslSocketFactory != null) {
                    ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sslSocketFactory);
                    ((HttpsURLConnection) urlConnection).setHostnameVerifier(ClockLaunchListener.CardTrackingStub);
                }
            }
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("accept", "*/*");
            urlConnection.setInstanceFollowRedirects(false);
            if (headers != null && headers.size() > 0) {
                Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(30000);
            urlConnection.setConnectTimeout(30000);
            urlConnection.setDoInput(true);

            int responseCode = urlConnection.getResponseCode();
            PalmLog.logger.d("doGet responseCode = " + responseCode);
            if (responseCode == 200) {
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                bufferedReader.close();
                inputStream.close();
                responseString = sb.toString();
                return responseString;
            }
            String errorMessage = "unknown server error";
            // Redirects are decoded exactly as in doPost, so an authorize GET can return the code
            // and state.
            if (responseCode == 301 || responseCode == 302 || responseCode == 303) {
                String location = urlConnection.getHeaderField("Location");
                Bundle data = PalmLog.parseUrlParams(location);
                if (data != null) {
                    String code = data.getString("code", null);
                    String state = data.getString("state", null);
                    if (code == null) {
                        String error = data.getString("errorCode");
                        int errorCode = error.startsWith("400") ? Integer.parseInt(error) : 40104;
                        errorMessage = data.getString("error_description");
                        throw new PalmServerException(errorCode, errorMessage);
                    } else {
                        return new JSONObject().put("code", code).put("state", state).toString();
                    }
                } else {
                    throw new PalmServerException(40104, errorMessage);
                }
            } else {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream(), Charset.forName("UTF-8")));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                bufferedReader.close();
                responseString = sb.toString();
                PalmLog.logger.d("doGet response = " + responseString);

                try {
                    // The JSON code or status overrides the HTTP status here too, with the same
                    // 40055 special case.
                    JSONObject result = new JSONObject(responseString);
                    if (result.has("code")) {
                        responseCode = result.optInt("code", responseCode);
                        errorMessage = result.optString("message");
                    } else if (result.has("status")) {
                        responseCode = result.optInt("status", responseCode);
                        errorMessage = result.optString("message");
                    }
                    if (responseCode == 40055) {
                        errorMessage = "token expired";
                    }
                } catch (Exception ex) {
                    // body is not JSON; keep the HTTP code and default message
                }
                throw new PalmServerException(responseCode, errorMessage);
            }
        } catch (Exception e) {
            if (e instanceof UnknownHostException) {
                PalmLog.logger.e(e.getMessage());
            } else if (!(e instanceof PalmServerException)) {
                PalmLog.logger.e(Log.getStackTraceString(e));
            }
            throw e;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
