package lib.log.upload;

/**
 * Limits of a log buffer: how long lines are kept, how many go up per upload and how many are
 * kept at most.
 */
public interface LogBuffer {

    int getRetentionDays();

    int getBatchSize();

    void setBatchSize(int batchSize);

    int getMaxSize();

    void flush();
}
