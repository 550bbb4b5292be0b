package com.android.quickstep.src.com.transsion

import android.app.Application
import android.content.Context

class RecentApp : Application() {
    override fun onCreate() {
        // Base Application setup must run before any startup work below.
        super.onCreate()
        val context: Context = applicationContext
        // Touches the singleton so it is loaded at startup
        val instance: l = l
    }

}
