// Stand-in for the SecurityGuard SDK's initialiser: initialize returns 0 on success; listeners hear how it ended.
package com.alibaba.wireless.security.open.initialize;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;

public interface IInitializeComponent {
    int initialize(Context context) throws SecException;

    void initializeAsync(Context context);

    void registerInitFinishListener(IInitFinishListener listener);

    interface IInitFinishListener {
        void onSuccess();

        void onError();
    }
}
