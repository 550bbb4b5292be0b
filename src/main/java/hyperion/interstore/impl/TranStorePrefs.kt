/*
 * Keeps string and byte values in a Preferences DataStore named after the namespace, and tracks
 * which keys were written. Byte arrays are turned into strings with the charset constant and
 * stored as string preferences. Every key saved through saveString is recorded in the observable
 * keys list. Inserting into or removing from that list fires a callback that Java-serializes the
 * whole list and writes it under storeKey. The init block reads that entry back into keys before
 * the callback is attached.
 */
package hyperion.interstore.impl

import android.content.Context
import android.util.Log
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import app.compat.CompatUtils
import app.lazy.DualParamLazy
import com.transsion.security.aosp.hap.base.TranConstantsTmp
import com.transsion.security.aosp.hap.base.interstore.PlainStore
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

class TranStorePrefs  constructor(context_: Context, namespace: String) :
    PlainStore {
    private val logTag = "StorePrefs"
    /**
     * In-memory list of saved keys, restored in init; adding or removing entries rewrites the
     * stored copy through the list callback.
     */
    private val keys: ObservableArrayList<String> = ObservableArrayList()
    /**
     * When the preferences file is corrupted, the handler logs an error and replaces the contents
     * with what CompatUtils.createMutablePreferences returns.
     */
    private val Context.stringDataStore: DataStore<Preferences> by preferencesDataStore(
        name = namespace,
        corruptionHandler = ReplaceFileCorruptionHandler(
            produceNewData = {
                Log.e(logTag, "something went wrong!! preferences corrupted!")
                CompatUtils.createMutablePreferences()
            }
        ),
    )

    private var dataStore = context_.stringDataStore

    /**
     * Returns null when the key has no value; otherwise it encodes with the same charset constant
     * that saveBytes decodes with.
     */
    override suspend fun loadBytes(key: String): ByteArray? {
        val string = loadString( key = key )
        return string?.toByteArray(TranConstantsTmp.ISO88591)
    }

    /**
     * Goes through saveString, so the key is also added to keys.
     */
    override suspend fun saveBytes( key: String, bytes: ByteArray) {
        val string = String(bytes, TranConstantsTmp.ISO88591)
        saveString(key, string)
    }

    override suspend fun remove( key: String) {
        val keyPref = CompatUtils.stringPreferencesKey( key)
        dataStore.edit { pref ->
            pref.remove(keyPref)
        }
        // The list callback fires only if the key was present, and then persists the shorter list.
        keys.remove(key)
    }

    /**
     * Writes without touching keys, so storeKey never enters the list. Going through saveString
     * would add storeKey to keys and fire the insert callback again.
     */
    suspend fun saveBytesAsString(key: String, b: ByteArray) {
        saveStringInner(key, String(b, TranConstantsTmp.ISO88591))
    }

    override suspend fun saveString( key: String, value: String) {
        saveStringInner(key, value)
        // The check keeps keys free of duplicates: saving "a" twice leaves one entry and triggers
        // no second rewrite of the list.
        if( -1 == keys.indexOf( key ) ) {
            keys.add( key )
        }
    }

    override suspend fun listKeys(): List<String> {
        // Returns a copy, so callers cannot change the tracked list.
        return keys.toList()
    }

    override suspend fun loadString(key: String): String? {
        val keyPref = CompatUtils.stringPreferencesKey( key )
        // first() takes the current snapshot and stops collecting; a missing key maps to null.
        return dataStore.data
            .map { preferences ->
                preferences[keyPref]
            }.first()
    }

    suspend fun saveStringInner(k: String, v: String) {
        val keyPref = CompatUtils.stringPreferencesKey( k )
        dataStore.edit { pref ->
            pref[keyPref] = v
        }
    }

    /**
     * The companion passes the two-argument constructor to DualParamLazy.
     */
    companion object :
        DualParamLazy<TranStorePrefs, Context, String>(
            ::TranStorePrefs,
        )

    // key under which the serialized list of stored keys is kept
    private val storeKey: String = "1c1de458-c44b-11eb-8529-0242ac130003"
    //initial load
    init {
        // Blocks the constructing thread until the stored key list has been read.
        runBlocking {
            val strListBytes = loadBytes(storeKey)
            if( null != strListBytes ) {
                var storedListObj: Any? = null
                try {
                    val bytesIn = ByteArrayInputStream(strListBytes)
                    val ois = ObjectInputStream(bytesIn)
                    storedListObj = ois.readObject()
                    ois.close()
                    bytesIn.close()
                } catch (ioe: IOException) {
                    ioe.printStackTrace()
                } catch (cnfe: ClassNotFoundException) {
                    println("Class not found")
                    cnfe.printStackTrace()
                }
                // If reading fails or the stored object is not an ArrayList, keys starts empty.
                if (null != storedListObj && storedListObj is ArrayList<*>) {
                    // This runs before the callback is registered, so restoring the list does not
                    // write it back.
                    keys.addAll(storedListObj as ArrayList<String>)
                }
            }
        }

        //dynamic add the callback
        keys.addOnListChangedCallback(object :
            ObservableList.OnListChangedCallback<ObservableList<String?>?>() {
            // Only insertions and removals change which keys exist, so the other notifications do
            // nothing.
            override fun onChanged(sender: ObservableList<String?>?) {}
            override fun onItemRangeChanged(sender: ObservableList<String?>?, positionStart: Int, itemCount: Int) {}
            override fun onItemRangeInserted(sender: ObservableList<String?>?, positionStart: Int, itemCount: Int) {
                // The callback is not a suspend function, so runBlocking bridges to the suspending
                // save; it blocks the thread that changed keys.
                runBlocking {
                    // serializing the object
                    sender?.let { xs ->
                        val strListBytes = try {
                            val bytesOut = ByteArrayOutputStream()
                            val oos = ObjectOutputStream(bytesOut)
                            // A fresh ArrayList copy of the whole list is serialized, so each
                            // write replaces the previous snapshot in full.
                            oos.writeObject(ArrayList(xs))
                            val result = bytesOut.toByteArray()
                            oos.close()
                            bytesOut.close()
                            result
                        } catch (ioe: IOException) {
                            ioe.printStackTrace()
                            null
                        }

                        if( null != strListBytes )
                            saveBytesAsString(storeKey, strListBytes)
                    }
                }

            }
            override fun onItemRangeMoved(
                sender: ObservableList<String?>?,
                fromPosition: Int,
                toPosition: Int,
                itemCount: Int
            ) {}
            // Mirrors the insert handler, so removals through remove are persisted the same way.
            override fun onItemRangeRemoved(sender: ObservableList<String?>?, positionStart: Int, itemCount: Int) {
                runBlocking {
                    // serializing the object
                    sender?.let { xs ->
                        val strListBytes = try {
                            val bytesOut = ByteArrayOutputStream()
                            val oos = ObjectOutputStream(bytesOut)
                            oos.writeObject(ArrayList(xs))
                            val result = bytesOut.toByteArray()
                            oos.close()
                            bytesOut.close()
                            result
                        } catch (ioe: IOException) {
                            ioe.printStackTrace()
                            null
                        }
                        if( null != strListBytes )
                            saveBytesAsString(storeKey, strListBytes)
                    }
                }
            }
        })

    }
}
