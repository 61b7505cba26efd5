// Stand-in for the Agoo push SDK (Taobao, no public registry): result of TaobaoRegister.register.
package com.taobao.agoo;

public abstract class IRegister {
    public abstract void onSuccess(String deviceToken);

    public abstract void onFailure(String errorCode, String errorMsg);
}
