/*
 * Keeps the recent search keywords and fetches search result pages. History is a list of at most
 * 10 distinct keywords, newest first, saved as one JSON string in ShareDataAccessor and cached in
 * the history field after the first read. addKeyword, hideLoading and hideLoadingWithType load the
 * cache lazily, change it and write it back; loadingWithTypeTransformer rereads storage.
 * searchApps asks SearchService for 20 results from an offset and, through ResultMapper, puts any
 * notice banner before the app items.
 */
package com.dravira.earlyaccess.module.search;

import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.module.search.model.BannerItem;
import com.dravira.earlyaccess.module.search.model.SearchItem;
import com.dravira.earlyaccess.module.search.model.SearchResponse;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.net.api.SearchService;
import com.dravira.earlyaccess.net.request.BaseRequest;
import com.dravira.earlyaccess.net.transform.BaseMtopResponseTransformer;
import com.dravira.earlyaccess.util.ListUtils;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class SearchRepository extends BaseRequest {
    /**
     * Null until first use; every public history method either loads it lazily or rereads it, so
     * code must not read the field directly.
     */
    private LinkedList<String> history;
    public SearchRepository(BaseViewModel viewModel) {
        super(viewModel);
    }
    /**
     * Loads only once; a missing or unparsable value (Gson returns null for a null string) falls
     * back to an empty list.
     */
    private void loadingTransformer() {
        if (history == null) {
            String json = ShareDataAccessor.getInstance().getString("key_search_history_list");
            history = MtopClient.getGson().fromJson(json, new TypeToken<LinkedList<String>>() {
            }.getType());
            if (history == null) {
                history = new LinkedList<>();
            }
        }
    }
    /**
     * Overwrites the stored value with the whole current list, so each change needs only this
     * single write.
     */
    private void showLoadingWithType() {
        ShareDataAccessor.getInstance().put("key_search_history_list", MtopClient.getGson().toJson(history));
    }
    /**
     * The new keyword goes first and removeDuplicates keeps the first copy, so a repeated keyword
     * moves to the front: [b, a] plus a gives [a, b, a], then [a, b].
     */
    public void addKeyword(String keyword) {
        loadingTransformer();
        history.addFirst(keyword);
        history = removeDuplicates(history);
        // After dedup the list grows by at most one, so one pollLast drops the oldest entry and
        // keeps the cap at 10.
        if (history.size() > 10) {
            history.pollLast();
        }
        showLoadingWithType();
    }

    /**
     * Returns the cached list itself, not a copy, so a caller that edits it changes the
     * repository's history too.
     */
    public LinkedList<String> hideLoading() {
        loadingTransformer();
        return history;
    }
    /**
     * Unlike the lazy loader this always rereads storage, dropping any cached list.
     */
    public void loadingWithTypeTransformer() {
        String json = ShareDataAccessor.getInstance().getString("key_search_history_list");
        history = MtopClient.getGson().fromJson(json, new TypeToken<LinkedList<String>>() {
        }.getType());
        if (history == null) {
            history = new LinkedList<>();
        }

    }
    public void hideLoadingWithType() {
        loadingTransformer();
        history.clear();
        showLoadingWithType();
    }
    /**
     * Builds a new list in the original order, keeping the first occurrence of each string;
     * contains makes it quadratic, which is small with at most 11 entries.
     */
    private static LinkedList<String> removeDuplicates(LinkedList<String> list) {
        LinkedList<String> value = new LinkedList<>();
        for (String o : list) {
            if (!value.contains(o)) {
                value.add(o);
            }
        }
        return value;
    }
    /**
     * offset is the index of the first result; 0 means a fresh search and goes through
     * requestWithLoading, later pages through requestSilently.
     */
    public void searchApps(String keyword, int offset, ResultCallback<ListData<SearchItem>> callback) {
        final String count = "20";
        final HashMap<String,String> params = new HashMap<>();
        params.put("searchType", "1");
        params.put("keyword", keyword);
        params.put("count", count);
        params.put("offset", String.valueOf(offset));
        Observable observable = createApi(SearchService.class)
            .listSearch(params)
            .compose(new BaseMtopResponseTransformer<>(new TypeToken<SearchResponse>(){}))
            .map(new ResultMapper());
        if (offset == 0) {
            requestWithLoading(observable, callback);
        } else {
            requestSilently(observable, callback);
        }
    }

    /**
     * With no notice the response is passed on as is, since SearchResponse is already a ListData
     * of AppItem; otherwise a new list is built with the banner at index 0, then the apps, keeping
     * nextOffset.
     */
    private static class ResultMapper implements Function<SearchResponse, ListData<? extends SearchItem>> {
        @Override
        public ListData<? extends SearchItem> apply(SearchResponse response) throws Exception {
            if (response.notice == null) {
                return response;
            } else {
                ListData<SearchItem> value = new ListData<>();
                value.content = new ArrayList<>();
                value.nextOffset = response.nextOffset;
                BannerItem banner = response.notice;
                if (banner != null) {
                    value.content.add(banner);
                }
                if (ListUtils.isNotEmpty(response.content)) {
                    value.content.addAll(response.content);
                }
                return value;
            }
        }
    }
}
