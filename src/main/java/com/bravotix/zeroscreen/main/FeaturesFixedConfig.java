/*
 * Holds static feature flags and tuning values plus small static helpers used around launcher
 * scrolling: serial background execution, CPU-boost and trace hooks that do nothing until an
 * implementation is installed, and DataDelayRefresh, which gathers items during a recording window
 * and delivers them in one batch on the main thread.
 */
package com.bravotix.zeroscreen.main;

import android.os.AsyncTask;

import com.bravotix.zeroscreen.util.TaskHandler;
import com.bravotix.zeroscreen.util.ThreadUtils;

import java.util.ArrayList;

/**
 * 修复的BUG
 */
public class FeaturesFixedConfig {

    public static final boolean DEBUG = false;
    public static final String TAG = "FeaturesConfig";

    /**
     *define the max vel to snap to next screen
     */
    public static final int LAUNCHER_DURATION_MAX_SNAP_VELOCITY = 400;

    /**
     *define min velocity to acceptable
     */
    public static final int LAUNCHER_DURATION_MIN_SNAP_VELOCITY = 200;

    /**
     * Set by startLauncherHorizonScroll and cleared by endLauncherHorizonScroll, so it reads true
     * only while a horizontal launcher scroll is under way.
     */
    public static boolean sFlagLauncherHorizonSlide = false;


    public static final boolean APP_TRACE = true;
    public static boolean FIXED_JITTER_ZERO_SCREEN_LIFECYCLE_REFACTOR = true;
    public static boolean FIXED_JITTER_BINDER_ASYNC_SCROLL = true;
    public static final boolean FIXED_BUG_JITTER_ASYNC_CALL = true;
    public static int DELAY_SCREEN_HORIZON_SCROLL_UPDATE_ADAPTER = 1200;



    public static void d(String msg) {
    }


    public static void asyncSerialTask(SafelyRunnable runnable) {
        if (runnable == null) {
            return;
        }
        // The serial executor runs queued tasks one at a time in submission order; a null task is
        // ignored.
        AsyncTask.SERIAL_EXECUTOR.execute(runnable);
    }

    public static void startLauncherHorizonScroll() {
        sFlagLauncherHorizonSlide = true;
    }

    public static void endLauncherHorizonScroll() {
        sFlagLauncherHorizonSlide = false;
        TaskHandler.executeExistTask(1, 500L);
    }


