package lib.log.upload;

import java.util.List;

/**
 * Where log lines wait for upload, oldest first.
 */
public interface LogStore {

    void append(String line);

    /**
     * The oldest {@code max} lines, left in the store.
     */
    List<String> peek(int max);

    /**
     * Drops the oldest {@code count} lines.
     */
    void remove(int count);

    /**
     * Drops lines stored before {@code timeMillis}, and the oldest ones beyond {@code maxSize}.
     */
    void trim(long timeMillis, int maxSize);

    int size();
}
