package com.transsion.xlauncher.recentlyuninstall;

import static com.android.launcher3.util.Executors.MAIN_EXECUTOR;
import static com.android.launcher3.util.Executors.MODEL_EXECUTOR;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Presents the recently uninstalled apps of the UninstallComponent to the screen: it loads them
 * (with their icons) off the main thread when the first callback comes, and passes every later
 * change on.
 */
public class RecentlyUninstallPresenter {

    /** The screen's side. */
    public interface UninstallCallback {
        /** The loaded list, on the main thread. */
        void onItemsLoaded(ArrayList<UninstallItem> data);

        /** The list now shown, from any thread. */
        void onItemsUpdated(List<UninstallItem> items);
    }

    private final UninstallComponent component;
    private final List<UninstallCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<UninstallItem> items = new CopyOnWriteArrayList<>();

    RecentlyUninstallPresenter(UninstallComponent component) {
        this.component = component;
    }

    public void addCallback(UninstallCallback callback) {
        callbacks.add(callback);
        if (callbacks.size() == 1) {
            component.register(this);
            MODEL_EXECUTOR.execute(() -> {
                ArrayList<UninstallItem> data = withIcons(component.loadItems());
                MAIN_EXECUTOR.execute(() -> {
                    for (UninstallCallback c : callbacks) {
                        c.onItemsLoaded(data);
                    }
                });
            });
        }
    }

    public void removeCallback(UninstallCallback callback) {
        callbacks.remove(callback);
        if (callbacks.isEmpty()) {
            component.unregister(this);
        }
    }

    public boolean isSwitchChecked() {
        return component.isEnabled();
    }

    public void setSwitchChecked(boolean checked) {
        component.setEnabled(checked);
    }

    public List<UninstallItem> getItems() {
        return new ArrayList<>(items);
    }

    public void showEmpty() {
        showItems(new ArrayList<>());
    }

    public void showItems(List<UninstallItem> data) {
        items.clear();
        items.addAll(data);
        List<UninstallItem> shown = getItems();
        for (UninstallCallback c : callbacks) {
            c.onItemsUpdated(shown);
        }
    }

    /** The component's list changed (an app recorded or items cleared). */
    void onDataChanged(List<UninstallItem> data) {
        MODEL_EXECUTOR.execute(() -> showItems(withIcons(new ArrayList<>(data))));
    }

    private ArrayList<UninstallItem> withIcons(ArrayList<UninstallItem> data) {
        for (UninstallItem item : data) {
            if (item.icon == null) {
                item.icon = component.loadIcon(item);
            }
        }
        return data;
    }
}
