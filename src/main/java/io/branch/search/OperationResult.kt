package io.branch.search

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException

/**
 * The result of an operation: it either completed, was cancelled, or failed with some other error.
 *
 * This is the base type. Sub types can be matched with a when statement.
 */

internal sealed class OperationResult : Parcelable {
    object Completed : OperationResult() {
        @JvmField
        val CREATOR: Parcelable.Creator<Completed> = CompletedCreator()

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Completed is written as the marker int 1. CompletedCreator turns any nonzero int
            // back into Completed and a 0 into null, so the marker must stay nonzero.
            dest.writeInt(1)
        }

        class CompletedCreator : Parcelable.Creator<Completed> {
            override fun createFromParcel(source: Parcel): Completed? {
                // Only a nonzero marker yields Completed. A 0 gives null, not an exception.
                return if (source.readInt() != 0) Completed else null
            }

            override fun newArray(size: Int): Array<Completed?> {
                return arrayOfNulls(size)
            }
        }
    }

    class Cancelled(val reason: RequestOutcome) : OperationResult() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Only the enum constant's name is written, and it is read back with valueOf. Renaming
            // a RequestOutcome constant therefore breaks parcels written under the old name.
            dest.writeString(reason.name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Cancelled> = CancelledCreator()
        }

        class CancelledCreator : Parcelable.Creator<Cancelled> {
            override fun createFromParcel(source: Parcel): Cancelled {
                // an unknown reason name throws an IllegalArgumentException, which is not caught here
                return Cancelled(RequestOutcome.valueOf(source.readString()!!))
            }

            override fun newArray(size: Int): Array<Cancelled?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Other(val exception: ErrorDetails) : OperationResult(), Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Other> = OtherCreator()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The whole parcel is ErrorDetails' own encoding. OtherCreator reads it back with
            // ErrorDetails.CREATOR, so the two must stay in step.
            exception.writeToParcel(dest, 0)
        }

        class OtherCreator : Parcelable.Creator<Other> {
            override fun createFromParcel(source: Parcel): Other {
                return Other(ErrorDetails.CREATOR.createFromParcel(source))
            }

            override fun newArray(size: Int): Array<Other?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Checks if the operation was cancelled. Allows to check cancellation for a specific reason, or for any reason.  Timeout is
     * considered cancellation.
     *
     * @param reason The reason to check for, or null for any reason.
     * @return true if cancelled for the specified reason, or for any reason if reason is null
     */
    fun wasCancelled(reason: RequestOutcome? = null): Boolean {
        // With reason null, the right side falls back to this.reason, so any Cancelled matches.
        // Completed and Other never match.
        return this is Cancelled && this.reason == (reason ?: this.reason)
    }

    /**
     * True only for Other, because the sealed class has exactly three subtypes.
     */
    val isError get() = this !is Completed && this !is Cancelled

    /**
     * True only for Completed.
     */
    fun isSuccessful(): Boolean = this is Completed

    /**
     * A failure that a retry would not change: an error, not a cancellation.
     */
    val isTerminal get() = isError

    /**
     * Null for Completed and Cancelled. A cancellation carries no failure message.
     */
    val failureMessage get() = if (this is Other) this.exception.toString() else null

    companion object {
        /**
         * Creates an OperationResult from a Throwable. A timeout or a cancellation is recorded as
         * [Cancelled], any other throwable as [Other].
         * **/
        fun fromThrowable(throwable: Throwable): OperationResult {
            // TimeoutCancellationException is a subtype of CancellationException, so it must be
            // checked first. Otherwise a timeout would be recorded as Requested.
            return if (throwable is TimeoutCancellationException) {
                Cancelled(RequestOutcome.Timeout).also {
                    BranchLogger.instance.warn(
                        TraceCategory.ContentProviderRequests,
                        "Operation encountered timeout: ${throwable.message}"
                    )
                }
            } else if (throwable is CancellationException) {
                Cancelled(RequestOutcome.Requested).also {
                    BranchLogger.instance.warn(
                        TraceCategory.ContentProviderRequests,
                        "Operation was cancelled: ${throwable.message}"
                    )
                }
            } else {
                Other(ErrorDetails.fromThrowable(throwable))
            }
        }
    }
}
