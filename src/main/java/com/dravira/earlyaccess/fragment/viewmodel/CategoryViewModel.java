/*
 * Loads categories, and the apps of one category, through CategoryRequest. A lazily created
 * page-index LiveData starting at 0 supplies the page passed to every app-loading method. Nothing
 * in this class advances it, so callers change it through getPageIndex. Each load returns a new
 * LiveData per call.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.module.category.data.CategoryEntry;
import com.dravira.earlyaccess.module.category.data.CategoryItem;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.CategoryRequest;
import com.dravira.earlyaccess.util.ListUtils;

public class CategoryViewModel extends BaseViewModel {
    private CategoryRequest repository;
    private MutableLiveData<Integer> pageLiveData;

    public CategoryViewModel() {
        repository = new CategoryRequest(this);
    }

    /**
     * A null response or empty content leaves data unset and puts null on the base message
     * LiveData instead.
     */
    public MutableLiveData<ListData<CategoryEntry>> loadCategoryList() {
        final MutableLiveData<ListData<CategoryEntry>> data = new MutableLiveData<>();
        repository.getCategories(response -> {
            if (response != null && ListUtils.isNotEmpty(response.content)) {
                data.setValue(response);
            } else {
                getMessage().setValue(null);
            }
        });
        return data;
    }

    /**
     * Creates the LiveData on the first call and seeds it with 0, so the first read of the page
     * yields 0.
     */
    public MutableLiveData<Integer> getPageIndex() {
        if (pageLiveData == null) {
            pageLiveData = new MutableLiveData<>();
            pageLiveData.setValue(0);
        }
        return pageLiveData;
    }

    public MutableLiveData<ListData<CategoryItem>> loadCategoryPage(long category) {
        final MutableLiveData<ListData<CategoryItem>> data = new MutableLiveData<>();
        repository.getTagApps(category, getPageIndex().getValue(), new ErrorCallback<ListData<CategoryItem>>() {
            @Override
            public void onSuccess(ListData<CategoryItem> response) {
                data.setValue(response);
            }

            @Override
            public void onFailure(BaseException e) {
                // Failure only shows a toast, and data receives nothing.
                ToastUtils.showShort("列表异常");
            }
        });
        return data;
    }

    public MutableLiveData<ListData<CategoryItem>> loadCategoryNext(long category) {
        final MutableLiveData<ListData<CategoryItem>> data = new MutableLiveData<>();
        // Reads the current page index and fills data from getTagAppsWithHeaderSilently; no
        // failure handler is given here.
        repository.getTagAppsWithHeaderSilently(category, getPageIndex().getValue(), response -> data.setValue(response));
        return data;
    }

    public MutableLiveData<ListData<CategoryItem>> loadCategoryPrevious(long category) {
        final MutableLiveData<ListData<CategoryItem>> data = new MutableLiveData<>();
        // Same shape as loadCategoryNext but uses getTagAppsWithHeader.
        repository.getTagAppsWithHeader(category, getPageIndex().getValue(), response -> data.setValue(response));
        return data;
    }

    public MutableLiveData<ListData<CategoryItem>> loadCategoryPageSized(long category, int size) {
        final MutableLiveData<ListData<CategoryItem>> data = new MutableLiveData<>();
        // size is passed after the callback, and unlike loadCategoryPage, a failure publishes
        // null.
        repository.getTagAppsAtOffset(category, getPageIndex().getValue(), new ErrorCallback<ListData<CategoryItem>>() {
            @Override
            public void onSuccess(ListData<CategoryItem> response) {
                data.setValue(response);
            }

            @Override
            public void onFailure(BaseException e) {
                data.setValue(null);
            }
        }, size);
        return data;
    }
}
