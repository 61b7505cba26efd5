// Stand-in for the OSS object-storage client the app embeds under cn.gardero.oss.sdk (obfuscated
// names kept; no registry serves it): the result of an upload.
package cn.gardero.oss.sdk.e;

import cn.gardero.oss.sdk.ClientException;
import cn.gardero.oss.sdk.ServiceException;

public interface a_2<Request, Result> {
    void a(Request request, Result result);

    /** Either exception may be null. */
    void a(Request request, ClientException clientException, ServiceException serviceException);
}
