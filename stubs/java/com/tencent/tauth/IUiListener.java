// Stand-in for the Tencent QQ open SDK (not on a public registry): the result of a share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
