// Stand-in for the ANet interceptor manager: a(interceptor) adds an interceptor that sees every request; send() runs a
// request through them in the order they were added and then over HTTP (HttpURLConnection).
package a.a.o;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class c_2 {
    private static final List<Interceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();

    private c_2() {
    }

    public static void a(Interceptor interceptor) {
        INTERCEPTORS.add(interceptor);
    }

    public static a_2 send(anet.channel.request.c_2 request) {
        return proceed(0, request, new a_2());
    }

    private static a_2 proceed(int index, anet.channel.request.c_2 request, a_2 callback) {
        if (index < INTERCEPTORS.size()) {
            return INTERCEPTORS.get(index).a(new Link(index + 1, request, callback));
        }
        return transmit(request, callback);
    }

    private static final class Link implements Interceptor.Chain {
        private final int index;
        private final anet.channel.request.c_2 request;
        private final a_2 callback;

        Link(int index, anet.channel.request.c_2 request, a_2 callback) {
            this.index = index;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public anet.channel.request.c_2 request() {
            return request;
        }

        @Override
        public a_2 callback() {
            return callback;
        }

        @Override
        public a_2 a(anet.channel.request.c_2 request, a_2 callback) {
            return proceed(index, request, callback);
        }
    }

    private static a_2 transmit(anet.channel.request.c_2 request, a_2 callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod(request.getMethod());
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.getBody() != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getBody());
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            callback.onResponse(status, in == null ? new byte[0] : readAll(in));
        } catch (IOException e) {
            callback.onError(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return callback;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }
}
