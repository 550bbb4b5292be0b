package com.android.launcher3;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import java.util.ArrayList;

/**
 * The host of the app widgets placed on the home screen; its views are
 * {@link LauncherAppWidgetHostView}s.
 */
public class LauncherAppWidgetHost extends AppWidgetHost {

    public static final int APPWIDGET_HOST_ID = 1024;

    private final Context context;
    private boolean listening;
    private final ArrayList<Runnable> providerChangeListeners = new ArrayList<>();

    public LauncherAppWidgetHost(Context context) {
        super(context, APPWIDGET_HOST_ID);
        this.context = context;
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new LauncherAppWidgetHostView(context);
    }

    @Override
    public void startListening() {
        try {
            super.startListening();
            listening = true;
        } catch (Exception e) {
            // The widget service is missing (for example in a restricted user); the widgets
            // then show without updates.
            listening = false;
        }
    }

    @Override
    public void stopListening() {
        if (listening) {
            super.stopListening();
            listening = false;
        }
    }

    /**
     * Listens for updates only while the launcher is started.
     */
    public void setListenIfResumed(boolean listen) {
        if (listen) {
            startListening();
        } else {
            stopListening();
        }
    }

    public boolean isListening() {
        return listening;
    }

    /** Runs when the installed widget providers change, as when an app with widgets updates. */
    public void addListener(Runnable listener) {
        providerChangeListeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        providerChangeListeners.remove(listener);
    }

    @Override
    protected void onProvidersChanged() {
        for (Runnable listener : new ArrayList<>(providerChangeListeners)) {
            listener.run();
        }
    }
}
