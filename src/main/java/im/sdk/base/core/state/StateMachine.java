package im.sdk.base.core.state;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * An event-driven state machine with its own thread. Events are handled one at a time by the
 * current state, in order of due time (events due at the same time keep the order they were sent
 * in). transitionTo() exits the current state and enters the new one at once (a move to the
 * current state changes nothing); events a state deferred are then put back at the front of the
 * queue. Every method may be called from any
 * thread; the machine's lock is held while an event is handled.
 */
public class StateMachine {
    private final String name;
    private final LinkedList<Event> queue = new LinkedList<>();
    private final List<Event> deferred = new ArrayList<>();
    private final List<State> states = new ArrayList<>();
    private State current;
    private Thread thread;
    private boolean debug;
    private boolean quitting;

    private static final class Event {
        final int what;
        final Object data;
        final long due;

        Event(int what, Object data, long due) {
            this.what = what;
            this.data = data;
            this.due = due;
        }
    }

    public StateMachine(String name) {
        this.name = name;
    }

    protected String getEventName(int event) {
        return String.valueOf(event);
    }

    protected void log(String tag, String message) {
        Log.v(tag, message);
    }

    public synchronized void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * The first state added is the one start() enters.
     */
    public synchronized void addState(State state) {
        if (!states.contains(state)) {
            states.add(state);
        }
    }

    public synchronized boolean isStarted() {
        return thread != null;
    }

    public synchronized State getCurrentState() {
        return current;
    }

    public synchronized void start() {
        if (thread != null || states.isEmpty()) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, name);
        thread.setDaemon(true);
        transitionTo(states.get(0));
        thread.start();
    }

    public synchronized void quit() {
        quitting = true;
        queue.clear();
        deferred.clear();
        notifyAll();
    }

    public synchronized void transitionTo(State state) {
        if (state == null || quitting) {
            return;
        }
        if (debug) {
            log(name, "transition " + current + " -> " + state);
        }
        // moving to the current state leaves it as it is (no exit, no enter)
        if (state != current) {
            if (current != null) {
                current.exit();
            }
            current = state;
            state.enter();
        }
        // put deferred events back at the front, keeping their order
        if (!deferred.isEmpty()) {
            List<Event> back = new ArrayList<>(deferred);
            deferred.clear();
            ListIterator<Event> it = back.listIterator(back.size());
            while (it.hasPrevious()) {
                Event e = it.previous();
                queue.addFirst(new Event(e.what, e.data, Long.MIN_VALUE));
            }
            notifyAll();
        }
    }

    public void sendEvent(int what) {
        enqueue(new Event(what, null, now()));
    }

    public void postEvent(int what, Object data) {
        enqueue(new Event(what, data, now()));
    }

    public void sendEventDelayed(int what, long delayMillis) {
        enqueue(new Event(what, null, now() + Math.max(0, delayMillis)));
    }

    public synchronized void sendEventAtFront(int what) {
        queue.addFirst(new Event(what, null, Long.MIN_VALUE));
        notifyAll();
    }

    /**
     * Keeps the event until the next transition, when it is handled again by the new state.
     */
    public synchronized void deferEvent(int what, Object data) {
        deferred.add(new Event(what, data, 0));
    }

    /**
     * Drops the queued (and delayed) events of this kind; deferred ones are kept.
     */
    public synchronized void removeEvent(int what) {
        Iterator<Event> it = queue.iterator();
        while (it.hasNext()) {
            if (it.next().what == what) {
                it.remove();
            }
        }
    }

    public synchronized boolean hasEvent(int what) {
        for (Event e : queue) {
            if (e.what == what) {
                return true;
            }
        }
        return false;
    }

    private synchronized void enqueue(Event event) {
        ListIterator<Event> it = queue.listIterator();
        while (it.hasNext()) {
            if (it.next().due > event.due) {
                it.previous();
                break;
            }
        }
        it.add(event);
        notifyAll();
    }

    private synchronized void loop() {
        while (!quitting) {
            Event next = queue.peekFirst();
            long now = now();
            if (next == null || next.due > now) {
                try {
                    wait(next == null ? 0 : next.due - now);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            queue.removeFirst();
            boolean handled = current != null && current.processEvent(next.what, next.data);
            if (debug) {
                log(name, current + (handled ? " handled " : " ignored ") + getEventName(next.what));
            }
        }
    }

    private static long now() {
        return System.nanoTime() / 1000000L;
    }
}
