/*
 * Gives empty bodies for five activity lifecycle callbacks so subclasses override only what they
 * need; onActivityStarted and onActivityStopped must still be written by each subclass.
 */
package com.transsion.widgetslib.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 空实现
 */
abstract class EmptyActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
