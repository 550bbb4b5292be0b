/*
 * Resource lookup that answers from the app's own resources unless a plugin supplying a
 * ResourceProvider is connected. A LazyHolder gives one instance per context. getInstance returns
 * the connected plugin's provider when one is set, and this object otherwise, whose getters read
 * the context's Resources. The plugin callbacks swap that provider in and out, so a caller that
 * holds on to a returned object will not follow later connects or disconnects.
 */
package com.android.launcher3.util;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.FractionRes;
import androidx.annotation.IntegerRes;

import com.android.quickstep.src.com.android.launcher3.uioverrides.PluginManagerWrapper;
import com.android.systemui.plugins.Plugin;
import com.android.systemui.plugins.PluginListener;
import com.android.systemui.plugins.ResourceProvider;

import java.util.Objects;

public class PluginResourceProvider implements ResourceProvider, PluginListener {

    private static final LazyHolder<PluginResourceProvider> CACHE =
            new LazyHolder<>(PluginResourceProvider::new);

    private final Context context;
    /**
     * Set while a plugin is connected and null after it disconnects.
     */
    private ResourceProvider pluginProvider;

    private PluginResourceProvider(Context context) {
        this.context = context;
        // Throws NullPointerException at construction if the plugin manager wrapper yields null
        // for this context.
        Objects.requireNonNull(PluginManagerWrapper.Holder.INSTANCE.get(context));
    }

    public static ResourceProvider getInstance(Context context) {
        PluginResourceProvider instance = CACHE.get(context);
        return instance.pluginProvider != null ? instance.pluginProvider : instance;
    }


    @Override
    public int getColor(@ColorRes int id) {
        // A null theme resolves the color without theme attributes.
        return context.getResources().getColor(id, null);
    }

    @Override
    public float getDimension(@DimenRes int id) {
        return context.getResources().getDimension(id);
    }

    @Override
    public float getFloat(@DimenRes int id) {
        return context.getResources().getFloat(id);
    }

    @Override
    public float getFraction(@FractionRes int id) {
        // A base and parent base of 1 return the fraction unscaled, so both 50% and 50%p become
        // 0.5.
        return context.getResources().getFraction(id, 1, 1);
    }

    @Override
    public int getInt(@IntegerRes int id) {
        return context.getResources().getInteger(id);
    }

    @Override
    public void onPluginConnected(Plugin plugin, Context context) {
        // The cast requires the connected plugin to implement ResourceProvider.
        pluginProvider = (ResourceProvider) plugin;
    }

    @Override
    public void onPluginDisconnected(Plugin plugin) {
        pluginProvider = null;
    }
}
