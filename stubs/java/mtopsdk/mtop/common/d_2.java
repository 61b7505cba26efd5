// Stand-in for the MTOP SDK's listener holder: b_2 receives the finished request.
package mtopsdk.mtop.common;

public final class d_2 {
    private d_2() {
    }

    public interface b_2 extends h_2 {
        void onFinished(f_2 event, Object context);
    }
}
