/*
 * Identifies an app by package name and user profile, so equal pairs match in hash-based
 * collections.
 */
package io.branch.search.ui

import android.os.UserHandle

class AppInfo(val packageName: String, private val user: UserHandle) {
    override fun equals(other: Any?): Boolean {
        return other === this ||
                (other is AppInfo &&
                        packageName == other.packageName &&
                        user == other.user
                )
    }

    override fun hashCode(): Int {
        var result = packageName.hashCode()
        // Uses the same 31-multiplier scheme as a data class: a package hash of 3 and a user hash
        // of 5 give 3*31+5 = 98.
        result = 31 * result + user.hashCode()
        return result
    }

    override fun toString(): String {
        return "AppInfo(packageName=$packageName, user=$user)"
    }
}
