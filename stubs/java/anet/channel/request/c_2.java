// Stand-in for the ANet network request: URL, method, headers, body and timeouts. r() copies it into a builder
// (b_2), whose a(name, value) sets a header and a() builds the new request.
package anet.channel.request;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class c_2 {
    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final byte[] body;
    private final int connectTimeout;
    private final int readTimeout;

    private c_2(b_2 builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        this.body = builder.body;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
    }

    public b_2 r() {
        return new b_2(this);
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public static class b_2 {
        private String url;
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();
        private byte[] body;
        private int connectTimeout;
        private int readTimeout;

        public b_2(String url) {
            this.url = url;
        }

        private b_2(c_2 request) {
            this.url = request.url;
            this.method = request.method;
            this.headers.putAll(request.headers);
            this.body = request.body;
            this.connectTimeout = request.connectTimeout;
            this.readTimeout = request.readTimeout;
        }

        /** Sets a header; a later value for the same name replaces the earlier one. */
        public b_2 a(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public b_2 method(String method, byte[] body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public b_2 timeouts(int connectTimeout, int readTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }
}
