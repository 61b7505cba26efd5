package com.dravira.earlyaccess.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe checks and splitting for lists.
 */
public class ListUtils {

    public static boolean isNullOrEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isNullOrEmpty(list);
    }

    /**
     * Splits the list into consecutive chunks of at most size elements; the last chunk may be
     * shorter. A null or empty list gives no chunks.
     */
    public static <T> List<List<T>> partition(List<T> list, int size) {
        List<List<T>> parts = new ArrayList<>();
        if (isNullOrEmpty(list)) {
            return parts;
        }
        for (int i = 0; i < list.size(); i += size) {
            parts.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return parts;
    }
}
