package com.dravira.earlyaccess.start;

import java.io.File;
import java.io.IOException;

import stubs.cloudapi.CloudApiServer;
import stubs.fileserver.FileServer;
import stubs.gateway.Gateway;
import stubs.gateway.SeedImages;
import stubs.imserver.ImServer;

/**
 * Starts the local stand-ins of the app's servers on 127.0.0.1 at ports the system picks, and
 * points the app's settings (system properties) at them. Used by the start command and the tests.
 */
public final class StubServers {

    private static Gateway gateway;
    private static ImServer imServer;
    private static CloudApiServer cloudApi;
    private static FileServer fileServer;

    private StubServers() {
    }

    public static synchronized void start() throws IOException {
        if (gateway != null) {
            return;
        }
        // the download engine's HttpDNS look-up is turned off (NBHttpDnsCustomizer reads this key)
        System.setProperty("orange.key_down_httpdns_mode", "0");
        // bindService creates the manifest's service and connects to its binder, as Android does
        // (Robolectric otherwise connects only binders a test registered)
        System.setProperty("robolectric.bindRealServices", "true");
        File files = new File(System.getProperty("java.io.tmpdir"), "earlyaccess-files");
        files.mkdirs();
        SeedImages.write(files);
        fileServer = FileServer.start(files);
        String filesUrl = fileServer.url("");
        System.setProperty(Gateway.FILES_URL_PROPERTY, filesUrl.substring(0, filesUrl.length() - 1));
        // the OSS stand-in PUTs uploads to <oss.upload.url>/<bucket>/<key>; the file server keeps and serves them
        System.setProperty("oss.upload.url", filesUrl + "files");
        gateway = Gateway.start();
        System.setProperty("mtop.gateway.url", gateway.url());
        imServer = ImServer.start();
        imServer.exportHosts();
        gateway.setImTokenIssuer(ImServer::issueToken);
        gateway.setImCalls(imServer::call);
        cloudApi = CloudApiServer.start();
        gateway.setImNotices(imServer::notify);
    }

    public static Gateway gateway() {
        return gateway;
    }

    public static FileServer fileServer() {
        return fileServer;
    }

    public static CloudApiServer cloudApi() {
        return cloudApi;
    }

    public static ImServer imServer() {
        return imServer;
    }
}
