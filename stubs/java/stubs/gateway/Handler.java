// Part of the local request gateway (stand-in for the MTOP server): one API's answer.
package stubs.gateway;

/** Computes the reply's "data" (any object Gson can write; null gives {}) or throws a GatewayError. */
public interface Handler {
    Object handle(GatewayRequest request) throws GatewayError;
}
