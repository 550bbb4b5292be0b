/*
 * Runs a background check of whether font themes can be shown and whether online fonts can be
 * downloaded, then reports both flags to registered listeners. One shared FontManager instance
 * holds the listener list and a Handler, and init must run before listeners are added or results
 * delivered. checkFonts submits FontCheckRunnable to ThemeThreadUtils, which computes the flags
 * and posts them as message 1000. FontHandler then calls each listener on the handler's thread.
 */
package com.transsion.theme.font;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.transsion.theme.ThemeManager;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.discovery.config.DiscoveryConfigHelper;
import com.transsion.theme.font.util.FontPackageUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class FontManager {
    private static FontManager instance;
    /**
     * Monitor for lazy creation of the instance; the empty array serves only as the lock object.
     */
    private static byte[] lock = new byte[0];
    private FontCheckRunnable checkRunnable;
    private FontHandler handler;
    private ArrayList<FontListener> listeners;

    public interface FontListener {
        void onFontStateChanged(boolean canShowFont, boolean canDownloadFont);
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that calls init, and listener callbacks run on that thread; calling init on a thread without
     * a Looper throws.
     */
    private static class FontHandler extends Handler {
        private FontHandler() {
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // arg1 and arg2 carry 1 for true and any other value for false; messages with other
            // codes are ignored.
            if (msg.what == 1000) {
                Iterator it = FontManager.getInstance().listeners.iterator();
                while (it.hasNext()) {
                    ((FontListener) it.next()).onFontStateChanged(msg.arg1 == 1, msg.arg2 == 1);
                }
            }
        }
    }

    /**
     * Double-checked creation: the unsynchronized test skips locking once the instance exists, and
     * the second test inside the lock keeps two racing threads from each creating an instance.
     */
    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reuses one runnable. The check runs through ThemeThreadUtils, and its result comes back through
     * the handler.
     */
    public void checkFonts() {
        if (this.checkRunnable == null) {
            this.checkRunnable = new FontCheckRunnable();
        }
        ThemeThreadUtils.executeSingle(this.checkRunnable);
    }

    /**
     * Replaces both the listener list and the handler, so calling it again drops every listener
     * registered before.
     */
    public void init() {
        this.listeners = new ArrayList();
        this.handler = new FontHandler();
    }

    public void removeFontListener(FontListener l) {
        if (this.listeners != null) {
            this.listeners.remove(l);
        }
    }

    /**
     * Listeners added before init are dropped with an error log, and a listener already present is
     * not added twice.
     */
    public void addFontListener(FontListener listener) {
        if (this.listeners == null) {
            Log.e("FontManager", "setFontListeners: mFontListeners is null, please init FontList ArrayList");
        } else if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    private class FontCheckRunnable implements Runnable {
        private FontCheckRunnable() {
        }

        @Override
        public void run() {
            Context context = ThemeManager.getAppContext();
            if (context == null) {
                Log.e("FontManager", "FontCheckRunnable run: context is null");
                return;
            }
            int i = 1;
            boolean fontSwitch = FontPackageUtils.canShowFontTheme(context);
            boolean downloadSwitch = FontPackageUtils.checkFontSupport(context) && DiscoveryConfigHelper.isOnlineFontEnabled(context);
            // Without init the handler is null, and the result is discarded.
            if (FontManager.this.handler != null) {
                // Removing any undelivered result first means listeners receive only the newest
                // check.
                FontManager.this.handler.removeMessages(1000);
                // Results are handed to the handler as 1/0 flags in arg1 and arg2
                Message msg = FontManager.this.handler.obtainMessage();
                msg.what = 1000;
                msg.arg1 = fontSwitch ? 1 : 0;
                if (!downloadSwitch) {
                    i = 0;
                }
                msg.arg2 = i;
                msg.sendToTarget();
            }
        }
    }
}
