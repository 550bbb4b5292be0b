/*
 * Groups stateless helpers: comparing bundles by paging extras only, an identity string for logs,
 * precondition checks that throw, a permission check combining the runtime permission with its app
 * op, DataStore preference builders, a motion event source test and clamping. The file-level
 * suppression of invisible member errors lets the preference helpers call DataStore constructors
 * directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.compat

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Process
import android.view.MotionEvent
import androidx.core.app.AppOpsManagerCompat
import androidx.core.content.PermissionChecker
import androidx.core.util.ObjectsCompat
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import java.util.Objects

/**
 * Bundle paging, precondition, permission, preference and clamping helpers.
 */
object CompatUtils {
    /**
     * Only the page and page size extras are compared, each read as -1 when absent. A null bundle
     * equals one with neither key, so null against a bundle with page 0 is false.
     */
    fun areBundlesEqual(bundle1: Bundle?, bundle2: Bundle?): Boolean {
        if (bundle1 === bundle2) return true
        if (bundle1 == null) {
            // bundle2 is non-null here, since both being null would have passed the identity
            // check.
            return bundle2!!.getInt("android.media.browse.extra.PAGE", -1) == -1 &&
                    bundle2.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1
        }
        if (bundle2 == null) {
            return bundle1.getInt("android.media.browse.extra.PAGE", -1) == -1 &&
                    bundle1.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1
        }
        return bundle1.getInt("android.media.browse.extra.PAGE", -1) == bundle2.getInt(
            "android.media.browse.extra.PAGE",
            -1
        ) &&
            bundle1.getInt("android.media.browse.extra.PAGE_SIZE", -1) == bundle2.getInt(
                "android.media.browse.extra.PAGE_SIZE",
                -1
            )
    }

    /**
     * Appends the simple name, an opening brace and the hex identity hash, e.g. Foo{1b6d3586;
     * anonymous classes have an empty simple name, so a.b.Foo$1 becomes Foo$1 from the full name.
     */
    fun appendObjectIdentity(obj: Any?, sb: StringBuilder) {
        if (obj == null) {
            sb.append("null")
        } else {
            var name: String? = obj.javaClass.simpleName
            if (name?.isEmpty() == true) {
                name = obj.javaClass.name
                val end = name.lastIndexOf('.')
                if (end > 0) {
                    name = name.substring(end + 1)
                }
            }
            sb.append(name)
            sb.append('{')
            sb.append(Integer.toHexString(System.identityHashCode(obj)))
        }
    }

    fun checkArgument(condition: Boolean, message: Any) {
        if (!condition) {
            throw IllegalArgumentException(message.toString())
        }
    }

    fun requireNonNegative(value: Int): Int {
        if (value < 0) {
            throw IllegalArgumentException()
        }
        return value
    }

    fun requireNonNegativeWithMessage(value: Int, message: String?): Int {
        if (value < 0) {
            throw IllegalArgumentException(message)
        }
        return value
    }

    fun <T> requireNonNull(reference: T?, errorMessage: Any): T {
        if (reference == null) {
            throw NullPointerException(errorMessage.toString())
        }
        return reference
    }

    /**
     * Returns GRANTED only when this process holds the permission and its app op, if any, is
     * MODE_ALLOWED; a held permission with any other op mode gives DENIED_APP_OP.
     */
    fun checkPackagePermission(context: Context, permission: String): Int {
        val myPid: Int = Process.myPid()
        val myUid: Int = Process.myUid()
        var asPackage: String? = context.packageName
        if (context.checkPermission(permission, myPid, myUid) != PackageManager.PERMISSION_DENIED) {
            val permissionToOp: String? = AppOpsManagerCompat.permissionToOp(permission)
            if (permissionToOp == null) {
                return PermissionChecker.PERMISSION_GRANTED
            }
            // With no context package name, the uid's first package is used; no packages at all
            // means denied.
            if (asPackage == null) {
                val packagesForUid = context.getPackageManager().getPackagesForUid(myUid)
                if (packagesForUid == null || packagesForUid.size <= 0) {
                    return PermissionChecker.PERMISSION_DENIED
                }
                asPackage = packagesForUid.get(0)
            }
            val opMode: Int
            // myUid came from Process.myUid, so the package name match decides the branch.
            if (Process.myUid() == myUid && ObjectsCompat.equals(context.getPackageName(), asPackage)) {
                opMode = AppOpsManagerCompat.checkOrNoteProxyOp(context, myUid, permissionToOp, asPackage)
            } else {
                opMode = AppOpsManagerCompat.noteProxyOpNoThrow(context, permissionToOp, asPackage)
            }
            if (opMode != AppOpsManagerCompat.MODE_ALLOWED) {
                return PermissionChecker.PERMISSION_DENIED_APP_OP
            }
            return PermissionChecker.PERMISSION_GRANTED
        }
        return PermissionChecker.PERMISSION_DENIED
    }

    fun checkState(expression: Boolean, errorMessage: String?) {
        if (!expression) {
            throw IllegalStateException(errorMessage)
        }
    }

    /**
     * Starts unfrozen so putAll can add each pair in order; a null pair throws
     * NullPointerException.
     */
    fun createMutablePreferences(vararg pairs: Preferences.Pair<*>): MutablePreferences {
        val p = MutablePreferences(startFrozen = false)
        for (pair in pairs) {
            Objects.requireNonNull(pair)
            p.putAll(pair)
        }
        return p
    }

    /**
     * True only when every bit of source is set in the event's source, e.g. event bits 0b0110 pass
     * mask 0b0010 but fail 0b1010.
     */
    fun isFromSource(event: MotionEvent, source: Int): Boolean {
        return (event.getSource() and source) == source
    }

    fun stringPreferencesKey(name: String): Preferences.Key<String> {
        return Preferences.Key(name)
    }

    /**
     * min is the lower bound and max the upper, e.g. clampFloat(5f, 0f, 3f) is 3f. The lower bound
     * is checked first, so it wins when the bounds are swapped.
     */
    fun clampFloat(value: Float, min: Float, max: Float): Float {
        if (value < min) {
            return min
        }
        return if (value > max) max else value
    }

    /**
     * Checks the bounds in the same order as clampFloat, e.g. clampInt(-4, 0, 10) is 0 and
     * clampInt(12, 0, 10) is 10.
     */
    fun clampInt(value: Int, min: Int, max: Int): Int {
        if (value < min) {
            return min
        }
        return if (value > max) max else value
    }
}
