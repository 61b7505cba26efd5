// Stand-in for the OSS object-storage client the app embeds under cn.gardero.oss.sdk (obfuscated
// names kept; no registry serves it): the upload server answered with an error.
package cn.gardero.oss.sdk;

public class ServiceException extends Exception {
    private final int statusCode;

    public ServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
