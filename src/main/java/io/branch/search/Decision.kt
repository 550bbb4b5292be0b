/*
 * Two-way result carrying either a No or a Yes value; isYes tells which.
 */
package io.branch.search

sealed class Decision<out NO, out YES> {

    fun isYes() = when (this) {
        is Yes -> true
        is No -> false
    }

    data class Yes<YES>(val value: YES) : Decision<Nothing, YES>()
    data class No<NO>(val value: NO) : Decision<NO, Nothing>()
}
