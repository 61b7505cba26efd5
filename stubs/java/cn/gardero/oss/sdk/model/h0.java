// Stand-in for the OSS object-storage client the app embeds under cn.gardero.oss.sdk (obfuscated
// names kept; no registry serves it): one file to upload under an object key.
package cn.gardero.oss.sdk.model;

public class h0 {
    public final String bucketName;
    public final String objectKey;
    public final String uploadFilePath;
    private cn.gardero.oss.sdk.e.b_2<h0> progressCallback;

    public h0(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    /** Sets the progress callback. */
    public void a(cn.gardero.oss.sdk.e.b_2<h0> callback) {
        progressCallback = callback;
    }

    public cn.gardero.oss.sdk.e.b_2<h0> getProgressCallback() {
        return progressCallback;
    }

    @Override
    public String toString() {
        return "PutObjectRequest{" + bucketName + "/" + objectKey + '}';
    }
}
