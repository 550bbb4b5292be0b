/*
 * Runnable that GETs the base URL plus /client/token and delivers the body, wrapped in a
 * PalmTokenInfo, to the callback on the running thread.
 */
package palm.client.net;

import com.transsion.palmsdk.data.PalmTokenInfo;
import com.transsion.palmsdk.exception.PalmServerException;

import java.util.Map;

public class TokenInfoTask implements Runnable {

    public final PalmHttpClient client;
    public final Map headers;
    public final ResultCallback callback;

    public TokenInfoTask(PalmHttpClient httpClient, Map headers, ResultCallback callback) {
        this.client = httpClient;
        this.headers = headers;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String apiUrl = client.getBaseUrl() + "/client/token";
            // The map named headers is passed in the query-parameter slot, so its entries are
            // appended to the URL and no request headers are set.
            String result = PalmHttpClient.doGet(client, apiUrl, null, headers);
            // An exception from the PalmTokenInfo constructor or from onSuccess falls into the
            // catch below and is reported through onFailure.
            callback.onSuccess(new PalmTokenInfo(result));
        } catch (Exception e) {
            // Server codes pass through unchanged; anything else becomes 40103 with the
            // exception's message.
            if (e instanceof PalmServerException) {
                PalmServerException exception = (PalmServerException) e;
                callback.onFailure(exception.errorCode, exception.errorMessage);
            } else {
                callback.onFailure(40103, e.getMessage());
            }
        }
    }
}
