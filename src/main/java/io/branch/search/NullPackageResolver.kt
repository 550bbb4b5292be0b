/*
 * An AppResolver that resolves nothing, returning null for every package and user handle.
 */
package io.branch.search

import android.os.UserHandle

class NullPackageResolver : AppResolver {

  override fun resolve(packageId: String, handle: UserHandle): EmptyHolder? {
    return null
  }
}
