/*
 * Callback whose one method receives a handle, a BaseOutDo result and extra data.
 */
package app.listener;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 请求结果回调 拿到实体对象
 */

public interface OutDoListener extends mtopsdk.mtop.common.h_2 {

    void onResponse(mtopsdk.mtop.common.c_2 handle, BaseOutDo outputObject, Object data);

}
