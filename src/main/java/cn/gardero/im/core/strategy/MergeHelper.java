package cn.gardero.im.core.strategy;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies a MergeType to a stored extra-data map; the stored map is not changed.
 */
public final class MergeHelper {

    private MergeHelper() {
    }

    public static Map<String, Object> mergeLocalData(Map<String, Object> stored, Map<String, Object> update, MergeType type) {
        Map<String, Object> result = new HashMap<>();
        if (stored != null) {
            result.putAll(stored);
        }
        if (update != null) {
            if (type == MergeType.DELETE) {
                for (String key : update.keySet()) {
                    result.remove(key);
                }
            } else {
                result.putAll(update);
            }
        }
        return result;
    }
}
