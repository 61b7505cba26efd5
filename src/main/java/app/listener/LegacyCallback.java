package app.listener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 请求完成回调
 */

@Deprecated
public interface LegacyCallback extends mtopsdk.mtop.common.h_2 {

    /**
     * 成功回调
     *
     * @param i
     * @param mtopResponse
     * @param baseOutDo
     * @param o
     */
    void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o);

    /**
     * 失败回调
     *
     * @param i
     * @param mtopResponse
     * @param o
     */
    void onFailure(int i, MtopResponse mtopResponse, Object o);
}
