package cn.gardero.netadapter.host;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import app.chat.ResourceIds;

import org.xmlpull.v1.XmlPullParser;

import java.util.EnumMap;
import java.util.Map;

/**
 * The IM server's hosts: API takes the HTTP cs/app calls (a base URL), CHANNEL the long
 * connection ("host:port").
 */
public enum HostKey {
    API,
    CHANNEL;

    /**
     * Reads the hosts of one env from res/xml/im_host_config:
     * {@code <im-host-config><env name="ONLINE"><host key="API" property="im.host.api"/>...}.
     * A host's address is the value of the system property it names, so a run points the app at
     * its server by setting that property; a host whose property is unset is left out.
     */
    public static Map<HostKey, String> readConfig(Context context, NGEnv env) {
        Map<HostKey, String> hosts = new EnumMap<>(HostKey.class);
        XmlResourceParser parser = context.getResources().getXml(ResourceIds.ConfigIds.im_host_config);
        try {
            boolean inEnv = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("env".equals(parser.getName())) {
                    inEnv = env.name().equals(parser.getAttributeValue(null, "name"));
                } else if (inEnv && "host".equals(parser.getName())) {
                    String value = System.getProperty(parser.getAttributeValue(null, "property"), "");
                    if (!TextUtils.isEmpty(value)) {
                        hosts.put(HostKey.valueOf(parser.getAttributeValue(null, "key")), value);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad res/xml/im_host_config", e);
        } finally {
            parser.close();
        }
        return hosts;
    }
}
