package lib.log.upload;

import java.util.Collection;

/**
 * Uploads log lines somewhere (the IM stats go to the IM server's log API).
 */
public interface Reporter {

    void report(String log, ReportCallback callback);

    void report(Collection<String> logs, ReportCallback callback);
}
