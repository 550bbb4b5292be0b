/*
 * Models an icon in one of three Parcelable forms: an installed app's icon by package and user, a
 * remote URL with an optional fallback image, or a shortcut icon. Each form puts itself into an
 * ImageView through load. AppIcon and Shortcut draw through the shared drawable cache, keyed by
 * package, user hash and shortcut id. Url goes through ImageLoader and loads its fallback when
 * that fails. The companion's resolve and resolveLink decide which form a search result gets. Each
 * subclass writes its fields to a Parcel in the same order its CREATOR reads them back, so the two
 * must change together.
 */
package io.branch.search.ui

import android.os.Parcel
import android.os.Parcelable
import android.os.UserHandle
import android.text.TextUtils
import android.widget.ImageView
import io.branch.search.AppEnvironment
import io.branch.search.BranchDrawables
import io.branch.search.BranchSearchProxy
import io.branch.search.ChannelImageMap
import io.branch.search.DrawableLoader
import io.branch.search.ImageLoader
import io.branch.search.NamedItem
import io.branch.search.ParcelableResult
import io.branch.search.ResultSource
import io.branch.search.BaseSearchResult
import io.branch.search.ShortcutHandler
import io.branch.search.internal.SearchEntity
import io.branch.search.resolveContentType
import kotlinx.parcelize.Parceler
import java.io.UnsupportedEncodingException

/**
 * Generic image model that can be loaded into a [ImageView] through [load].
 * May be [AppIcon] for installed app entities, [Url] for remote images
 * or [Shortcut] for installed shortcuts.
 *
 * You can fetch a generic image representation per result through the static [resolve] API
 * or more specific link/shortcut images through [resolveLink].
 */
sealed class Image : Parcelable {
    /**
     * Each subclass sets the drawable on the given view itself, and load returns nothing to the
     * caller.
     */
    abstract fun load(imageView: ImageView)

    /**
     * Represents an installed app's icon, given as package/user pair.
     */
    class AppIcon(val packageId: String, val user: UserHandle) : Image() {
        // Uses the process-wide drawable cache and an AppEnvironment built from the view's own
        // context; loadWithCache accepts both as parameters instead.
        override fun load(imageView: ImageView) =
            loadWithCache(imageView, BranchSearchProxy.drawableCache, AppEnvironment(imageView.context))

        /** Loads an [AppIcon], using a custom [cache], using a custom [context] */
        internal fun loadWithCache(imageView: ImageView, cache: DrawableLoader, context: AppEnvironment) {
            imageView.setImageDrawable(
                cache.loadDrawable("$packageId::${user.hashCode()}") {
                    context.getAppIcon(packageId, user)
                }
            )
        }

        override fun describeContents(): Int {
            return 0
        }

        // Field order here must match createFromParcel: the package string first, then the
        // UserHandle written in place.
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(packageId)
            user.writeToParcel(dest, 0)
        }

        override fun equals(other: Any?): Boolean {
            return (other === this ||
                    (other is AppIcon &&
                            packageId == other.packageId &&
                            user == other.user
                    ))
        }

        override fun hashCode(): Int {
            var result = packageId.hashCode()
            result = 31 * result + user.hashCode()
            return result
        }

