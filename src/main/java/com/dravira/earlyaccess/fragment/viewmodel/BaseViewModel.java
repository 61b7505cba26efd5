/*
 * Base for the view models here. It holds a loading LiveData and a message LiveData that
 * subclasses write to, plus a CompositeDisposable that collects Rx subscriptions so they all end
 * together when the ViewModel is cleared.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.dravira.earlyaccess.fragment.bean.LoadingBean;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseViewModel extends ViewModel {

    protected LoadingLiveData loadingLiveData = new LoadingLiveData();

    protected MutableLiveData<Object> messageLiveData = new MutableLiveData<>();

    private CompositeDisposable disposables;

    /**
     * A missing or already disposed container is replaced, so disposables added after a dispose
     * are still tracked.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void observeLoading(LifecycleOwner owner, Observer<LoadingBean> observer) {
        loadingLiveData.observe(owner, observer);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        // From this point on, getLoading and getMessage return null.
        loadingLiveData = null;
        messageLiveData = null;
    }

    public LoadingLiveData getLoading() {
        return loadingLiveData;
    }

    public void observeMessage(LifecycleOwner owner, Observer<Object> observer) {
        messageLiveData.observe(owner, observer);
    }

    public MutableLiveData<Object> getMessage() {
        return messageLiveData;
    }
}
