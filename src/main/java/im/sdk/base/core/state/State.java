package im.sdk.base.core.state;

/**
 * A state of a StateMachine. enter() and exit() run when the machine moves into and out of it;
 * processEvent() gets each event while it is current and returns whether it handled it.
 */
public class State {
    private final String name;

    public State(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Hook for subclasses; the base state has nothing to set up.
     */
    protected void enter() {
    }

    /**
     * Hook for subclasses; the base state has nothing to tear down.
     */
    protected void exit() {
    }

    protected boolean processEvent(int eventType, Object eventData) {
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
