/*
 * Fetches category data from OpsTagService: the tag list, a tag's banner header, and its paged app
 * list. Header and app pages are each decoded with BaseMtopResponseTransformer and mapped to
 * CategoryItem lists by CategoryHelper. They are then zipped into one list with banners first, a
 * sort item next and apps last. The header variants differ only in whether the loading indicator
 * is shown, and the plain app calls silently load the first page or a given offset, PAGE_SIZE
 * entries at a time.
 */
package com.dravira.earlyaccess.net.request;

import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.ItemGroup;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.module.category.CategoryHelper;
import com.dravira.earlyaccess.module.category.data.CategoryCardWrapper;
import com.dravira.earlyaccess.module.category.data.CategoryEntry;
import com.dravira.earlyaccess.module.category.data.CategoryItem;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.net.api.OpsTagService;
import com.dravira.earlyaccess.net.transform.BaseMtopResponseTransformer;
import com.dravira.earlyaccess.util.ListUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryRequest extends BaseRequest {

    /**
     * Sent as count on every app page request.
     */
    private static final int PAGE_SIZE = 20;

    public CategoryRequest(BaseViewModel viewModel) {
        super(viewModel);
    }

    /**
     * Sends an empty parameter map; the whole tag list comes back in one ListData.
     */
    public void getCategories(ResultCallback<ListData<CategoryEntry>> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        requestWithLoading(createApi(OpsTagService.class).queryTags(params).compose(new BaseMtopResponseTransformer<ListData<CategoryEntry>>(new TypeToken<ListData<CategoryEntry>>() {
        })), resultCallback);
    }

    public void getTagAppsWithHeader(long tagId, int orderType, ResultCallback<ListData<CategoryItem>> resultCallback) {
        Observable<ListData<CategoryItem>> header = requestTagHeader(tagId);
        Observable<ListData<CategoryItem>> apps = requestTagApps(tagId, orderType, 0);
        // zip emits only after both the header and the first app page arrive, and fails if either
        // one fails. For example, 2 banner items and 20 apps yield 23 entries: banners first, then
        // the sort item, then the apps, with nextOffset taken from the app page.
        Observable<ListData<CategoryItem>> zip = Observable.zip(header, apps, (bannerPage, appList) -> {
            ListData<CategoryItem> categoryItems = new ListData<>();
            categoryItems.content = new ArrayList<>();
            if (ListUtils.isNotEmpty(bannerPage.content)) {
                categoryItems.content.addAll(bannerPage.content);
            }
            // 添加排序item
            if (ListUtils.isNotEmpty(appList.content)) {
                categoryItems.content.add(new CategoryItem(tagId, orderType));
                categoryItems.content.addAll(appList.content);
                // Only the app page sets nextOffset. When the app page is empty, no sort item is
                // added and nextOffset keeps ListData's default, so an empty tag shows banners
                // alone.
                categoryItems.nextOffset = appList.nextOffset;
            }
            return categoryItems;
        });
        requestWithLoading(zip, resultCallback);
    }

    /**
     * Same merge as getTagAppsWithHeader, without the loading indicator.
     */
    public void getTagAppsWithHeaderSilently(long tagId, int orderType, ResultCallback<ListData<CategoryItem>> resultCallback) {
        Observable<ListData<CategoryItem>> header = requestTagHeader(tagId);
        Observable<ListData<CategoryItem>> apps = requestTagApps(tagId, orderType, 0);
        Observable<ListData<CategoryItem>> zip = Observable.zip(header, apps, (bannerPage, appList) -> {
            ListData<CategoryItem> categoryItems = new ListData<>();
            categoryItems.content = new ArrayList<>();
            if (ListUtils.isNotEmpty(bannerPage.content)) {
                categoryItems.content.addAll(bannerPage.content);
            }
            // 添加排序item
            if (ListUtils.isNotEmpty(appList.content)) {
                categoryItems.content.add(new CategoryItem(tagId, orderType));
                categoryItems.content.addAll(appList.content);
                categoryItems.nextOffset = appList.nextOffset;
            }
            return categoryItems;
        });
        requestSilently(zip, resultCallback);
    }

    public void getTagApps(long tagId, int orderType, ResultCallback<ListData<CategoryItem>> resultCallback) {
        requestSilently(requestTagApps(tagId, orderType, 0), resultCallback);
    }

    /**
     * Loads a later page from the offset the caller passes, such as the nextOffset of the previous
     * page.
     */
    public void getTagAppsAtOffset(long tagId, int orderType, ResultCallback<ListData<CategoryItem>> resultCallback, int offset) {
        requestSilently(requestTagApps(tagId, orderType, offset), resultCallback);
    }

    /**
     * Converts tagId, orderType and offset to strings for queryGameList, asks for PAGE_SIZE
     * entries, and maps the AppBean page to CategoryItems tagged with tagId.
     */
    private Observable<ListData<CategoryItem>> requestTagApps(long tagId, int orderType, int offset) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tagId", String.valueOf(tagId));
        params.put("orderType", String.valueOf(orderType));
        params.put("offset", String.valueOf(offset));
        params.put("count", String.valueOf(PAGE_SIZE));
        return createApi(OpsTagService.class).queryGameList(params).compose(new BaseMtopResponseTransformer<ListData<AppBean>>(new TypeToken<ListData<AppBean>>() {
        })).map(page -> CategoryHelper.toAppItems(page, tagId));
    }

    /**
     * Queries queryOps with bizId set to the tag and fixed bizType and types values, then maps the
     * card groups to banner items for that tag.
     */
    private Observable<ListData<CategoryItem>> requestTagHeader(long tagId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bizType", "2");
        params.put("bizId", String.valueOf(tagId));
        params.put("types", "1");
        return createApi(OpsTagService.class).queryOps(params).compose(
                new BaseMtopResponseTransformer<ListData<ItemGroup<CategoryCardWrapper>>>(new TypeToken<ListData<ItemGroup<CategoryCardWrapper>>>() {
                })).map(page -> CategoryHelper.toBannerItems(page, tagId));
    }

}
