/*
 * Builds lists of OkHttp interceptors for a session and a request channel, with one shared factory
 * constant per kind of network use. Every non-empty factory starts with
 * IoExceptionWrappingInterceptor. When a session is given, each one adds retry, bandwidth-cap and
 * usage-recording interceptors tied to the channel. The default factory also adds offline,
 * encryption and decryption steps, and the analytics and retry factories add header filtering.
 * OkHttp runs the list in order, so earlier interceptors see the request first and the response
 * last.
 */
package io.branch.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;

public interface InterceptorFactory {
    /**
     * Log tag used when a factory is called without a session.
     */
    String TAG = "f6";


    InterceptorFactory DEFAULT_FACTORY = new InterceptorFactory() {
        @Override
        public List<Interceptor> createInterceptors(SdkInstance session, RequestChannel channel) {
            List<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(new IoExceptionWrappingInterceptor());
            interceptors.add(new PassThroughInterceptor());
            // With a null session, only the wrapping and pass-through interceptors are returned,
            // and an info line is logged.
            if (session != null) {
                interceptors.add(new OfflineInterceptor(session.connectivityMonitor));
                interceptors.add(new EncryptionInterceptor(session));
                interceptors.add(new DecryptingInterceptor(session));
                // This factory, the classic factory and the analytics factory all pass true here.
                // Only the retry factory passes false.
                interceptors.add(new RetryInterceptor(true, session, channel));
                interceptors.add(new NetworkBandwidthInterceptor(session, session.storage, channel));
                // Each call builds a new DateWindow from the shared RequestChannel.jitterMillis
                // value, read as a long when the list is created.
                interceptors.add(new NetworkUsageInterceptor(session, session.storage, channel, new DateWindow(RequestChannel.jitterMillis.longValue())));
            } else {
                BranchLog.logInfo(TAG, "Interceptors created without BranchSearchInternal");
            }
            return interceptors;
        }
    };

    /**
     * Same as the default list without the offline, encryption and decryption interceptors, so
     * this list adds no encryption of its own.
     */
    InterceptorFactory CLASSIC_FACTORY = new InterceptorFactory() {
        @Override
        public List<Interceptor> createInterceptors(SdkInstance session, RequestChannel channel) {
            List<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(new IoExceptionWrappingInterceptor());
            interceptors.add(new PassThroughInterceptor());
            if (session != null) {
                interceptors.add(new RetryInterceptor(true, session, channel));
                interceptors.add(new NetworkBandwidthInterceptor(session, session.storage, channel));
                interceptors.add(new NetworkUsageInterceptor(session, session.storage, channel, new DateWindow(RequestChannel.jitterMillis.longValue())));
            } else {
                BranchLog.logInfo(TAG, "Interceptors created without BranchSearchInternal");
            }

            return interceptors;

        }
    };

    /**
     * Like the classic list, except that a header filter is appended last when a session is given.
     */
    InterceptorFactory ANALYTICS_FACTORY = new InterceptorFactory() {
        @Override
        public List<Interceptor> createInterceptors(SdkInstance session, RequestChannel channel) {
            List<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(new IoExceptionWrappingInterceptor());
            interceptors.add(new PassThroughInterceptor());
            if (session != null) {
                interceptors.add(new RetryInterceptor(true, session, channel));
                interceptors.add(new NetworkBandwidthInterceptor(session, session.storage, channel));
                interceptors.add(new NetworkUsageInterceptor(session, session.storage, channel, new DateWindow(RequestChannel.jitterMillis.longValue())));
                // Restricts the request headers to the allow-listed ones
                interceptors.add(new HeaderFilterInterceptor(Collections.emptySet(), NetworkConstants.ALLOWED_HEADERS, NetworkConstants.ALLOWED_HEADERS));
            } else {
                // Without a session the header filter is skipped as well. The retry factory, by
                // contrast, adds its filter in every case.
                BranchLog.logInfo(TAG, "Interceptors created without BranchSearchInternal");
            }
            return interceptors;
        }
    };

    /**
     * Has no pass-through interceptor and is the only factory that passes false to
     * RetryInterceptor.
     */
    InterceptorFactory RETRY_FACTORY = new InterceptorFactory() {
        @Override
        public List<Interceptor> createInterceptors(SdkInstance session, RequestChannel channel) {
            List<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(new IoExceptionWrappingInterceptor());
            if (session != null) {
                interceptors.add(new RetryInterceptor(false, session, channel));
                interceptors.add(new NetworkBandwidthInterceptor(session, session.storage, channel));
                interceptors.add(new NetworkUsageInterceptor(session, session.storage, channel, new DateWindow(RequestChannel.jitterMillis.longValue())));
            } else {
                BranchLog.logInfo(TAG, "Interceptors created without BranchSearchInternal");
            }
            // Added after the session check, so it ends every list this factory builds, with or
            // without a session. Its arguments are a set with only search-service.example, a set
            // with only X-Branch-Retry, and an empty set.
            interceptors.add(new HeaderFilterInterceptor(Collections.singleton("search-service.example"),
                    Collections.singleton("X-Branch-Retry") , Collections.emptySet()));
            return interceptors;
        }
    };

    InterceptorFactory EMPTY_FACTORY = new InterceptorFactory() {
        @Override
        public List<Interceptor> createInterceptors(SdkInstance session, RequestChannel channel) {
            // Returns a shared immutable empty list and ignores both arguments, so callers cannot
            // add to it.
            return Collections.emptyList();
        }
    };

    /**
     * Implementations may receive a null session, and every non-empty factory here checks for one.
     */
    List<Interceptor> createInterceptors(SdkInstance session, RequestChannel channel);
}
