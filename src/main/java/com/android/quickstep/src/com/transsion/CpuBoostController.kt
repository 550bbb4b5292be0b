/*
 * Starts and ends launcher boost scenes for three cases: normal, special and zero screen. Every
 * public method returns at once unless LauncherFlags.launcherBoostSceneSupport is set. Each start
 * or end posts a shared runnable instance to one background HandlerThread, so the posted work runs
 * there in the order it was posted. The zero-screen pair also opens or closes a jank-monitor
 * section through applyBoost on the caller's thread. The boosting flag makes an end without a
 * matching start do nothing.
 */
package com.android.quickstep.src.com.transsion

import android.os.Handler
import android.os.HandlerThread
import app.config.LauncherFlags
import com.android.launcher3.Launcher
import com.android.launcher3.Workspace
import com.android.quickstep.src.com.android.quickstep.LauncherHolder
import com.transsion.launcher.Logger

object CpuBoostController {

    private val thread = HandlerThread("cpu-booster").apply { start() }

    /**
     * Only the zero-screen pair touches this flag, so a second boostEndForZeroScreen after one end
     * returns early without posting or ending a jank section.
     */
    private var boosting = false

    private val handler = Handler(thread.looper)

    /**
     * With start true, begins a jank section on the current launcher's workspace under boostId,
     * and does nothing when there is no launcher or workspace. With start false, ends the section
     * for boostId whether or not a workspace exists.
     */
    private fun applyBoost(boostId: Int, start: Boolean) {
        val launcher: Launcher? = LauncherHolder.getLauncher()

        val workspace: Workspace? = launcher?.getWorkspace()

        if(start){
            if (null != workspace) {
                LauncherJankMonitor.beginJank(workspace, boostId)

            }
        }else{

            LauncherJankMonitor.endJank(boostId)
        }
    }

    fun boostEndForNormal() {
        if(!LauncherFlags.launcherBoostSceneSupport)return

        Logger.logDebug("CpuBoostController boostEndForNormal()")

        handler.post(NormalBoostEndRunnable.INSTANCE)
    }


    fun boostEndForSpecial() {
        if(!LauncherFlags.launcherBoostSceneSupport)return
        Logger.logDebug("CpuBoostController boostEndForSpecial()")

        handler.post(SpecialBoostEndRunnable.INSTANCE)
    }

    fun boostEndForZeroScreen() {
        if(!LauncherFlags.launcherBoostSceneSupport)return

        if(!boosting){
            return
        }

        Logger.logDebug("CpuBoostController boostEndForZeroScreen()")

        boosting = false

        handler.post(ZeroScreenBoostEndRunnable.INSTANCE)

        // Uses the same id as boostStartForZeroScreen, so endJank matches the earlier beginJank.
        applyBoost(10101,false)
    }

    fun boostStartForNormal() {
        if(!LauncherFlags.launcherBoostSceneSupport)return
        
        Logger.logDebug("CpuBoostController boostStartForNormal()")
        
        handler.post(NormalBoostStartRunnable.INSTANCE)

       
    }

  
    fun boostStartForSpecial() {
        if(!LauncherFlags.launcherBoostSceneSupport)return
        
        Logger.logDebug("CpuBoostController boostStartForSpecial()")

        handler.post(SpecialBoostStartRunnable.INSTANCE)
    }

    fun boostStartForZeroScreen() {
        if(!LauncherFlags.launcherBoostSceneSupport)return
        
        Logger.logDebug("CpuBoostController boostStartForZeroScreen()")

        boosting = true

        handler.post(ZeroScreenBoostStartRunnable.INSTANCE)
        // No boosting check guards this path, so repeated starts each call beginJank with the same
        // id, while only the first end that follows gets past the flag.
        applyBoost(10101,true)
    }
}
