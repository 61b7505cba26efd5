/*
 * Asks the update service whether a newer build of this app exists, sending the package name and
 * the cached version code and name. The instance method hands the parsed UpdateCheckBean to a
 * callback through the BaseRequest helpers, choosing either a loading or a silent request. The
 * static method needs no view model. It calls the service directly, toasts when no update is
 * needed, and otherwise shows an update dialog whose confirm button starts the self-update
 * download.
 */
package com.dravira.earlyaccess.net.request;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.api.UpdateApi;
import com.dravira.earlyaccess.fragment.bean.SelfUpdateBean;
import com.dravira.earlyaccess.fragment.bean.UpdateCheckBean;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.module.download.DownloadManager;
import com.dravira.earlyaccess.module.download.NBTaskInfoFactory;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.net.transform.BaseMtopResponseTransformer;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.logging.rx.RxHelper;
import com.dravira.earlyaccess.logging.rx.SimpleObserver;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

import java.util.HashMap;

public class AppUpdateRequest extends BaseRequest {
    public AppUpdateRequest(BaseViewModel baseViewModel) {
        super(baseViewModel);
    }

    /**
     * showLoading only picks the BaseRequest helper; both paths send the same parameters and parse
     * into UpdateCheckBean through BaseMtopResponseTransformer.
     */
    public void checkUpdate(ResultCallback<UpdateCheckBean> callback, boolean showLoading){
        HashMap<String, String> map = new HashMap<>();
        map.put("packageName", TalkApp.getContext().getPackageName());
        map.put("versionCode",String.valueOf(DeviceUtils.getCachedVersionCode(TalkApp.getContext())));
        map.put("versionName",DeviceUtils.getCachedVersionName(TalkApp.getContext()));
        if(showLoading) {
            requestWithTypedLoading(createApi(UpdateApi.class)
                    .checkUpdate(map)
                    .compose(new BaseMtopResponseTransformer<>(new TypeToken<UpdateCheckBean>(){}))
                    ,callback);
        }else{
            requestSilently(createApi(UpdateApi.class)
                            .checkUpdate(map)
                            .compose(new BaseMtopResponseTransformer<>(new TypeToken<UpdateCheckBean>(){}))
                    ,callback);
        }
    }

    /**
     * Static and independent of any view model; the context is used only for the dialog, which
     * appears only when the context is a FragmentActivity.
     */
    public static void checkAndPromptUpdate(Context context){
        HashMap<String, String> map = new HashMap<>();
        map.put("packageName", TalkApp.getContext().getPackageName());
        map.put("versionCode",String.valueOf(DeviceUtils.getCachedVersionCode(TalkApp.getContext())));
        map.put("versionName",DeviceUtils.getCachedVersionName(TalkApp.getContext()));
        // Parses with RxHelper.toObject rather than the transformer used above, and subscribes
        // with no scheduler change.
        MtopClient.getService(UpdateApi.class).checkUpdate(map).map(RxHelper.toObject(UpdateCheckBean.class))
                .subscribe(new SimpleObserver<UpdateCheckBean>() {
                    @Override
                    public void onNext(UpdateCheckBean updateCheckBean) {
                        final SelfUpdateBean appInfo = updateCheckBean.appInfo;
                        // A needUpdate of 0 or a missing appInfo both count as up to date and get
                        // the same toast.
                        if(updateCheckBean.needUpdate == 0 || appInfo == null){
                            ToastUtils.showShort("已是最新版本");
                            return;
                        }
                        // Any other context ends here with neither a toast nor a dialog.
                        if(!(context instanceof FragmentActivity)){
                            return;
                        }
                        CommonDialogs.showSelfUpdate(context, new DialogListenerAdapter() {
                            @Override
                            public void onOkClick(Dialog dialog) {
                                // appInfo is final so this listener can capture it; the download
                                // task is built from it only when the user confirms.
                                DownloadManager.getInstance().startDownload(NBTaskInfoFactory.fromSelfUpdate(appInfo));
                            }
                        }, appInfo);
                    }
                });
    }
}
