/*
 * Contract for a paged loader bound to a PagedStrategy, with lifecycle calls, an observable data
 * source, and a listener that reports load start, success with a next value, and errors.
 */
package app.strategy.paging;

import cn.gardero.im.core.reactive.ObservableList;

import java.util.List;

public interface PageController<T> {

    int NO_PAGE = -1;

    void bindStrategy(PagedStrategy<T> strategy);

    interface LoadListener<T> {

        void onLoadStart(PagedStrategy<T> strategy);

        void onLoadSuccess(PagedStrategy<T> strategy, List<T> data, int next);

        void onLoadError(PagedStrategy<T> strategy, int errCode, String errMsg);
    }

    void onCreate();

    void onDestroy();

    ObservableList<T> getDataSource();
}
