package lib.common.service.search;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus for search: the lists that show search results register here while they are
 * on screen.
 */
public final class AppEventBus {

    private static final AppEventBus INSTANCE = new AppEventBus();

    public final Listeners<SearchResultsListener> searchListeners = new Listeners<>();

    public static AppEventBus getInstance() {
        return INSTANCE;
    }

    /**
     * The registered listeners of one kind; a listener registers once.
     */
    public static final class Listeners<T> {
        private final List<T> listeners = new CopyOnWriteArrayList<>();

        public void register(T listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void unregister(T listener) {
            listeners.remove(listener);
        }
    }
}
