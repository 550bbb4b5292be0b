/*
 * Wraps the launcher and user manager system services to list the device's user profiles and look
 * up a profile's serial number, with static factories for Java callers.
 */
package io.branch.search

import android.content.Context
import android.content.pm.LauncherApps
import android.os.Build
import android.os.UserHandle
import android.os.UserManager

object UserProfileFactory {

    class LauncherServices(context: Context) {
        /**
         * The !! makes construction throw if either service is unavailable.
         */
        val launcherApps: LauncherApps = context.getSystemService(LauncherApps::class.java)!!
        val userManager: UserManager = context.getSystemService(UserManager::class.java)!!

        fun getUserProfiles(): List<UserHandle> {
            // From API 26 the launcher's profiles are used; older versions fall back to
            // UserManager.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                launcherApps.profiles
            } else {
                userManager.userProfiles
            }
        }
    }


    class UserHandleInfo(private val context: Context, val userHandle: UserHandle) {
        fun getSerialNumber(): Long {
            return (context.getSystemService(Context.USER_SERVICE)
                    as UserManager).getSerialNumberForUser(userHandle)
        }
    }

    @JvmStatic
    fun createUserInfo(context: Context, userHandle: UserHandle) = UserHandleInfo(context, userHandle)
    @JvmStatic
    fun createLauncherServices(context: Context) = LauncherServices(context)
}