        override fun toString(): String {
            return "AppIcon(packageId=$packageId, user=$user)"
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AppIcon> = object : Parcelable.Creator<AppIcon> {
                // Reads the package and then the UserHandle, mirroring writeToParcel; a null
                // package string fails the !! check.
                override fun createFromParcel(source: Parcel) =
                    AppIcon(source.readString()!!, UserHandle.CREATOR.createFromParcel(source))

                override fun newArray(size: Int) = arrayOfNulls<AppIcon>(size)
            }
        }
    }

    /**
     * Represents an arbitrary URL-based image, that may also have a fallback [Image] which is
     * loaded if loading the URL fails.
     */
    class Url private constructor(
        val url: String,
        private val resultType: ResultSource,
        val fallback: Image?
    ) : Image() {

        override fun load(imageView: ImageView) {
            val loader = ImageLoader.getInstance(imageView.context.applicationContext)
            // On any load error the fallback, if present, is loaded into the same view through its
            // own load, so nested Url fallbacks are tried in turn.
            loader.loadInto(ChannelImageMap(url, resultType), imageView, object : ImageLoader.ImageErrorListener {
                override fun onError(e: Exception) {
                    fallback?.load(imageView)
                }
            })
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The Parceler's write is an extension declared inside the companion, so it can only
            // be called with the companion as the receiver scope.
            with(Companion) { this@Url.write(dest, flags) }
        }

        override fun equals(other: Any?): Boolean {
            // The fallback is compared with its own equals, so two Urls match only when their
            // whole fallback chains match too.
            return (other === this ||
                    (other is Url &&
                            url == other.url &&
                            resultType == other.resultType &&
                            fallback == other.fallback
                    ))
        }

        override fun hashCode(): Int {
            var result = url.hashCode()
            result = 31 * result + resultType.hashCode()
            result = 31 * result + (fallback?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Url(url=$url, resultType=$resultType, fallback=$fallback)"
        }

        companion object : Parceler<Url> {
            /**
             * Reads url, the ResultSource name and the nullable fallback in the order write puts
             * them; valueOf throws if the stored name is not a ResultSource constant.
             */
            override fun create(parcel: Parcel) = Url(
                parcel.readString()!!,
                ResultSource.valueOf(parcel.readString()!!),
                parcel.readParcelable<Image>(Image::class.java.classLoader)
            )

            override fun Url.write(parcel: Parcel, flags: Int) {
                parcel.writeString(url)
                parcel.writeString(resultType.name)
                // writeParcelable records the fallback's class, so readParcelable can rebuild any
                // Image subclass, and it accepts null when there is no fallback.
                parcel.writeParcelable(fallback, 0)
            }

            /**
             * Public factory, needed because the constructor is private.
             */
            fun create(url: String, resultType: ResultSource, fallback: Image?) =
                Url(url, resultType, fallback)

            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<Url> = object : Parcelable.Creator<Url> {
                // Delegates to the Parceler's create, so the reading logic lives in one place.
                override fun createFromParcel(source: Parcel) = create(source)
                override fun newArray(size: Int) = arrayOfNulls<Url>(size)
            }
        }
    }

    /**
     * Represents a shortcut's icon, from a package, user and shortcut id.
     */
    class Shortcut(
        val packageId: String,
        val user: UserHandle,
        val shortcutId: String
    ) : Image() {

        /**
         * Takes the shortcut handler from the proxy's init config; loadWithCache lets a caller
         * pass one in instead.
         */
        override fun load(imageView: ImageView) =
            loadWithCache(
                imageView,
                BranchSearchProxy.drawableCache,
                BranchSearchProxy.initConfig.shortcutHandler
            )

        /** Loads an [Shortcut], using a custom [cache], using a configured/custom [handler]. */
        internal fun loadWithCache(imageView: ImageView, cache: DrawableLoader, handler: ShortcutHandler) {
            // The key adds the shortcut id to the app-icon form, for example a.b::10::s1, so each
            // shortcut of an app is cached separately from the others and from the app icon.
            val drawable = cache.loadDrawable("$packageId::${user.hashCode()}::$shortcutId") {
                handler.loadShortcutDrawable(imageView.context, shortcutId, packageId, user)
            }
            // When loadDrawable returns null, the bundled default shortcut icon is shown instead.
            imageView.setImageDrawable(drawable
                ?: imageView.context.getDrawable(BranchDrawables.default_shortcut_icon))
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Same order as createFromParcel: package, UserHandle, shortcut id.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(packageId)
            user.writeToParcel(dest, 0)
            dest.writeString(shortcutId)
        }

        override fun equals(other: Any?): Boolean {
            return (other === this ||
                    (other is Shortcut &&
                            packageId == other.packageId &&
                            user == other.user &&
                            shortcutId == other.shortcutId
                    ))
        }

        override fun hashCode(): Int {
            // Combines the same three fields that equals compares, each step multiplying by 31.
            var result = packageId.hashCode()
            result = 31 * result + user.hashCode()
            result = 31 * result + shortcutId.hashCode()
            return result
        }

        override fun toString(): String {
            return "Shortcut(packageId=$packageId, user=$user, shortcutId=$shortcutId)"
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Shortcut> = object : Parcelable.Creator<Shortcut> {
                override fun createFromParcel(source: Parcel) = Shortcut(
                    source.readString()!!,
                    UserHandle.CREATOR.createFromParcel(source),
                    source.readString()!!
                )

                override fun newArray(size: Int) = arrayOfNulls<Shortcut>(size)
            }
        }
    }

    companion object {
        /**
         * Passes the icon item's path and two query pairs, url and type, to buildImageUri and
         * returns the result as a string.
         */
        @Throws(UnsupportedEncodingException::class)
        private fun buildIconUrl(environment: AppEnvironment, url: String, type: ResultSource) = environment.buildImageUri(
            NamedItem.IconItem.instance.path,
            "url" to url,
            "type" to type.toString()
        ).toString()

        /**
         * Resolves an installed app result as an [Image].
         *
         * Note we may return a [AppIcon] image, android app icon, or a [Url] built from the
         * app's remote icon URL.
         *
         * If neither is available, null is returned.
         */
        @Throws(UnsupportedEncodingException::class)
        internal fun resolve(contextDelegate: AppEnvironment, app: BaseSearchResult<*>): Image? {
            // An installed package always gets its local icon, even when a subtitle is present;
            // only apps that are not installed fall through to the remote URL.
            return if (contextDelegate.isPackageInstalled(app.packageName)) {
                AppIcon(app.packageName, app.user)
            } else app.subtitle?.let {
                Url.create(
                    buildIconUrl(contextDelegate, it, app.type),
                    app.type,
                    null
                )
            }
        }

        /**
         * Resolves a [link] result as an [Image].
         *
         * We return a [Image.Shortcut] if the link is a [ParcelableResult] with a primary link,
         * a [Image.Url] if the link has an image URL, or otherwise the image resolved for the
         * link's [SearchEntity.clickCallback] entity.
         */
        @Throws(UnsupportedEncodingException::class)
        internal fun resolveLink(
            contextDelegate: AppEnvironment,
            app: BaseSearchResult<*>,
            link: SearchEntity
        ): Image? {
            // A ParcelableResult with a primary link returns early with a Shortcut built from the
            // link's package and the primary link's user and shortcut id, whatever its description
            // holds.
            if (link is ParcelableResult) {
                link.primaryLink?.let {
                    return Shortcut(link.packageName, it.userHandle, it.shortcutId)
                }
            }
            return when {
                // A non-empty description is used as the remote image URL; TextUtils.isEmpty also
                // returns true for null, so the let always runs on this branch.
                !TextUtils.isEmpty(link.description) -> link.description?.let {
                    // A fallback Shortcut is attached only when resolveContentType classifies this
                    // result as BranchContentType.Shortcut; otherwise the Url has no fallback.
                    val fallback = resolveContentType(app, link) as? BranchContentType.Shortcut

                    Url.create(
                        buildIconUrl(contextDelegate, it, link.type!!),
                        link.type!!,
                        fallback?.run {
                            // The fallback uses the app's package and user with a fixed id;
                            // Shortcut.loadWithCache shows default_shortcut_icon whenever the
                            // cache returns null for it.
                            Shortcut(
                                app.packageName,
                                app.user,
                                "fakeShortcutIdWillCauseUseOfDefaultDrawable"
                            )
                        }
                    )
                }
                else -> resolve(contextDelegate, link.clickCallback!!)
            }
        }
    }
}
