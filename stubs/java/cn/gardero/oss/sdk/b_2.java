// Stand-in for the OSS object-storage client the app embeds under cn.gardero.oss.sdk (obfuscated
// names kept; no registry serves it): the client.
package cn.gardero.oss.sdk;

import cn.gardero.oss.sdk.model.h0;
import cn.gardero.oss.sdk.model.i0;

public interface b_2 {
    /** Uploads in the background and reports to callback. */
    void a(h0 request, cn.gardero.oss.sdk.e.a_2<h0, i0> callback);
}
