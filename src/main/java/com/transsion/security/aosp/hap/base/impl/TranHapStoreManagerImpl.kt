/*
 * Implements IStoreManager by sending reads, writes and deletions to one of two PlainStore
 * delegates, chosen either by a location argument of 1 or 2 or by the method itself, and blocks
 * the caller on each delegate call with runBlocking. Every method first calls
 * authStatus.isEnabled(); calls that reach location 2 also call authStatus.isReady(), and string
 * and byte-array saves pass their name and value to usageDelegate.verify before writing.
 */
package com.transsion.security.aosp.hap.base.impl

import android.annotation.SuppressLint
import android.content.Context
import com.transsion.security.aosp.hap.base.d.BundleChecker
import com.transsion.security.aosp.hap.base.d.Checker
import com.transsion.security.aosp.hap.base.interstore.PlainStore
import hyperion.hap.IStoreManager
import kotlinx.coroutines.runBlocking

// Location 1 is the secure store, location 2 the persistent store.
class TranHapStoreManagerImpl(context: Context,
                              private val authStatus: Checker,
  private val usageDelegate: BundleChecker,
  val secureDelegate: PlainStore,
  val persistDelegate: PlainStore
) : IStoreManager {

  @SuppressLint("MissingPermission")
  override fun getKeys(location: Int): List<String>? {
    authStatus.isEnabled()
    if (2 == location) {
      authStatus.isReady()
    }
    // Any location other than 1 or 2 returns an empty list, not null; for example, getKeys(0)
    // returns [] after only the isEnabled call.
    return runBlocking {
      return@runBlocking when (location) {
        1 -> {
          secureDelegate.listKeys()
        }
        2 -> {
          persistDelegate.listKeys()
        }
        else -> {
          emptyList<String>()
        }
      }
    }
  }

  @SuppressLint("MissingPermission")
  override fun loadByteArray(name: String): ByteArray? {
    authStatus.isEnabled()
    return runBlocking {
      secureDelegate.loadBytes(name)
    }
  }

  override fun loadFile(name: String, toPath: String) {
    authStatus.isEnabled()
    TODO()
  }

  @SuppressLint("MissingPermission")
  override fun loadString(name: String): String? {
    authStatus.isEnabled()
    return runBlocking {
      return@runBlocking secureDelegate.loadString(name)
    }
  }

  @SuppressLint("MissingPermission")
  override fun loadStringPersist(name: String): String? {
    authStatus.isEnabled()
    authStatus.isReady()

    return runBlocking {
      return@runBlocking persistDelegate.loadString(name)
    }
  }

  override fun remove(name: String, location: Int) {
    authStatus.isEnabled()
    if (2 == location) {
      authStatus.isReady()
    }

    // A location other than 1 or 2 removes nothing and does not touch either delegate.
    if (1 == location) {
      runBlocking {
        secureDelegate.remove(name)
      }
    } else if (2 == location) {
      runBlocking {
        persistDelegate.remove(name)
      }
    }
  }

  override fun saveByteArray(name: String, value: ByteArray) {
    authStatus.isEnabled()
    // The bytes go in the fourth argument slot here, while saveString uses the second slot and
    // saveStringPersist the third.
    usageDelegate.verify(arrayOf(name), null, null, arrayOf(value))

    runBlocking {
      secureDelegate.saveBytes(name, value)
    }
  }

  override fun saveFile(name: String, fromPath: String) {
    authStatus.isEnabled()
    TODO()
  }

  override fun saveString(name: String, value: String) {
    authStatus.isEnabled()
    usageDelegate.verify(arrayOf(name), arrayOf(value))
    runBlocking {
      secureDelegate.saveString(name, value)
    }
  }

  @SuppressLint("MissingPermission")
  override fun saveStringPersist(name: String, value: String) {
    authStatus.isEnabled()
    authStatus.isReady()
    usageDelegate.verify(arrayOf(name), null, arrayOf(value))
    // getKeys(2) repeats the isEnabled and isReady calls, then lists the persistent keys before
    // this write, so checkList sees the key set without a new name.
    authStatus.checkList(getKeys(2))
    runBlocking {
      persistDelegate.saveString(name, value)
    }
  }
}
