package app.listener;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 请求state 回调
 */

public interface ApiCallback extends LegacyCallback{
    /**
     * 请求结束回调
     * */
    void onFinished(int i, MtopResponse mtopResponse, Object o);
}
