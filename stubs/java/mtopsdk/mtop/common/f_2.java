// Stand-in for the MTOP SDK's finish event: carries the response.
package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MtopResponse;

public class f_2 {
    public MtopResponse a;

    public f_2(MtopResponse response) {
        this.a = response;
    }

    public MtopResponse a() {
        return a;
    }
}
