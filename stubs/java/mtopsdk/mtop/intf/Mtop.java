// Stand-in for the MTOP SDK instance. Requests of every environment go to the gateway named by the system property
// mtop.gateway.url (a local server, e.g. stubs.gateway.Gateway); without it they fail with FAIL_SYS_NETWORK_ERROR.
package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class Mtop {
    public static final String GATEWAY_URL_PROPERTY = "mtop.gateway.url";

    private static final Map<String, Mtop> INSTANCES = new ConcurrentHashMap<>();

    final String instanceId;
    final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "mtop-call");
        thread.setDaemon(true);
        return thread;
    });
    /** Successful replies of calls made with useCache, by API, version and data. */
    final Map<String, MtopResponse> cache = new ConcurrentHashMap<>();
    EnvModeEnum envMode = EnvModeEnum.ONLINE;

    private Mtop(String instanceId) {
        this.instanceId = instanceId;
    }

    public static Mtop instance(String instanceId, Context context) {
        return INSTANCES.computeIfAbsent(instanceId, Mtop::new);
    }

    public Mtop a(EnvModeEnum envMode) {
        this.envMode = envMode;
        return this;
    }

    String gatewayUrl() {
        return System.getProperty(GATEWAY_URL_PROPERTY);
    }
}
