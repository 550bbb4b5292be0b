/*
 * Runnable that sends a blocking GET to the base URL plus /client/token and hands the raw response
 * string to the callback on the running thread.
 */
package palm.client.net;

import com.transsion.palmsdk.exception.PalmServerException;

import java.util.Map;

public class ClientTokenTask implements Runnable {

    public final PalmHttpClient client;
    public final Map headers;
    public final ResultCallback callback;

    public ClientTokenTask(PalmHttpClient httpClient, Map headers, ResultCallback callback) {
        this.client = httpClient;
        this.headers = headers;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String apiUrl = client.getBaseUrl() + "/client/token";
            // The map stored as headers is passed in the query-parameter slot, so its entries go
            // into the URL and no extra request headers are set.
            String result = PalmHttpClient.doGet(client, apiUrl, null, headers);
            callback.onSuccess(result);
        } catch (Exception e) {
            // Server codes pass through unchanged; other failures, including a throw from
            // onSuccess, become 40103.
            if (e instanceof PalmServerException) {
                PalmServerException exception = (PalmServerException) e;
                callback.onFailure(exception.errorCode, exception.errorMessage);
            } else {
                callback.onFailure(40103, e.getMessage());
            }
        }
    }
}
