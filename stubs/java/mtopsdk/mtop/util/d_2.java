// Stand-in for the MTOP SDK's call statistics: c is the network time of the call in milliseconds.
package mtopsdk.mtop.util;

public class d_2 {
    public long c;

    public d_2(long netDuration) {
        this.c = netDuration;
    }
}
