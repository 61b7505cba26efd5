package common.lib.log;

/**
 * One-line form of an exception for reports: its class, message and where it was thrown.
 */
public final class ExceptionFormatter {

    private ExceptionFormatter() {
    }

    public static String format(Throwable e) {
        if (e == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(e.getClass().getName());
        if (e.getMessage() != null) {
            sb.append(": ").append(e.getMessage());
        }
        StackTraceElement[] trace = e.getStackTrace();
        if (trace.length > 0) {
            sb.append(" at ").append(trace[0]);
        }
        return sb.toString();
    }
}
