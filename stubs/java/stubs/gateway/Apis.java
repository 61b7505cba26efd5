// Registry of the local request gateway's APIs (stand-in for the MTOP server): one line per API, naming its handler.
// To add an API: write its handler as a method `Object name(GatewayRequest request) throws GatewayError` of a small
// class that holds that area's state and seeds (constructed here with the gateway), and register it below.
package stubs.gateway;

import java.io.IOException;

final class Apis {
    private Apis() {
    }

    static void install(Gateway gateway) throws IOException {
        StartApis start = new StartApis(gateway);
        gateway.register("resource.getNotifyBetaList", start::notifyBetaList);
        gateway.register("op.getAds", start::ads);
        gateway.register("checkUpdate", start::checkUpdate);
        gateway.register("log.upload", start::uploadLog);
        gateway.register("log.uploadAb", start::uploadLog);
        gateway.register("log.uploadTech", start::uploadLog);
    }
}
