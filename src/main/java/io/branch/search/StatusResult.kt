package io.branch.search

/**
 * Status container for operations: holds the resulting value together with the
 * status of the operation.
 */
class StatusResult<T> private constructor(
        val value: T,
        private val status: OperationResult
) {

    /**
     * The constructor is private, so create is the only way to build a result, and only from this
     * module.
     */
    companion object {

        /**
         * Creates a result.
         */
        internal fun <T> create(value: T, status: OperationResult): StatusResult<T> {
            return StatusResult(value, status)
        }
    }

    /**
     * Returns true if success.
     */
    val isSuccess: Boolean get() = status.isSuccessful()

    /**
     * Returns true if failed terminally.
     */
    val isTerminal: Boolean get() = status.isTerminal

    /**
     * Returns any failure message.
     */
    val message: String? get() = status.failureMessage
}
