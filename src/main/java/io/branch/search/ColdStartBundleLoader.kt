package io.branch.search

import android.content.Context
import org.json.JSONObject
import java.io.InputStream
import java.nio.charset.StandardCharsets

internal object ColdStartBundleLoader {

    @JvmStatic
    fun loadColdStartBundle(context: Context): JSONObject {
        val inputStream = context.assets.open("cold_start_bundle")
        return parseBundle(inputStream, ByteShuffler)
    }

    /**
     * Takes the reader as a parameter so any stream can be parsed. Its bytes must be gzip data
     * holding UTF-8 JSON.
     */
    fun parseBundle(stream: InputStream, reader: StreamReader): JSONObject {
        val bytes = GzipUtils.unzip(reader.readBytes(stream))
        return JSONObject(String(bytes, StandardCharsets.UTF_8))
    }
}
