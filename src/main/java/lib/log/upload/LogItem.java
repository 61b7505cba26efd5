package lib.log.upload;

/**
 * One log line in the making; commit() hands it to its manager.
 */
public abstract class LogItem {

    private final LogManager manager;
    private final String name;

    protected LogItem(LogManager manager, String name) {
        this.manager = manager;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public LogManager getManager() {
        return manager;
    }

    public void commit() {
        manager.add(this);
    }

    public abstract String serialize();
}
