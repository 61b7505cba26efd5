package common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe collection helpers of the IM core.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * A new, changeable list of the given items.
     */
    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * "[a, b]" for logs; "null" for null.
     */
    public static String toString(Collection<?> collection) {
        return String.valueOf(collection);
    }

    public static <K, V> V getOrDefault(Map<K, V> map, Object key, V defaultValue) {
        V value = map == null ? null : map.get(key);
        return value != null ? value : defaultValue;
    }
}
