/*
 * Keeps one application-wide ViewModelStore and provider, so view models fetched through
 * getViewModel are shared rather than tied to a single screen. init must run with the Application
 * before the first getViewModel call, because the provider is only built there.
 */
package com.dravira.earlyaccess.chat;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.dravira.earlyaccess.im.kit.viewmodel.ConversationListContract;

public class AppViewModelStore {
    private static AppViewModelStore instance = new AppViewModelStore();
    private ViewModelStore viewModelStore;
    private static ViewModelProvider viewModelProvider;

    public static AppViewModelStore getInstance() {
        return instance;
    }

    public void init(Application application) {
        // Once the provider exists, later calls do nothing, so the first Application passed in is
        // the one used.
        if (viewModelProvider == null) {
            viewModelStore = new ViewModelStore();
            ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application);
            viewModelProvider = new ViewModelProvider(viewModelStore, factory);
        }
    }

    public static <T extends ViewModel> T getViewModel(@NonNull Class<T> clazz) {
        // Only classes assignable to ConversationListContract are accepted. Any other class raises
        // IllegalArgumentException before the provider is touched.
        if (!ConversationListContract.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("the model class should be subclass of AppScopeViewModel");
        }
        return viewModelProvider.get(clazz);
    }

}
