// Stand-in for the ANet request callback: the last link of the interceptor chain (a.a.o.c_2) hands it the reply's
// HTTP status and body, or the error that stopped the request.
package a.a.o;

public class a_2 {
    private int status;
    private byte[] body;
    private String error;

    public void onResponse(int status, byte[] body) {
        this.status = status;
        this.body = body;
    }

    public void onError(String error) {
        this.error = error;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getBody() {
        return body;
    }

    /** Null when the request got a reply. */
    public String getError() {
        return error;
    }
}
