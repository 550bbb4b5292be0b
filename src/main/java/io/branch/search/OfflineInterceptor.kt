/*
 * Fails OkHttp requests early with OfflineException when the connectivity monitor reports no
 * internet access.
 */
package io.branch.search

import okhttp3.Interceptor
import okhttp3.Response

internal class OfflineInterceptor(private val monitor: ConnectivityMonitor?) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Without a monitor, every request proceeds unchecked.
        if (monitor != null) {
            val internetAccess = monitor.hasInternetAccess()
            if (!internetAccess) {
                throw OfflineException()
            }
        }

        return chain.proceed(chain.request())
    }
}
