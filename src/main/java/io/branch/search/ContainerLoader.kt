/*
 * Wraps a supplied handler: load passes this loader and the callback to it, and the loader fetches
 * nothing itself.
 */
package io.branch.search

import android.os.UserManager
import io.branch.search.ui.BranchContainer

class ContainerLoader private constructor(
  userMgr: UserManager,
  private val handler: (ContainerLoader, StatusResultCallback<List<BranchContainer>>) -> Unit
) {

  var userSerialNumber: Long? = null

  internal companion object {
    /**
     * The constructor is private, so this factory is the only way to build a loader.
     */
    fun create(
      userMgr: UserManager,
      handler: (ContainerLoader, StatusResultCallback<List<BranchContainer>>) -> Unit
    ): ContainerLoader {
      return ContainerLoader(userMgr, handler)
    }
  }

  /**
   * The handler receives this loader too, so it can read or set userSerialNumber.
   */
  fun load(callback: StatusResultCallback<List<BranchContainer>>) {
    handler(this, callback)
  }
}
