/*
 * Converts failures whose message is a numeric status code into exceptions with readable messages,
 * keeping the original as the cause. Only IllegalStateException is inspected. Its message is
 * parsed as an integer and matched against a fixed set of negative codes, each mapped to an
 * IllegalArgumentException, SecurityException, IllegalStateException or RuntimeException. Anything
 * else passes through unchanged.
 */
package com.transsion.security.aosp.hap.base

import android.util.Log

object ExceptionTranslator {
    // Maps a numeric error code carried in an IllegalStateException's message to a descriptive exception
    fun translate(e: Exception): Exception {
        // Logs every input at info level before translation, so the original is recorded even when
        // it is returned as is.
        Log.i("ExTranslate", "origin:$e")
        if (e is IllegalStateException) {
            // A null or non-numeric message becomes 0, which matches no case and falls to else.
            // For example, the message "-203" yields a SecurityException, while "timeout" returns
            // e itself.
            return when (e.message?.toIntOrNull() ?: 0) {
                -1 -> {
                    RuntimeException("", e)
                }

                -100 -> {
                    IllegalArgumentException("incorrect argument size!", e)
                }

                -101 -> {
                    IllegalArgumentException("incorrect argument type!", e)
                }

                -200 -> {
                    SecurityException("Must call configure method first to supply SDK authorization code!!", e)
                }

                -201 -> {
                    SecurityException("SDK authorization code invalid!!", e)
                }

                -202 -> {
                    SecurityException("id not match!", e)
                }

                -203 -> {
                    SecurityException("time over!", e)
                }

                -204 -> {
                    SecurityException("License changed!", e)
                }

                -211 -> {
                    SecurityException("illegal access to persist storage!", e)
                }

                -210 -> {
                    SecurityException("illegal access due to password error!", e)
                }

                -1000 -> {
                    IllegalStateException("something went wrong!!", e)
                }

                -300 -> {
                    IllegalArgumentException("specified key type not correct!!", e)
                }

                -301 -> {
                    IllegalArgumentException("specified key not exist!!", e)
                }

                -302 -> {
                    IllegalArgumentException("specified key already exists!!", e)
                }

                -303 -> {
                    IllegalStateException("illegal use to persist storage!! you must remove previous one before reuse it", e)
                }

                -304 -> {
                    IllegalStateException("incorrect size of aad[\${Byte.MIN_VALUE} - \${Byte.MAX_VALUE}", e)
                }

                else -> {
                    e
                }
            }

        }
        // Exceptions of any other type come back as the same instance, not wrapped.
        return e
    }
}
