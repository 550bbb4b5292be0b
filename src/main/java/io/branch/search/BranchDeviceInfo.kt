package io.branch.search

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import org.json.JSONObject
import java.util.Locale

/**
 * What the requests tell of the device: its model, system, screen, locale and user agent. The
 * locale is read at [initialize] and again on [onLocaleChanged].
 */
class BranchDeviceInfo internal constructor(
    private val context: Context,
    private val configuration: BranchConfiguration,
    private val preferences: UserAgentStore
) {
    @Volatile
    private var locale: Locale = Util.getLocale(context)

    fun initialize(context: Context) {
        locale = Util.getLocale(context)
    }

    fun onLocaleChanged(context: Context) {
        locale = Util.getLocale(context)
    }

    /** The locale the SDK read last, as a language tag ("en-US"). */
    val languageTag: String get() = locale.toLanguageTag()

    val currentLocale: String get() = languageTag

    /** The Accept-Language of the requests. */
    val acceptLanguage: String get() = languageTag

    val latitude: Double get() = lastLocation()?.latitude ?: 0.0

    val longitude: Double get() = lastLocation()?.longitude ?: 0.0

    private fun lastLocation() = try {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            context.getSystemService(LocationManager::class.java)?.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
        } else null
    } catch (e: SecurityException) {
        null
    }

    /**
     * The device fields of a request.
     */
    fun addTo(json: JSONObject) {
        val metrics = context.resources.displayMetrics
        json.putOpt("os", "Android")
        json.putOpt("os_version", Build.VERSION.SDK_INT)
        json.putOpt("brand", Build.MANUFACTURER)
        json.putOpt("model", Build.MODEL)
        json.putOpt("locale", languageTag)
        json.putOpt("language", locale.language)
        json.putOpt("country", locale.country)
        json.putOpt("screen_width", metrics.widthPixels)
        json.putOpt("screen_height", metrics.heightPixels)
        json.putOpt("screen_dpi", metrics.densityDpi)
        json.putOpt("user_agent", preferences.getKey())
        json.putOpt("is_privacy_restricted", configuration.isPrivacyRestricted)
    }

    /**
     * The device part of the diagnostics.
     */
    fun addModuleInfo(json: JSONObject) = addTo(json)

    /**
     * The device values the local queries may bind by name.
     */
    fun putBindings(json: JSONObject) {
        json.putOpt("os_version", Build.VERSION.SDK_INT)
        json.putOpt("model", Build.MODEL)
        json.putOpt("brand", Build.MANUFACTURER)
        json.putOpt("device_locale", languageTag)
    }
}
