/*
 * Wraps each OkHttp call in a retry loop that re-sends the request with an attempt counter header,
 * sleeps an exponential backoff after a failed response, and stops on code 200, on codes 400 to
 * 403, on certain exceptions or once the RequestChannel's retry count is used up. At the end it
 * builds a trace JSON and either logs it under "api_calls" or, with returnPayload, attaches it to
 * the response as a header; computeBackoff and getApiCallSize are the helpers the loop calls.
 */
package io.branch.search;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http2.StreamResetException;

import org.json.JSONObject;

public class RetryInterceptor implements Interceptor {

    /**
     * Upper bound in milliseconds on the exponential part of the backoff; it is static and
     * mutable, so one change affects every instance.
     */
    public static int maxRetryDelay = 30000;

    public final boolean returnPayload;
    public Logger logger;
    public RequestChannel config;

    public RetryInterceptor(boolean returnPayload, Logger logger, RequestChannel config) {
        this.returnPayload = returnPayload;
        this.logger = logger;
        this.config = config;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        final Request.Builder requestBuilder = chain.request().newBuilder();
        final long startTime = System.currentTimeMillis();

        Exception ioException = null;
        int bytesReceived = 0;
        // Starts at -1 so the first pass raises it to 0, making X-Branch-Retry 0 on the first
        // request.
        int numberOfRetries = -1;

        Response response = null;

        while (true) {
            numberOfRetries++;
            boolean retry = true;

            try {
                // Cleared on each attempt so a success after an earlier exception is not reported
                // as a failure; the previous response is closed before it is replaced, while the
                // last one is handed back open.
                ioException = null;
                if (response != null) response.close();
                response = chain.proceed(
                        requestBuilder
                                .removeHeader("X-Branch-Retry")
                                .addHeader("X-Branch-Retry", "" + numberOfRetries)
                                .build()
                );
                bytesReceived = (int) (bytesReceived + getApiCallSize(response));

                // Example with retryCount 3 and repeated 500s: attempts 0, 1 and 2 sleep and loop,
                // attempt 3 fails this test and returns, so at most retryCount + 1 requests are
                // sent. A batchSize of 0 or less disables retries.
                boolean canRetry = config.batchSize > 0 && numberOfRetries < config.retryCount;
                boolean clientError = (400 <= response.code() && response.code() <= 403);

                // Only code 200 counts as success; any other code outside 400 to 403 is retried
                // while canRetry holds.
                if (!canRetry || response.code() == 200 || clientError) {
                    retry = false;
                } else {
                    // The retry message is built but not logged.
                    new StringBuilder().append("url :").append(chain.request().url())
                            .append(", failed with ").append(response.code()).append(", attempting retry");
                    try {
                        // Only this path waits; the exception paths below loop again at once.
                        Thread.sleep(computeBackoff(numberOfRetries, config));
                    } catch (InterruptedException e) {
                        // Go on with the next attempt.
                    }
                }

            } catch (StreamResetException |
                    SocketException |
                    SocketTimeoutException
                    t) {
                // Connection-level failures are retried, limited only by the check after the
                // catches.
                ioException = t;

            } catch (ApiIOException |
                    Crypto.MessageException t) {
                // Do not retry.
                ioException = t;
                retry = false;

            } catch (UnknownHostException |
                    UnknownServiceException
                    t) {
                // Retried only for click tracking.
                ioException = t;
                if (!config.isClickTracking()) retry = false;

            } catch (IOException |
                    RuntimeException
                    t) {
                // Other I/O and runtime failures are retried unless an IOException's message
                // contains "cancel", ignoring case, and the channel is not for click tracking.
                ioException = t;
                if (ioException instanceof IOException &&
                        ioException.getMessage() != null &&
                        ioException.getMessage().toLowerCase().contains("cancel") &&
                        !config.isClickTracking()) {
                    retry = false;
                }

            } catch (Exception t) {
                ioException = t;
                if (!config.isClickTracking()) retry = false;
            }

            // Caps exception-driven retries, which never reach the canRetry test above.
            if (numberOfRetries >= config.retryCount) retry = false;

            if (!retry) {
                final JSONObject json = HttpTraceUtilsKt.buildTraceJson(
                        startTime, System.currentTimeMillis(),
                        bytesReceived, numberOfRetries, config,
                        chain.request(), response, ioException
                );
                // RuntimeException is checked first; either kind is logged and rethrown, so the
                // caller gets the last attempt's exception rather than a response.
                if (ioException instanceof RuntimeException) {
                    logAnalytics(json);
                    throw (RuntimeException) ioException;
                }
                if (ioException instanceof IOException) {
                    logAnalytics(json);
                    throw (IOException) ioException;
                }
                // With returnPayload the trace travels in a header and is not logged here.
                if (returnPayload) {
                    return response.newBuilder()
                            .addHeader("X-Branch-Analytics-Payload", json.toString())
                            .build();
                }
                logAnalytics(json);
                return response;
            }
        }
    }

    public final int computeBackoff(int tryCount, RequestChannel config) {
        int baseDelay = config.batchSize;
        Random random = new Random();
        // Random.nextInt needs a positive bound, so batchSize must be at least 2. Example:
        // batchSize 1000, tryCount 0 gives 2 * 1000 = 2000 minus a jitter from 0 to 499; tryCount
        // 4 gives 32000, capped to 30000 before the jitter.
        int jitter = random.nextInt(baseDelay / 2);
        return (int) Math.min(Math.pow(2, tryCount + 1) * baseDelay, maxRetryDelay) - jitter;
    }

    public final long getApiCallSize(final Response response) {
        String maybeSizeInBytes = response.header("X-Branch-API-Call-Size");
        // A missing, empty or non-numeric header counts as 0 bytes; a parse error is logged, not
        // thrown.
        if (maybeSizeInBytes == null || maybeSizeInBytes.isEmpty()) return 0L;
        try {
            return Long.parseLong(maybeSizeInBytes);
        } catch (NumberFormatException e) {
            logger.error(
                    "AnalyticsAndRetryInterceptor.getApiCallSize",
                    maybeSizeInBytes,
                    e
            );
            return 0L;
        }
    }

    public final void logAnalytics(final JSONObject json) {
        if (json != null) logger.debugJson("api_calls", json, false);
    }

}
