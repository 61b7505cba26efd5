// Stand-in for the OSS object-storage client the app embeds under cn.gardero.oss.sdk (obfuscated
// names kept; no registry serves it).
// The stand-in uploads each file by a plain HTTP PUT of its bytes to
// <upload URL>/<bucket>/<object key>, where the upload URL is the setting "oss.upload.url" (a
// system property the launcher and tests set, e.g. a local stub server). The endpoint the app
// names is never called: without the setting an upload fails with a ClientException. The STS
// token from the credential provider goes along as header x-oss-security-token.
package cn.gardero.oss.sdk;

import android.content.Context;

import cn.gardero.oss.sdk.common.d_2;
import cn.gardero.oss.sdk.common.h.e_2;
import cn.gardero.oss.sdk.common.h.f_2;
import cn.gardero.oss.sdk.model.h0;
import cn.gardero.oss.sdk.model.i0;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class c_2 implements b_2 {
    public static final String UPLOAD_URL_PROPERTY = "oss.upload.url";

    private final e_2 credentialProvider;
    private final a_2 conf;
    private final ExecutorService executor;

    public c_2(Context context, String endpoint, e_2 credentialProvider, a_2 conf) {
        this.credentialProvider = credentialProvider;
        this.conf = conf;
        this.executor = Executors.newFixedThreadPool(Math.max(1, conf.maxConcurrentRequest));
    }

    @Override
    public void a(final h0 request, final cn.gardero.oss.sdk.e.a_2<h0, i0> callback) {
        executor.execute(() -> {
            Exception last = null;
            for (int attempt = 0; attempt <= conf.maxErrorRetry; attempt++) {
                try {
                    i0 result = put(request);
                    callback.a(request, result);
                    return;
                } catch (ServiceException e) {
                    // the server said no: trying again would give the same answer
                    callback.a(request, null, e);
                    return;
                } catch (Exception e) {
                    last = e;
                }
            }
            callback.a(request, new ClientException("upload failed: " + request, last), null);
        });
    }

    private i0 put(h0 request) throws IOException, ServiceException {
        String base = System.getProperty(UPLOAD_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            throw new IOException("no upload URL set (" + UPLOAD_URL_PROPERTY + ")");
        }
        File file = new File(request.uploadFilePath);
        f_2 token = credentialProvider.a();
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/" + request.bucketName + "/"
                + request.objectKey).openConnection();
        try {
            connection.setConnectTimeout(conf.connectionTimeout);
            connection.setReadTimeout(conf.socketTimeout);
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            if (token != null && token.securityToken != null) {
                connection.setRequestProperty("x-oss-security-token", token.securityToken);
            }
            long total = file.length();
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    sent += read;
                    if (request.getProgressCallback() != null) {
                        request.getProgressCallback().a(request, sent, total);
                    }
                }
            }
            int status = connection.getResponseCode();
            d_2.log("PUT " + request + " -> " + status);
            if (status / 100 != 2) {
                throw new ServiceException(status, connection.getResponseMessage());
            }
            return new i0(status, connection.getHeaderField("ETag"));
        } finally {
            connection.disconnect();
        }
    }
}
