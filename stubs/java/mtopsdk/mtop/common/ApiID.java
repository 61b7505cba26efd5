// Stand-in for the MTOP SDK's handle of an asynchronous call.
package mtopsdk.mtop.common;

import java.util.concurrent.Future;

public class ApiID {
    private final Future<?> future;

    public ApiID(Future<?> future) {
        this.future = future;
    }

    /** Stops the call; its listener is not told. */
    public boolean cancelApiCall() {
        return future.cancel(true);
    }
}
