package hyperion.auth.impl

import com.transsion.security.aosp.hap.base.d.Tagged
import com.transsion.security.aosp.hap.base.interstore.PlainStore
import kotlinx.coroutines.runBlocking

/**
 * This persist worker is used to store the key information in the store.
 */
class TranKeyInfoPersistWorkerLite: Tagged {

    /**
     * Get the type of key.
     */
    override fun getKeyType(delegate: PlainStore, alias: String): Int? = runBlocking {
        // This blocks the calling thread. A missing alias gives null, and a stored value that is
        // not an integer throws NumberFormatException.
        delegate.loadString(alias)?.toInt()
    }

    /**
     * Save the type of key.
     */
    override fun saveKeyType(delegate: PlainStore, alias: String, type: Int): Unit = runBlocking {
        delegate.saveString(alias, type.toString())
    }
}
