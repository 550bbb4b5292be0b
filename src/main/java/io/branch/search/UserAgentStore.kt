/*
 * Keeps one user agent string in its own shared preferences file and returns it as this object's
 * key.
 */
package io.branch.search

import android.content.Context
import android.content.SharedPreferences

internal class UserAgentStore(context: Context): Keyed {
  private val preferences: SharedPreferences =
    BranchSharedPrefs.getPrefs(context, BranchSharedPrefs.SharedPrefsName.user_agent)

  /**
   * Returns null until setUserAgent has been called at least once.
   */
  override fun getKey(): String? = preferences.getString("user_agent", null)

  /**
   * apply updates the in-memory preferences at once and writes to disk later, so getKey sees the
   * new value right away.
   */
  fun setUserAgent(value: String) =
    preferences.edit().putString("user_agent", value).apply()

  companion object
}
