/*
 * Turns the server-info JSON into groups of network items and converts one group into a DnsCache.
 * parse reads res.network[].item[] into NetworkGroup and NetworkItem objects. HttpDnsResolver then
 * takes the first group that has items and calls toServerCache on it. A missing key or a wrong
 * type aborts the whole parse and returns null, so callers get either a complete response or
 * nothing.
 */
package com.pp.downloadx.dns;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DnsServerResponse {
    public boolean success;
    public String code;
    public NetworkGroupList networkList;

    public static class NetworkGroupList {
        public List<NetworkGroup> groups;
    }

    public static class NetworkGroup {
        public String type;
        public List<NetworkItem> items;

        public boolean hasNoItems() {
            return items == null || items.isEmpty();
        }

        public DnsCache toServerCache() {
            DnsCache cache = new DnsCache();
            if (items != null && items.size() > 0) {
                for(NetworkItem item: items) {
                    DnsCache.ServerEndpoint server = new DnsCache.ServerEndpoint();
                    server.protocol = item.protocol;
                    server.ip = item.ip;
                    server.port = item.port;
                    server.location = item.location;
                    cache.putServer(server.protocol, server);
                }
            }
            return cache;
        }
    }

    public static class NetworkItem {
        public String protocol;
        public String ip;
        public int port;
        public String location;
    }


    /**
     * Expects {"success", "code", "res": {"network": [{"type", "item": [{"protocol", "ip", "port",
     * "location"}]}]}}, and every one of these fields is required.
     */
    public static DnsServerResponse parse(String resStr) {
        try {
            DnsServerResponse response = new DnsServerResponse();
            JSONObject json = new JSONObject(resStr);
            response.success = json.getBoolean("success");
            response.code = json.getString("code");

            response.networkList = new NetworkGroupList();
            response.networkList.groups = new ArrayList<NetworkGroup>();
            JSONObject res = json.getJSONObject("res");
            JSONArray networks = res.getJSONArray("network");
            for(int i = 0; i < networks.length(); i++) {
                NetworkGroup group = new NetworkGroup();
                JSONObject network = networks.getJSONObject(i);
                group.type = network.getString("type");
                group.items = new ArrayList<NetworkItem>();
                JSONArray items = network.getJSONArray("item");
                for(int t = 0; t < items.length(); t++) {
                    NetworkItem item = new NetworkItem();
                    JSONObject itemJson = items.getJSONObject(t);
                    item.protocol = itemJson.getString("protocol");
                    item.ip = itemJson.getString("ip");
                    item.port = itemJson.getInt("port");
                    item.location = itemJson.getString("location");
                    group.items.add(item);
                }

                response.networkList.groups.add(group);
            }
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after one of the catches above, so a half-filled response is never
        // returned.
        return null;
    }
}
