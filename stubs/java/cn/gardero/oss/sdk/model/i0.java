// Stand-in for the OSS object-storage client the app embeds under cn.gardero.oss.sdk (obfuscated
// names kept; no registry serves it): the answer to an upload.
package cn.gardero.oss.sdk.model;

public class i0 {
    private final int statusCode;
    private final String eTag;

    public i0(int statusCode, String eTag) {
        this.statusCode = statusCode;
        this.eTag = eTag;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The ETag the server gave the stored object. */
    public String g() {
        return eTag;
    }
}
