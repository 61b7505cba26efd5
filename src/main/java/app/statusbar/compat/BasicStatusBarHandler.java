/*
 * Adds no behavior of its own and acts exactly as DelegatingStatusBarHandler around the delegate
 * it is given.
 */
package app.statusbar.compat;

import app.statusbar.StatusBarHandler;

public class BasicStatusBarHandler extends DelegatingStatusBarHandler {
    public BasicStatusBarHandler(StatusBarHandler delegate) {
        super(delegate);
    }
}
