/*
 * Holds an App Store query and its normalized form and turns them into a request event and a JSON
 * payload. Instances come only from create, and normalizedQuery is worked out once when the object
 * is built.
 */
package io.branch.search.internal

import androidx.annotation.Keep
import io.branch.search.SdkInstance
import io.branch.search.DiscoveryRequest
import io.branch.search.UnifiedVirtualRequestEntity
import org.json.JSONObject
import io.branch.search.SearchTextNormalizer

/**
 * A class representing the parameters of an App Store request.
 */
class BranchAppStoreRequest private constructor(
  val query: String
): DiscoveryRequest<BranchAppStoreRequest>() {

  val normalizedQuery = SearchTextNormalizer.normalize(query, true)

  override fun createEvent(id: String, requestType: String?): UnifiedVirtualRequestEntity {
    return UnifiedVirtualRequestEntity(id, System.currentTimeMillis(), requestType, query, normalizedQuery)
  }

  override fun toJson(): JSONObject {
    val json = super.toJson()
    val bs = SdkInstance.getInstance()
    // The query fields are added only when an SDK instance exists and its config is not privacy
    // restricted; otherwise the JSON keeps only what the base class put in.
    if (bs != null && !bs.config.isPrivacyRestricted) {
      // This is the full length, so a 300-character query reports 300 while user_query holds only
      // its first 256 characters.
      json.putOpt("user_query_len", query.length)
      json.putOpt("user_query", if (query.length > 256) query.substring(0, 256) else query)
      json.putOpt("user_query_norm", if (normalizedQuery.length > 256) normalizedQuery.substring(0, 256) else normalizedQuery)
    }
    return json
  }

  @Keep
  companion object {
    @JvmStatic fun create(query: String) = BranchAppStoreRequest(query)
  }
}
