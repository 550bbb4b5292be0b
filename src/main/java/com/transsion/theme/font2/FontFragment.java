/*
 * Shows a view supplied by a separately installed font package inside this fragment. onCreateView
 * shows a spinner and starts a worker thread that checks the package's signature, loads a class
 * from its code and constructs it. The thread then posts a message to a handler on the main
 * thread, which fetches the package's view by reflection, hides the spinner and adds the view, or
 * else shows a toast. Both helpers hold the fragment only through weak references, and onDestroy
 * clears the handler's queue and the reflected state.
 */
package com.transsion.theme.font2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.util.CommonUtils;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.font.config.FontPluginConfig;
import com.transsion.theme.font.util.FontPackageUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class FontFragment extends Fragment {
    private static final String TAG = FontFragment.class.getSimpleName();
    private FrameLayout container;
    private Context appContext;
    private ProgressBar progressBar;
    private FontHandler handler;
    /**
     * The class loaded from the font package and its instance stay null until initReflection
     * succeeds, and they stay null if it fails.
     */
    private Class<?> reflectClass;
    private Object fontInstance;
    /**
     * Set in onCreateView so that the onResume which follows creation does not call refresh before
     * loading has finished.
     */
    private boolean firstLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.font_fragment_layout, parent, false);
        // The application context is handed to the reflected constructor, so the created object
        // refers to the application rather than to the activity.
        appContext = getActivity().getApplicationContext();
        container = view.findViewById(R.id.local_font);
        // Created on the main thread, so handleMessage runs there and can touch views.
        handler = new FontHandler(this);
        progressBar = view.findViewById(R.id.loading_progress);
        progressBar.setVisibility(View.VISIBLE);
        firstLoad = true;
        FontLoader loadingRunnable = new FontLoader(this);
        new Thread(loadingRunnable, "TM-LoadingRunnable").start();
        return view;
    }

    /**
     * Runs on the worker thread and catches every exception itself, so a failure only leaves
     * reflectClass and fontInstance null.
     */
    static void initReflection(FontFragment fontFragment) {
        String pkgName = FontPluginConfig.fontPackageName;
        if (DebugConfig.debugLogEnabled) {
            CommonUtils.logDebugConcat("packageName=", pkgName, TAG);
        }
        try {
            // Only the font app signed with its known certificate has its code run here.
            if (!FontPackageUtils.verifyPackageSignature(fontFragment.appContext, pkgName, "SHA1",
                    "4819d1569bd064ad339461737932fb761c1be177")) {
                return;
            }
            // CONTEXT_INCLUDE_CODE gives the package context a class loader that holds the
            // package's code, and passing true runs the class's static initializers.
            fontFragment.reflectClass = Class.forName("com.mephone.fonts.custom.ReflectionUtil", true, fontFragment.appContext.createPackageContext(pkgName,
                    Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE).getClassLoader());
            // Needs a public constructor that takes a single Context.
            fontFragment.fontInstance = fontFragment.reflectClass.getConstructor(Context.class).newInstance(fontFragment.appContext);
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("init e=", e, TAG);
            }
        }
    }

    /**
     * Returns null whenever reflection is not set up or getOnLineView throws, including the
     * NullPointerException raised when reflectClass is null.
     */
    static View fetchOnlineView(FontFragment fontFragment) {
        View onlineView = null;
        try {
            Method onLineViewMethod = fontFragment.reflectClass.getMethod("getOnLineView");
            onlineView = (View) onLineViewMethod.invoke(fontFragment.fontInstance);
        } catch (Exception e) {
        }
        return onlineView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Dropping pending messages keeps handleMessage from adding a view to a container that
            // is about to be cleared.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (reflectClass != null) {
            reflectClass = null;
        }
        if (fontInstance != null) {
            fontInstance = null;
        }
        if (container!=null){
            container.removeAllViews();
            container=null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            return;
        }
        try {
            // If loading failed, reflectClass is null, and the resulting exception is caught and
            // logged here.
            Method method = reflectClass.getMethod("refresh");
            method.invoke(fontInstance);
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("e =", e, TAG);
            }
        }
    }


    /**
     * Holds the fragment weakly, so a thread that is still running does not keep a destroyed
     * fragment alive.
     */
    private static class FontLoader implements Runnable {

        private WeakReference<FontFragment> owner;

        public FontLoader(FontFragment fontFragment) {
            owner = new WeakReference<>(fontFragment);
        }

        @Override
        public void run() {
            FontFragment fontFragment = owner != null ? owner.get() : null;
            if (fontFragment == null) {
                return;
            }
            try {
                initReflection(fontFragment);
                if (fontFragment.handler != null) {
                    // Message 0 is sent even when initReflection failed internally; the handler
                    // then gets a null view, hides the spinner and adds nothing.
                    fontFragment.handler.sendEmptyMessage(0 );
                }
            } catch (Exception e) {
                if (fontFragment.handler != null) {
                    fontFragment.handler.sendEmptyMessage(1 );
                }
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logExceptionDebug(e, CommonUtils.newBuilderWithString("initLoveFont : "), TAG);
                }
            }
        }
    }

    /**
     * Message 0 means loading finished and the view should be shown, and message 1 means loading
     * threw, so an error toast is shown.
     */
    private static class FontHandler extends Handler {

        WeakReference<FontFragment> owner;

        public FontHandler(FontFragment fontFragment) {
            owner = new WeakReference<>(fontFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FontFragment fontFragment = owner != null ? owner.get() : null;
            switch (msg.what) {
                case 0:
                    // The fragment may have been collected after the message was posted, and then
                    // there is nothing to update.
                    if (fontFragment == null) {
                        return;
                    }
                    View fontView = fetchOnlineView(fontFragment);
                    // The spinner is hidden in both cases, so loading never leaves it spinning
                    // once a message arrives.
                    if (fontFragment.progressBar.getVisibility() == View.VISIBLE) {
                        fontFragment.progressBar.setVisibility(View.GONE);
                    }
                    if (fontView != null) {
                        fontFragment.container.addView(fontView);
                    }
                    break;
                case 1 :
                    if (fontFragment == null) {
                        return;
                    }
                    if (fontFragment.progressBar.getVisibility() == View.VISIBLE) {
                        fontFragment.progressBar.setVisibility(View.GONE);
                    }
                    ThemeUtils.showToastText("Can not open FontSetting");
                    break;
                default:
                    break;
            }
        }
    }


}
