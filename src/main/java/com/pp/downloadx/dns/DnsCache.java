/*
 * Holds at most one server endpoint per protocol, keyed case-insensitively; DnsServerResponse
 * fills it and HttpDnsResolver reads the "https" entry to address its lookups.
 */
package com.pp.downloadx.dns;

import java.util.HashMap;

public class DnsCache {
    public static class ServerEndpoint {
        public String protocol;
        public String ip;
        public int port;
        public String location;

        public String getAddress() {
            return ip + ":" + port;
        }
    }

    private HashMap<String, ServerEndpoint> entries = new HashMap<String, ServerEndpoint>();

    public ServerEndpoint getServer(String protocol) {
        return entries.get(protocol.toLowerCase());
    }

    public void putServer(String protocol, ServerEndpoint server) {
        entries.put(protocol.toLowerCase(), server);
    }

}
