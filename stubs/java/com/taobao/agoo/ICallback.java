// Stand-in for the Agoo push SDK (Taobao, no public registry): result of the alias calls.
package com.taobao.agoo;

public abstract class ICallback {
    public abstract void onSuccess();

    public abstract void onFailure(String errorCode, String errorMsg);
}
