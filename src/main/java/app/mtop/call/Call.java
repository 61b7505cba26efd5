/*
 * Contract for one request: MtopCall implements it as one-shot, run by execute or enqueue,
 * cancellable, and clone yields a fresh unrun Call; CallFactory makes one per ServiceMethod.
 */
package app.mtop.call;

import app.mtop.service.ServiceMethod;
import mtopsdk.mtop.common.h_2;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public interface Call {

    MtopRequest getRequest();

    void cancel();

    MtopResponse execute();

    void enqueue(h_2 mtopListener);

    boolean isCanceled();

    Call clone();

    /**
     * Mtop Call factory
     */
    interface CallFactory {
        Call newCall(ServiceMethod serviceMethod);
    }
}
