package app.listener;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.h_2;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

/**
 * Builder of the calls marked NeedSession: the request carries needSession; an asynchronous call is started with
 * startRequest after registerListener, and cancelRequest stops it.
 */
public class MtopBuilderExt extends MtopBuilder {

    private volatile ApiID apiId;

    private MtopBuilderExt(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
        j();
    }

    public static MtopBuilderExt create(Mtop mtop, MtopRequest request, String ttid) {
        return new MtopBuilderExt(mtop, request, ttid);
    }

    public MtopBuilderExt registerListener(h_2 listener) {
        a(listener);
        return this;
    }

    public void startRequest() {
        apiId = a();
    }

    public void cancelRequest() {
        if (apiId != null) {
            apiId.cancelApiCall();
        }
    }
}
