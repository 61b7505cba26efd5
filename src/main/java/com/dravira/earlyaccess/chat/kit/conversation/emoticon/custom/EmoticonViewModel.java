/*
 * Gives the emoticon UI one place for server calls and shared state. Each network method builds a
 * request map, calls the matching EmoticonApi method, and composes
 * RxSchedulers.ioToMainTransformer. The Observable is returned unsubscribed, so nothing is sent
 * until the caller subscribes. Loading state goes out through stateLiveData and a chosen custom
 * emoticon through customEmoticonLiveData. Selection callbacks go to an optional
 * EmoticonSelectListener.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.EmoticonLogger;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.EmoticonSelectListener;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model.CustomEmoticon;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model.CustomEmoticonResult;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.internal.BibiEmoticon;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.model.EmoticonPkgInfo;
import com.dravira.earlyaccess.fragment.bean.LoadingBean;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.logging.rx.RxHelper;
import com.dravira.earlyaccess.logging.rx.RxSchedulers;

import io.reactivex.Observable;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class EmoticonViewModel extends BaseViewModel {

    /**
     * 获取用户表情时请求的数量
     */
    public static final int PAGE_SIZE = 200;

    /**
     * Written only through postState, so updates may come from any thread.
     */
    private MutableLiveData<LoadingBean> stateLiveData = new MutableLiveData<LoadingBean>();

    private MutableLiveData<CustomEmoticon> customEmoticonLiveData = new MutableLiveData<>();

    /**
     * Optional: both notify methods do nothing while it is null.
     */
    private EmoticonSelectListener listener;

    /**
     * Set true when fetchEmoticonPackages is called, and set false by that stream's error handler.
     */
    private boolean loading = false;

    private EmoticonLogger logger;

    /**
     * Builds a fresh LoadingBean on each call rather than changing the last one, then publishes it
     * with postState.
     */
    public void updateState(boolean shown, String msg) {
        LoadingBean state = new LoadingBean();
        state.setShown(shown);
        state.setMessage(msg);
        postState(state);
    }

    /**
     * All ids go in one request under "emoticonIds"; the list is turned into a string by
     * MtopClient.toStringMap.
     */
    public Observable<MtopResponse> stickEmoticons(List<String> emoticonIds){
        return MtopClient.getService(EmoticonApi.class)
                .stickEmoticon(MtopClient.toStringMap("emoticonIds", emoticonIds))
                .compose(RxSchedulers.ioToMainTransformer());
    }

    public EmoticonLogger getLogger() {
        if(logger == null){
            logger = new EmoticonLogger();
        }
        return logger;
    }

    public MutableLiveData<LoadingBean> getStateLiveData() {
        return stateLiveData;
    }

    /**
     * 获取用户表情
     */
    public Observable<CustomEmoticonResult> fetchUserEmoticons(){
        // Asks for up to PAGE_SIZE emoticons in one call. The response's data object is turned
        // back into a JSON string and parsed by Gson into CustomEmoticonResult.
        return MtopClient.getService(EmoticonApi.class).getUserEmoticons(MtopClient.toStringMap("size", PAGE_SIZE))
                .map(r -> new Gson().fromJson(r.getDataJsonObject().toString(), CustomEmoticonResult.class))
                .compose(RxSchedulers.ioToMainTransformer());

    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 获取表情包列表
     */
    public Observable<List<EmoticonPkgInfo>> fetchEmoticonPackages(){
        // Set when the Observable is built, before any subscription.
        this.loading = true;
        // Takes the "result" array from the response and converts each element to EmoticonPkgInfo.
        return MtopClient.getService(EmoticonApi.class).listPackages(MtopClient.toStringMap())
                .map(RxHelper.extractJsonArray("result"))
                .map(RxHelper.toJsonList(EmoticonPkgInfo.class))
                .doOnError(t -> loading = false)
                .compose(RxSchedulers.ioToMainTransformer());
    }

    public MutableLiveData<CustomEmoticon> getCustomEmoticonLiveData() {
        return customEmoticonLiveData;
    }

    public void notifyEmoticonSelected(CustomEmoticon emoticon) {
        if(listener != null){
            listener.onCustomEmoticonSelected(emoticon);
        }
    }

    public void setListener(EmoticonSelectListener listener) {
        this.listener = listener;
    }

    /**
     * On the main thread setValue delivers at once. From other threads postValue hands delivery to
     * the main thread, and several posts made before delivery collapse to the last one.
     */
    private void postState(LoadingBean state) {
        if(Looper.getMainLooper() == Looper.myLooper()){
            stateLiveData.setValue(state);
        }else {
            stateLiveData.postValue(state);
        }
    }

    public Observable<MtopResponse> deleteEmoticons(List<String> ids){
        return MtopClient.getService(EmoticonApi.class).deleteEmoticon(MtopClient.toStringMap("emoticonIds", ids))
                .compose(RxSchedulers.ioToMainTransformer());
    }

    /**
     * 收藏表情
     */
    public Observable<MtopResponse> collectEmoticon(String imageKey) {
        return MtopClient.getService(EmoticonApi.class).collectEmoticon(MtopClient.toStringMap("emoticonId", imageKey))
                .compose(RxSchedulers.ioToMainTransformer());
    }

    public Observable<List<CustomEmoticon>> fetchPackageEmoticons(int id) {
        // Reads the "content" array, whereas the package list reads "result".
        return MtopClient.getService(EmoticonApi.class)
                .listPackageEmoticons(MtopClient.toStringMap("packageId", id))
                .map(RxHelper.extractJsonArray("content"))
                .map(RxHelper.toJsonList(CustomEmoticon.class))
                .compose(RxSchedulers.ioToMainTransformer());
    }

    public void postCustomEmoticon(CustomEmoticon emoticon) {
        // postValue, so it may be called off the main thread; observers receive the value later on
        // the main thread.
        customEmoticonLiveData.postValue(emoticon);
    }

    public void notifyBibiEmoticonSelected(BibiEmoticon emoticon) {
        if(listener != null){
            listener.onBibiEmoticonSelected(emoticon);
        }
    }
}
