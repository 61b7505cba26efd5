/*
 * Screen state for search, shared by the activity and the result rows. search and searchPage start
 * a SearchRepository request and return a fresh LiveData that gets the page; keywordLive holds the
 * current query for other components to read. The history methods change the stored keyword list
 * through the repository and then republish it via getHistory, so observers of historyLive see
 * every change.
 */
package com.dravira.earlyaccess.module.search;

import androidx.lifecycle.MutableLiveData;

import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.module.search.model.SearchItem;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;

import java.util.List;

public class SearchVM extends BaseViewModel {
    /**
     * Built with this view model so the repository's requests can report through it, such as the
     * loading indicator used for first pages.
     */
    private SearchRepository repository = new SearchRepository(this);
    /**
     * Holds the current query; the result providers read it when they log clicks.
     */
    private MutableLiveData<String> keywordLive = new MutableLiveData<>();
    private MutableLiveData<List<String>> historyLive;
    /**
     * A new LiveData per call, so each page has its own observer; on failure only the message is
     * posted and this LiveData never gets a value.
     */
    public MutableLiveData<ListData<SearchItem>> search(String keyword, int offset) {
        final MutableLiveData<ListData<SearchItem>> liveData = new MutableLiveData<>();
        repository.searchApps(keyword, offset, new ErrorCallback<ListData<SearchItem>>() {
            @Override
            public void onFailure(BaseException e) {
                SearchVM.this.getMessage().setValue(null);
            }

            @Override
            public void onSuccess(ListData<SearchItem> value) {
                liveData.setValue(value);
            }
        });
        return liveData;
    }
    /**
     * Same as search, except that failure also sets null on the returned LiveData.
     */
    public MutableLiveData<ListData<SearchItem>> searchPage(String keyword, int offset) {
        final MutableLiveData<ListData<SearchItem>> liveData = new MutableLiveData<>();
        repository.searchApps(keyword, offset, new ErrorCallback<ListData<SearchItem>>() {
            @Override
            public void onFailure(BaseException e) {
                SearchVM.this.getMessage().setValue(null);
                // the result list reads a null page as a failed load-more
                liveData.setValue(null);
            }

            @Override
            public void onSuccess(ListData<SearchItem> value) {
                liveData.setValue(value);
            }
        });
        return liveData;
    }
    /**
     * Clears stored history, then republishes the now empty list.
     */
    public void clearHistory() {
        repository.hideLoadingWithType();
        getHistory();
    }
    public MutableLiveData<String> getKeyword() {
        return keywordLive;
    }

    /**
     * Created on first call and reused; postValue delivers on the main thread later, so the value
     * is not yet visible when this returns.
     */
    public MutableLiveData<List<String>> getHistory() {
        if (historyLive == null) {
            historyLive = new MutableLiveData<>();
        }
        historyLive.postValue(repository.hideLoading());
        return historyLive;
    }
    /**
     * Rereads history from storage, dropping the repository's cache, then republishes it.
     */
    public void reloadHistory() {
        repository.loadingWithTypeTransformer();
        getHistory();
    }
    /**
     * Stores the keyword first in history and republishes the list.
     */
    public void addHistory(String keyword) {
        repository.addKeyword(keyword);
        getHistory();
    }
}
