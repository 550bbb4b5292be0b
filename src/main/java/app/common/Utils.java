package app.common;

import androidx.core.util.Predicate;

import java.util.Collection;

/**
 * Collection helpers.
 */
public class Utils {

    public static <T> int count(Collection<T> items, Predicate<T> predicate) {
        int n = 0;
        for (T item : items) {
            if (predicate.test(item)) {
                n++;
            }
        }
        return n;
    }

    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }
}
