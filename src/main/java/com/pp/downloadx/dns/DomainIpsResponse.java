/*
 * Parses the domain-lookup JSON into DomainIps entries, kept in array order; its "res" array lists
 * each domain name ("dn") with its "ips" strings. A missing field or a wrong type makes parse
 * print the stack trace and return null. An empty "res" array yields an empty, non-null list.
 */
package com.pp.downloadx.dns;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainIpsResponse {
    public boolean success;
    public String code;
    public List<DomainIps> domains;

    public static class DomainIps {
        public String domainName;
        public List<String> ips;
    }

    public static DomainIpsResponse parse(String resStr) {
        try {
            DomainIpsResponse response = new DomainIpsResponse();
            JSONObject json = new JSONObject(resStr);
            response.success = json.getBoolean("success");
            response.code = json.getString("code");
            response.domains = new ArrayList<DomainIps>();

            JSONArray domains = json.getJSONArray("res");
            for(int i = 0, count = domains.length(); i < count; i++) {
                JSONObject domain = domains.getJSONObject(i);
                DomainIps item = new DomainIps();
                item.domainName = domain.getString("dn");
                item.ips = new ArrayList<String>();
                // Every address is kept in server order, though HttpDnsResolver later stores only
                // the first one.
                JSONArray ips = domain.getJSONArray("ips");
                for(int t = 0; t < ips.length(); t++) {
                    item.ips.add(ips.getString(t));
                }
                response.domains.add(item);
            }
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
