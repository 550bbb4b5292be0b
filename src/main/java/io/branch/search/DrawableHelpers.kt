/*
 * Prefetches images into the disk cache in parallel batches and waits for each batch for a bounded
 * time. bucketize removes duplicate URLs, splits them into chunks of `size`, and starts a prefetch
 * for every URL in a chunk. Each returned Future is wrapped in a coroutine that polls it, and the
 * whole chunk is awaited before the next chunk starts. runBlocking holds the calling thread until
 * every chunk is finished.
 */
@file:JvmName("DrawableHelpers")

package io.branch.search

import android.util.Log
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.Future

/**
 * Returns true if the future is done within the timeout, and false otherwise. It never reads the
 * future's Boolean result and never cancels it. With the defaults it checks about 20 times, every
 * 500 ms.
 */
suspend fun wrap(future: Future<Boolean>, timeout: Long = 10_000, interval: Long = 500): Boolean {
    val result = withTimeoutOrNull(timeout) {
        while (!future.isDone) {
            delay(interval)
        }
        true
    }
    return result != null
}

/**
 * `size` must be positive, since chunked throws for zero or less. HashSet gives no fixed order, so
 * chunk contents can vary between runs.
 */
internal fun bucketize(type: ResultSource, imageUrls: List<String>, size: Int) {
    val im = ImageLoader.getDefault()

    val dedupedUrls = HashSet(imageUrls)

    // do a cacheImage call simultaneously for `size` unique items at a time
    val chunks = dedupedUrls.chunked(size) { chunk -> chunk.map { it } }

    runBlocking {
        chunks.forEach { chunked ->
            val imagesAndCacheResult = ArrayList<Deferred<Boolean>>(chunked.size)
            for (imageUrl in chunked) {
                val test = im.prefetchToDisk(ChannelImageMap(imageUrl, type))
                val message = if (InstanceHolder.instance.isDebugEnabled()) {
                    "preloaded image for url: $imageUrl"
                } else {
                    null
                }
                if (!message.isNullOrEmpty()) {
                    // long messages are split so that logcat does not truncate them
                    message.chunked(4096).forEach { Log.d("bucketize", it) }
                }

                val deferredResult = async {
                    wrap(test)
                }
                imagesAndCacheResult.add(deferredResult)
            }

            imagesAndCacheResult.awaitAll()
        }
    }
}
