package app.hotness;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the names of the features that hold the app "hot" (kept ready in memory) while they are
 * in use; a feature leaves when its page closes.
 */
public class HotNessHelper {

    private static final HotNessHelper INSTANCE = new HotNessHelper();

    private final Set<String> daemonNames = new HashSet<>();

    public static HotNessHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void removeFromHotnessDaemon(String name) {
        daemonNames.remove(name);
    }
}
