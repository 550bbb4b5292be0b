package com.transsion.security.aosp.hap.base

import android.content.Context
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

object TranConstantsTmp {
    /**
     * ISO-8859-1 maps each byte 0-255 to exactly one char, so byte and String conversions
     * round-trip without loss.
     */
    @JvmStatic
    var charset: Charset = StandardCharsets.ISO_8859_1
        private set

    val ISO88591: Charset
        get() = charset

    // Path of a data store file under the application's files directory
    private val storePath = { context: Context, fileName: String ->
        "${context.applicationContext.filesDir.path}/datastore/$fileName"
    }
}
