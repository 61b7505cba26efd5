package com.dravira.earlyaccess.module.ajs;

import android.os.Build;
import android.webkit.ValueCallback;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.util.NetworkUtils;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.utility.SetupTask;

import java.util.concurrent.Callable;

public class UcWebViewManager {
    private static boolean isInited = false;
    private static long ucSdkStartTime;

    public synchronized static void initUCWebviewSdk() {
        if (isInited) {
            return;
        }
        isInited = true;
        UCCore.setPrintLog(false);
        ucSdkStartTime = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT > 22) {
            UCCore.setParam("skip_old_extra_kernel=true");
        }
        UCCore.setup("CONTEXT", TalkApp.getContext())
                .setup("provided_keys", new String[]{
                        "YOUR_UC_SDK_KEY"}) //设置授权使用的 Key
                .setup("VERIFY_POLICY", 1073741871)
                .setup("AC", true)
                .setup("SYSTEM_WEBVIEW", false)
                .setup("loadPolicy", "SPECIFIED_ONLY")
                .setup("WEBVIEW_POLICY", 1)                                                       //需要使用的内核类型
                .setup("MULTI_CORE_TYPE", true)                                                   //是否支持多种内核的切换
                .setup("init_setup_thread", true)                                                 // 配置setup是否在子线程执行
                .setup("ucmUpdUrl", "https://alissl.ucdl.pp.uc.cn/webv_core/48102bfdca58692ea99d92dbb3bfd538" +
                        ".zip")  //内核包的下载地址
                .setup("dlChecker", new Callable<Boolean>() {//设置下载器是否下载内核
                    @Override
                    public Boolean call() throws Exception {
                        return NetworkUtils.isWifiConnected(TalkApp.getContext()); //内核的下载开始器，决定内核是否进行下载。
                    }
                })
                .onEvent("switch", new ValueCallback<SetupTask>() {
                    @Override
                    public void onReceiveValue(SetupTask state) {
                        initUCSetting();
                        int coreType = WebView.getCoreType();

                        long switchtime = System.currentTimeMillis() - ucSdkStartTime;

                        //可以用来计算 SDK 切换到内核的时间：当前的内核CoreType和耗时
                    }
                })
                .onEvent("exception", new ValueCallback<SetupTask>() {
                    @Override
                    public void onReceiveValue(SetupTask state) {
                        long errorTime = System.currentTimeMillis() - ucSdkStartTime;
                        isInited = false;
                        //SDK 异常事件的回调，允许之后重新初始化
                    }
                })
                .start();
    }

    /**
     * 内核切换完成后的设置，目前为空。
     */
    public static void initUCSetting() {
    }
}
