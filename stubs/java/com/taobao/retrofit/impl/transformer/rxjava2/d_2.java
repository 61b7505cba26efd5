// Stand-in for the mtop-retrofit RxJava 2 adapter's result wrapper: a response, or the error that replaced it.
package com.taobao.retrofit.impl.transformer.rxjava2;

import mtopsdk.mtop.domain.MtopResponse;

public final class d_2 {
    public final MtopResponse response;
    public final Throwable error;

    private d_2(MtopResponse response, Throwable error) {
        this.response = response;
        this.error = error;
    }

    public static d_2 a(MtopResponse response) {
        return new d_2(response, null);
    }

    public static d_2 a(Throwable error) {
        return new d_2(null, error);
    }
}
