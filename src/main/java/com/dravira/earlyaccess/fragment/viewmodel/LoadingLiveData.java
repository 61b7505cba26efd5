/*
 * Publishes loading-indicator state by changing one LoadingBean and emitting it again, so every
 * observer receives the same object each time.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dravira.earlyaccess.fragment.bean.LoadingBean;

public final class LoadingLiveData extends MutableLiveData<LoadingBean>{

    private LoadingBean state = new LoadingBean();

    /**
     * Clears the message but keeps the last load type. For example, after setLoadingState(true,
     * "x", 1), calling setLoading(false) emits shown false, message "" and load type still 1.
     */
    public void setLoading(boolean shown) {
        state.setShown(shown);
        state.setMessage("");
        setValue(state);
    }

    public void setLoadingMessage(boolean shown, String message) {
        state.setShown(shown);
        state.setMessage(message);
        setValue(state);
    }

    public void setLoadingType(boolean shown, int loadType) {
        state.setShown(shown);
        state.setMessage("");
        state.setLoadType(loadType);
        setValue(state);
    }

    public void setLoadingState(boolean shown, String message, int loadType) {
        state.setShown(shown);
        state.setMessage(message);
        state.setLoadType(loadType);
        setValue(state);
    }

}
