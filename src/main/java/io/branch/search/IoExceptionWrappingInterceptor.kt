package io.branch.search

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * An okhttp3 [Interceptor] that turns any non-IOException thrown further down the chain
 * into an IOException.
 */
internal class IoExceptionWrappingInterceptor : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response = try {
    chain.proceed(chain.request())
  } catch (throwable: Throwable) {
    // IOExceptions are rethrown as they are.
    if (throwable is IOException) {
      throw throwable
    } else {
      // Callers expecting only IOException get one, with the original as its cause.
      throw IOException(throwable)
    }
  }
}
