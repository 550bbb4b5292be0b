/*
 * Hosts a font browsing view supplied by a separate font package, loaded through reflection.
 * onCreateView shows a progress bar and starts a background thread. That thread builds a package
 * context that includes code, loads a class from it, and constructs it with the application
 * context. The thread then posts message 0 (finished) or 1 (failed) to FontHandler on the main
 * thread, which hides the progress bar and either adds the reflected view to the container or
 * shows a toast. Later resumes call the reflected refresh method. The loader thread and the
 * handler both hold the fragment only weakly.
 */
package com.transsion.theme.font.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.fontmodule.config.FontModuleConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;

public class FontFragment extends Fragment {

    private static final String TAG = FontFragment.class.getSimpleName();

    private ProgressBar loadingProgress;
    private FrameLayout container;
    /**
     * Written on the loader thread and read on the main thread after message 0; cleared in
     * onDestroy.
     */
    private Class<?> reflectionClass;
    private Object reflectionInstance;
    private FontHandler handler;
    /**
     * True from onCreateView until the first onResume, which is skipped because loading is still
     * under way.
     */
    private boolean skipResume;
    /**
     * The application context, not the activity, is passed to the reflected constructor, so the
     * loaded object holds no reference to the activity.
     */
    private Context appContext;

    /**
     * The weak reference keeps the background thread from holding a destroyed fragment; if the
     * fragment has already been collected, run returns at once.
     */
    private static class LoadRunnable implements Runnable {
        private WeakReference<FontFragment> fragmentRef;

        public LoadRunnable(FontFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        private FontFragment getFragment() {
            return fragmentRef != null ? fragmentRef.get() : null;
        }

        @Override
        public void run() {
            FontFragment fragment = getFragment();
            if (null == fragment) {
                return;
            }
            try {
                // loadFontModule catches its own exceptions, so a missing font package still ends
                // with message 0; the catch here covers only what escapes it.
                fragment.loadFontModule();
                // handler is set to null in onDestroy, so nothing is posted for a destroyed
                // fragment.
                if (fragment.handler != null) {
                    fragment.handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                if (fragment.handler != null) {
                    fragment.handler.sendEmptyMessage(1);
                }
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "initLoveFont : " + e.toString());
                }
            }
        }
    }

    /**
     * Any failure yields null, including a reflectionClass still null after a failed load (the
     * NullPointerException is caught), and then the handler adds no view.
     */
    private View getOnlineView() {
        try {
            return (View) reflectionClass.getMethod("getOnLineView").invoke(reflectionInstance);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * CONTEXT_INCLUDE_CODE gives the package context a class loader that can load the package's
     * classes. The loaded class must have a public constructor taking a single Context.
     */
    private void loadFontModule() {
        String packageName = FontModuleConfig.FONT_PACKAGE_NAME;
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "packageName=" + packageName);
        }
        try {
            Context ctx = appContext.createPackageContext(
                    packageName,
                    Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
            reflectionClass = Class
                    .forName("com.mephone.fonts.custom.ReflectionUtil", true,
                            ctx.getClassLoader());
            Constructor<?> constructor = reflectionClass
                    .getConstructor(new Class[]{Context.class});
            reflectionInstance = constructor.newInstance(appContext);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e(TAG, "init e=" + e);
            }
        }
    }

    /**
     * Any error, including a module that failed to load, is swallowed and logged only in debug
     * builds.
     */
    private void refreshFonts() {
        try {
            reflectionClass.getMethod("refresh").invoke(reflectionInstance);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e(TAG, "e =" + e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View rootView = inflater.inflate(LayoutRes.font_fragment_layout, container,
                false);
        // Captured here, before the thread starts, so that loadFontModule can read it off the main
        // thread.
        appContext = getActivity().getApplicationContext();
        this.container = (FrameLayout) rootView.findViewById(IdRes.local_font);
        handler = new FontHandler(this);
        loadingProgress =
                (ProgressBar) rootView.findViewById(IdRes.loading_progress);
        loadingProgress.setVisibility(View.VISIBLE);
        skipResume = true;
        LoadRunnable loader = new LoadRunnable(this);
        // Loading runs off the main thread; its result reaches the UI only through the handler.
        new Thread(loader, "TM-LoadingRunnable").start();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            // Discards any pending 0 or 1 message, so a late result doesn't touch views that have
            // been torn down.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != reflectionClass) {
            reflectionClass = null;
        }
        if (null != reflectionInstance) {
            reflectionInstance = null;
        }
        if (null != container) {
            container.removeAllViews();
            container = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipResume) {
            skipResume = false;
        } else {
            refreshFonts();
        }
    }

    /**
     * Created on the main thread in onCreateView, so handleMessage runs where views can be
     * changed.
     */
    private static class FontHandler extends Handler {

        WeakReference<FontFragment> fragmentRef;

        public FontHandler(FontFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        private FontFragment getFragment() {
            return fragmentRef != null ? fragmentRef.get() : null;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            FontFragment fragment = getFragment();
            switch (message.what) {
                case 0:
                    if (fragment != null) {
                        final View onLineView = fragment.getOnlineView();
                        // The progress bar is hidden on success even when no online view was
                        // obtained.
                        if (fragment.loadingProgress.getVisibility() == View.VISIBLE) {
                            fragment.loadingProgress.setVisibility(View.GONE);
                        }

                        if (onLineView != null) {
                            fragment.container.addView(onLineView);
                        }
                    }
                    break;

                case 1:
                    if (fragment != null) {
                        if (fragment.loadingProgress.getVisibility() == View.VISIBLE) {
                            fragment.loadingProgress.setVisibility(View.GONE);
                        }
                        ToastUtils.showToast("Can not open FontSetting");
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
