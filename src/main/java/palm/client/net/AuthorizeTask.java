/*
 * Runnable that sends a blocking GET to the base URL plus /oauth/authorize and reports the outcome
 * to the callback on the thread that runs it.
 */
package palm.client.net;

import com.transsion.palmsdk.exception.PalmServerException;

import java.util.Map;

public class AuthorizeTask implements Runnable {
    public final PalmHttpClient client;
    public final Map headers;
    public final Map formData;
    public final ResultCallback callback;

    public AuthorizeTask(PalmHttpClient httpClient, Map headers, Map params, ResultCallback callback) {
        this.client = httpClient;
        this.headers = headers;
        this.formData = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String apiUrl = client.getBaseUrl() + "/oauth/authorize";
            // formData becomes the query string and headers the request headers; a redirect
            // carrying a code comes back as a small JSON string holding code and state.
            String result = PalmHttpClient.doGet(client, apiUrl, headers, formData);
            callback.onSuccess(result);
        } catch (Exception e) {
            // Server errors keep their own code and message; any other exception, including one
            // thrown by onSuccess, is reported as 40103.
            if (e instanceof PalmServerException) {
                PalmServerException exception = (PalmServerException) e;
                callback.onFailure(exception.errorCode, exception.errorMessage);
            } else {
                callback.onFailure(40103, e.getMessage());
            }
        }
    }
}