    public static void printStackTrace() {
        try {
            // A fresh Throwable prints the current call stack without throwing anything.
            new Throwable().printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static abstract class SafelyRunnable implements Runnable {
        @Override
        public final void run() {
            try {
                doBackground();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected abstract void doBackground() throws Exception;
    }

    public static class CPUBoost {
        public interface ICPUBoost {
            void entryCPUBoost();
            void exitCPUBoost();
        }

        static ICPUBoost sCPUBoost;

        static final int DELAY_EXIT_CPU_BOOST = 6000;

        static boolean DELAY_EXIT_CPU_BOOST_REFS;
        static Runnable DELAY_EXIT_CPU_BOOST_RUNNABLE = () -> {
            DELAY_EXIT_CPU_BOOST_REFS = false;
            exitCPUBoost();
        };

        public static void setCPUBoost(ICPUBoost cpuBoost) {
            sCPUBoost = cpuBoost;
        }

        public static void entryCPUBoost() {
            if (sCPUBoost == null) { return; }
                // Entering cancels a pending delayed exit, so a boost entered inside the 6000 ms
                // window is not ended by an earlier delayExitCPUBoost.
                if (DELAY_EXIT_CPU_BOOST_REFS) {
                    ThreadUtils.sHandler.removeCallbacks(DELAY_EXIT_CPU_BOOST_RUNNABLE);
                    DELAY_EXIT_CPU_BOOST_REFS = false;
                }
                sCPUBoost.entryCPUBoost();
        }

        public static void exitCPUBoost() {
            if (sCPUBoost == null) { return; }
                sCPUBoost.exitCPUBoost();
        }

        public static void delayExitCPUBoost() {
            if (sCPUBoost == null) { return; }
            // Only one delayed exit is pending at a time and repeated calls do not restart the
            // timer: calls at 0 ms and 2000 ms both end the boost at 6000 ms.
            if (DELAY_EXIT_CPU_BOOST_REFS) { return; }
            DELAY_EXIT_CPU_BOOST_REFS = true;
            ThreadUtils.sHandler.postDelayed(DELAY_EXIT_CPU_BOOST_RUNNABLE, DELAY_EXIT_CPU_BOOST);
        }
    }

    public static class AppTrace {
        public interface IAppTrace {
            void traceBegin(String name);
            void traceEnd();
        }

        static IAppTrace sAppTraceImpl;

        public static void setAppTraceImpl(IAppTrace appTrace) {
            sAppTraceImpl = appTrace;
        }

        public static void traceBegin(String name) {
            if (sAppTraceImpl == null) { return; }
                sAppTraceImpl.traceBegin(name);
        }

        public static void traceEnd() {
            if (sAppTraceImpl == null) { return; }
                sAppTraceImpl.traceEnd();
        }
    }

    /**
     * Collects data while recording and hands it over in one batch on the main thread.
     *
     * @param <T> type of the collected data
     */
    public static abstract class DataDelayRefresh <T>  implements Runnable {
        protected ArrayList<T> mSmartBeanList = new ArrayList<>();

        private int mRefCount = 0;
        protected boolean mRunning = false;
        protected boolean mRecording = false;
        protected long mDuration;

        public DataDelayRefresh(long delayMillis) {
            mDuration = delayMillis;
        }

        /**
         * Returns false and drops the item outside a recording cycle. An equal item already
         * present is removed first, so each value appears once, moved to the end.
         */
        public boolean addData(T timeMillis) {
            if (!mRunning) { return false; }

            mSmartBeanList.remove(timeMillis);
            mSmartBeanList.add(timeMillis);

            if (mRecording) { return true; }
            checkHandleData();
            return true;
        }

        protected void checkHandleData() {
            // Delivery fires early only once the item count equals the reference count; otherwise
            // the delayed run from recordBegin remains as the timeout. With zero references and no
            // items the timeout is cancelled and nothing is posted.
            if (mSmartBeanList.size() != mRefCount) { return; }
            ThreadUtils.removeMainHandlerCallback(this);
            if (mRefCount > 0) {
                ThreadUtils.runOnMainThread(this);
            }
        }

        public void interruptTask() {
            mRunning = false;
            if (mSmartBeanList.size() > 0) {
                ThreadUtils.removeMainHandlerCallback(this);
                ThreadUtils.runOnMainThread(this);
            }
        }

        public void recordBegin() {
            mSmartBeanList.clear();
            mRefCount = 0;
            mRunning = true;
            mRecording = true;
            ThreadUtils.removeMainHandlerCallback(this);
            // Schedules this object as the timeout, so whatever has arrived is delivered after
            // mDuration even if the count is never reached.
            ThreadUtils.runOnMainThreadDelayed(this, mDuration);
        }


        public void recordEnd() {
            // Example: recordBegin, two refCountAdd calls and recordEnd leave 0 of 2 items; the
            // second addData makes 2 equal 2, cancels the timeout and posts run at once, while a
            // single item would wait for the timeout.
            mRecording = false;
            checkHandleData();
        }

        public void refCountAdd() {
            mRefCount ++;
        }

        public void refCountRemove() {
            mRefCount --;
        }
        @Override
        public void run() {
            if (mSmartBeanList.size() > 0) {
                // The callback gets the live list, which is cleared right after it returns, so it
                // must copy anything it keeps.
                onRemoteDataRefresh(mSmartBeanList);
            }
            mSmartBeanList.clear();
            mRunning = false;
        }

        public abstract void onRemoteDataRefresh(ArrayList<T> dataList);
    }

}
