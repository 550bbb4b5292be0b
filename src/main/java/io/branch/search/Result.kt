/*
 * Pairs the VirtualRequest behind a local search with its outcome, a Decision holding either the
 * data (Yes) or a LocalSearchException (No). error returns Result<Nothing>, which the covariant T
 * lets stand in for any Result<T>.
 */
package io.branch.search

internal data class Result<out T>(
    val virtualRequest: VirtualRequest,
    val response: Decision<LocalSearchException, T>
) {
    companion object {
        fun <T> success(
            data: T,
            virtualRequest: VirtualRequest
        ): Result<T> {
            return Result(virtualRequest, Decision.Yes(data))
        }

        fun error(
            error: LocalSearchException,
            virtualRequest: VirtualRequest
        ): Result<Nothing> {
            return Result(virtualRequest, Decision.No(error))
        }
    }
}
