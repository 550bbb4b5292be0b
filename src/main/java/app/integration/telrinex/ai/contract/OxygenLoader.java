package app.integration.telrinex.ai.contract;

import app.telrinex.loader.TelrinexLoader.ListChangeListener;

/**
 *
 * Loader to monitor the app list which should be loaded into smart folder.
 *
 */
public interface OxygenLoader {

    /**
     * Register a {@link ListChangeListener}.
     *
     * @param listener the listener
     * @return success
     */
    boolean registerListener(ListChangeListener listener);

    /**
     * Unregister a {@link ListChangeListener}.
     *
     * @param listener the listener
     * @return success
     */
    boolean unregisterListener(ListChangeListener listener);

    /**
     * Get the sorted installed applications.
     */
    String getSortedInstalledApplications();

    /**
     * Whether the loader is connected.
     */
    boolean isConnected();
}
