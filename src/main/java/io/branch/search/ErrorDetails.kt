/*
 * Captures a throwable's class name, message and whole cause chain as a Parcelable value that can
 * be compared and printed. `fromThrowable` builds the chain by recursing through causes.
 * `writeToParcel` writes each level as class, message, a presence flag and then the nested cause.
 * The creator reads these back in that same order, recursing once per level.
 */
package io.branch.search

import android.os.Parcel
import android.os.Parcelable

/**
 * Stores details about an error, including its chain of causes.
 */
internal class ErrorDetails(
    val klass: String,
    val message: String?,
    val cause: ErrorDetails?
) : Parcelable {

    companion object {
        /**
         * The runtime class name is stored, for example `java.io.IOException`, not the declared
         * type.
         */
        fun fromThrowable(t: Throwable): ErrorDetails {
            return ErrorDetails(
                klass = t::class.java.name,
                message = t.message,
                cause = t.cause?.let { fromThrowable(it) }
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ErrorDetails> = ErrorDetailsCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(klass)
        parcel.writeString(message)
        // The 1/0 flag tells `createFromParcel` whether another level follows, so write order and
        // read order must stay identical.
        if (cause != null) {
            parcel.writeInt(1)
            cause.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorDetails) return false

        if (klass != other.klass) return false
        if (message != other.message) return false
        // Comparing `cause` calls `equals` recursively, so two details are equal only if their
        // entire chains match.
        if (cause != other.cause) return false

        return true
    }

    override fun hashCode(): Int {
        var result = klass.hashCode()
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (cause?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return StringBuilder().apply {
            // Print out the class name, followed by the error message if any
            if (message == null) {
                append(klass)
            } else {
                append("$klass: $message")
            }

            // Nicely print out the linked-list of causes
            if (cause != null) {
                // The cause's own `toString` recurses, giving one entry per level, e.g.
                // "java.io.IOException: read failed\njava.lang.RuntimeException".
                append("\n$cause")
            }
        }.toString()
    }

    internal class ErrorDetailsCreator : Parcelable.Creator<ErrorDetails> {
        override fun createFromParcel(parcel: Parcel): ErrorDetails {
            return ErrorDetails(
                klass = parcel.readString()!!,
                message = parcel.readString(),
                cause = if (parcel.readInt() != 0) {
                    CREATOR.createFromParcel(parcel)
                } else null
            )
        }

        override fun newArray(size: Int): Array<ErrorDetails?> {
            return arrayOfNulls(size)
        }
    }
}
