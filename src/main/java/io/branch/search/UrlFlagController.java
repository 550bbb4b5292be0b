package io.branch.search;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This class provides the ability to toggle
 * flags via specific URLs.
 *
 * It enables/disables flags when the query
 * matches one of the special URLs or emojis.
 */
public class UrlFlagController implements FlagSource {

    /**
     * Map of special urls and emojis to the flag changes they apply.
     */
    public static final Map<String, SetModifier> URL_FLAGS;
    static {
        Map<String, SetModifier> flags = new HashMap<>();
        flags.put("branchdebug://true",
                SetModifier.adding(Flag.DEBUG_INFO_IN_LOCAL_RESULT_NAMES));
        flags.put("branchdebug://false",
                SetModifier.removing(Flag.DEBUG_INFO_IN_LOCAL_RESULT_NAMES));
        flags.put("forcelarsfallback://true",
                SetModifier.adding(Flag.FORCE_LOCAL_SEARCH_FALLBACK));
        flags.put("flf://1",
                SetModifier.adding(Flag.FORCE_LOCAL_SEARCH_FALLBACK));
        flags.put("forcelarsfallback://false",
                SetModifier.removing(Flag.FORCE_LOCAL_SEARCH_FALLBACK));
        flags.put("flf://0",
                SetModifier.removing(Flag.FORCE_LOCAL_SEARCH_FALLBACK));
        flags.put("🐐🐐🐛🐐",
                SetModifier.adding(Flag.DEBUG_INFO_IN_LOCAL_RESULT_NAMES));
        flags.put("🐐🐐🍂🐐",
                SetModifier.adding(Flag.FORCE_LOCAL_SEARCH_FALLBACK));
        // Clears all flags.
        flags.put("🐐🐐🐐🐐",
                SetModifier.removing(Flag.values()));
        // The map is wrapped as unmodifiable, so the table is fixed once the class has
        // initialised.
        URL_FLAGS = Collections.unmodifiableMap(flags);
    }

    // Currently enabled flags.
    public final Set<Flag> listeners = new CopyOnWriteArraySet<>();

    /**
     * Every flag starts off and turns on only through a matched URL.
     */
    @Override
    public boolean isEnabled(Flag flag) {
        return listeners.contains(flag);
    }

    @Override
    public void onUri(LocalSearchRequest request) {
        applyUrl(request.getQuery());
    }

    /**
     * An unknown string is ignored. So is null, because no null key is stored.
     */
    public void applyUrl(String url) {
        SetModifier modifier = URL_FLAGS.get(url);
        // The copy-on-write set lets isEnabled read while a modifier changes the set from another
        // thread.
        if (modifier != null) modifier.apply(listeners);
    }
}
