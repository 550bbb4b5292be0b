/*
 * Loads, prefetches and caches channel images through Picasso, with one Picasso instance per
 * result source, each backed by an OkHttp client built from that source's request channel. Every
 * request goes through loadRequest, which picks the instance by the image's channel and applies
 * cache policies that depend on whether the code runs in the search process. A shared disk cache
 * exists only in that process, and clearCache and addDiagnostics act on it. Displaying into a view
 * is refused there. The asynchronous calls wrap Picasso callbacks in a deferred block that is
 * exposed as a Future.
 */
package io.branch.search

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import java.io.File
import java.io.IOException
import java.util.concurrent.Future
import okhttp3.Cache
import org.json.JSONObject
import io.branch.search.BranchLog.logException

internal class PicassoImageLoader(private val context: Context) : ImageLoader() {
    private val diskCache: Cache?
    private val prefs: SharedPreferences
    private val picassoByType: Map<ResultSource, Picasso>
    /**
     * Lazy, so the process check runs once and every later call reuses the result.
     */
    private val cacheEnabled by lazy { BranchSearchProxy.isSearchProcess(context) }

    init {
        diskCache = if (isCacheEnabled()) {
            val cacheDir = File(context.cacheDir, "branch_icons").apply { mkdirs() }
            // The size limit is 256 * 1024 * 1000 = 262,144,000 bytes.
            Cache(cacheDir, 256 * 1024 * 1000)
        } else {
            null
        }
        prefs = BranchSharedPrefs.getPrefs(context, BranchSharedPrefs.SharedPrefsName.picasso)
        // All instances share the same disk cache. That cache is null outside the search process.
        picassoByType = ChannelImageMap.channelImages.mapValues { buildPicasso(it.value, diskCache) }
    }

    override fun loadInto(url: ChannelImageMap, into: ImageView, errorCallback: ImageErrorListener) {
        // In the search process, images are only fetched or prefetched, never shown.
        if (BranchSearchProxy.isSearchProcess(context)) throw java.lang.IllegalStateException("We shouldn't be using this in the Branch Process")
        loadRequest(url).into(
            into,
            object : Callback {
                override fun onSuccess() {
                }

                override fun onError(e: Exception?) {
                    errorCallback.onError(e ?: RuntimeException("PicassoImageLoader.loadDrawable load $url failed but exception was null"))
                }
            }
        )
    }

    private fun loadRequest(url: ChannelImageMap): RequestCreator {
        val imageUrl = url.name
        return load(url, imageUrl)
    }

    private fun load(
        url: ChannelImageMap,
        imageUrl: String
    ): RequestCreator {
        // Throws NullPointerException if the channel has no entry in picassoByType.
        val picasso = picassoByType[url.channel]!!
        return picasso.load(imageUrl)
            .apply {
                // In the search process, the memory cache is neither read nor written, so results
                // come from disk or the network. Elsewhere, the network policies restrict the
                // request instead.
                if (isCacheEnabled()) {
                    memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                } else {
                    networkPolicy(NetworkPolicy.OFFLINE, NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                }
            }
    }

    override fun fetchBitmap(url: ChannelImageMap): Future<Bitmap> {
        return toFuture(
            deferAsync<Bitmap> {
                try {
                    val bitmap = loadRequest(url).get()
                    this.complete(bitmap)
                } catch (e: Exception) {
                    this.completeExceptionally(e)
                }
            }
        )
    }

    override fun prefetch(url: ChannelImageMap): Future<Boolean> {
        return toFuture(
            deferAsync<Boolean> {
                // Adds OFFLINE on top of the policies from loadRequest. A failure resolves to
                // false rather than an error.
                loadRequest(url).networkPolicy(NetworkPolicy.OFFLINE)
                    .fetch(
                        object : Callback {
                            override fun onSuccess() {
                                this@deferAsync.complete(true)
                            }

                            override fun onError(e: Exception?) {
                                this@deferAsync.complete(false)
                            }
                        }
                    )
            }
        )
    }

    override fun prefetchToDisk(url: ChannelImageMap): Future<Boolean> {
        return toFuture<Boolean>(
            deferAsync {
                // Uses only the policies from loadRequest, and a failure completes the deferred
                // exceptionally instead of returning false.
                loadRequest(url).fetch(
                    object : Callback {
                        override fun onSuccess() {
                            this@deferAsync.complete(true)
                        }

                        override fun onError(e: Exception?) {
                            this@deferAsync.completeExceptionally(e ?: RuntimeException("PicassoImageLoader.precache load $url failed but exception was null"))
                        }
                    }
                )
            }
        )
    }

    override fun clearCache() {
        try {
            // Does nothing when there is no disk cache. An IOException from eviction is swallowed.
            diskCache?.evictAll()
        } catch (ignore: IOException) {
        }
    }

    override fun addDiagnostics(json: JSONObject?) {
        val prevSize = prefs.getInt("count", 0)
        try {
            val files = diskCache?.directory?.listFiles()
            if (files != null) {
                // The file sizes are summed again only when the file count moved by 10 or more
                // since the last stored count. For example, with a stored count of 100, a count of
                // 105 reuses the stored size, while 110 recomputes it and saves both values.
                val size = if (isNearCount(files.size, prevSize)) {
                    prefs.getLong("size", 0L)
                } else {
                    var size = 0L
                    for (element in files) {
                        size += element.length()
                    }
                    prefs.edit().putInt("count", files.size).putLong("size", size).apply()
                    size
                }

                // A null json throws here. The catch below logs it, and nothing is added.
                json!!.put(
                    "picasso",
                    JSONObject()
                        .put("files", files.size)
                        .put("total_size", size)
                )
            }
        } catch (e: Exception) {
            logException("PicassoDrawableLoader.loadDiagnostics", e)
        }
    }

    // True in the Branch process, where images are cached on disk
    private fun isCacheEnabled() = cacheEnabled

    companion object {
        private fun isNearCount(a: Int, b: Int): Boolean {
            // Both bounds are strict, so this holds exactly when a and b differ by less than 10.
            // With b = 100, a = 91 to 109 passes, and 90 or 110 fails.
            return b + 10 > a && a > b - 10
        }
    }

    private fun buildPicasso(
        channel: RequestChannel,
        cache: Cache?
    ): Picasso {
        return Picasso.Builder(context)
            .downloader(
                OkHttp3Downloader(
                    clientBuilder(channel)
                        .cache(cache)
                        .build()
                )
            )
            .build()
    }

    /**
     * Starts from a copy of the channel's client settings, so adding the cache does not change the
     * channel's own client.
     */
    private fun clientBuilder(channel: RequestChannel) =
        channel.buildClient(SdkInstance.getInstance()).newBuilder()
}
