package app.listener;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Description: ERROR BACK IF FAILE
 */

public interface ErrorListener extends mtopsdk.mtop.common.h_2 {

    /**
     * 返回错误信息
     *
     * @param mtopResponse
     */
    void onError(MtopResponse mtopResponse);
}
