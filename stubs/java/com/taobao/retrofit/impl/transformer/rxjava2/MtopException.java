// Stand-in for the mtop-retrofit RxJava 2 adapter's error: a failed (or missing) MtopResponse.
package com.taobao.retrofit.impl.transformer.rxjava2;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopException extends RuntimeException {
    public MtopException(MtopResponse response) {
        super(response == null ? "no response" : response.getApi() + ": " + response.getRetCode() + " " + response.getRetMsg());
    }
}
