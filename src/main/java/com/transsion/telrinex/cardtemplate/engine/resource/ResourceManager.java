/*
 * Resolves Android resource identifiers by type and name, and picks which Context should supply
 * resources for a given package. getContextForResources returns the caller's own context when the
 * package name is empty, is the caller's package, or cannot be found. Otherwise it returns a
 * package context for that package. Every by-name getter goes through getIdByName, so passing a
 * context from getContextForResources makes the lookup run against that package's resources.
 */
package com.transsion.telrinex.cardtemplate.engine.resource;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util.CommonUtils;

public class ResourceManager {
    private static final String TAG = "ResourceManager";
    private static final String PACKAGE_RESOURCE_PREFIX = "@";
    private static final String WEB_RESOURCE_PREFIX = "http";

    public interface Callback {
        void onImageLoaded(String name, Drawable image);
    }

    public static Context getContextForResources(@NonNull Context context, @NonNull String packageName) {
        Context resourceContext;
        if (TextUtils.isEmpty(packageName)) {
            Log.d(TAG,"getContextForResources, resource package name is empty");
            return context;
        } else if (context.getPackageName().equals(packageName)) {
            CommonUtils.logDebugConcat("getContextForResources, resource package is client ", packageName, TAG);
            return context;
        }
        try {
            // A restricted package context lets this process read another installed package's
            // resources; if the package is missing, the catch keeps the caller's context so
            // lookups still run, against the caller's own resources.
            resourceContext = context.createPackageContext(packageName, Context.CONTEXT_RESTRICTED);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG,"getContextForResources " + packageName + " not found");
            resourceContext = context;
        }
        return resourceContext;
    }

    public static int getDrawableIdByName(@NonNull Context context, @NonNull String name) {
        return getIdByName(context, "drawable", name);
    }

    private static int getIdByName(@NonNull Context context, @NonNull String defType, @NonNull String name) {
        // The package searched is the one the passed context belongs to, not a fixed one;
        // Resources.getIdentifier returns 0 when no resource of that type and name exists there.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static int getLayoutIdByName(@NonNull Context context, @NonNull String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getMipmapIdByName(@NonNull Context context, @NonNull String name) {
        return getIdByName(context, "mipmap", name);
    }

    public static int getResIdByName(@NonNull Context context, @NonNull String name) {
        return getIdByName(context, "id", name);
    }


    /**
     * Get resource ID by name.
     *
     * @param context  the context of the application
     * @param name name of the resource
     * @param defType defType of resource
     * @return Resource ID, or 0 if no such resource was found.
     */
    public static int getResourceByName(@NonNull Context context, @NonNull String name, String defType) {
        return getIdByName(context, defType, name);
    }




    public static int getStringIdByName(@NonNull Context context, @NonNull String name) {
        return getIdByName(context, "string", name);
    }



}
