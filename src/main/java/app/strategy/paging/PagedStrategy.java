/*
 * Extends Strategy with an autoLoad flag and an optional load listener; the shorter constructors
 * fill the remaining values with defaults.
 */
package app.strategy.paging;

import cn.gardero.im.core.strategy.Strategy;

public class PagedStrategy<T> extends Strategy<T> {

    public final boolean autoLoad;
    public final PageController.LoadListener<T> listener;

    /**
     * The argument named pageSize is passed as size, while the superclass pageSize becomes 0, the
     * anchor null, the direction 0 and autoLoad false.
     */
    public PagedStrategy(int start, int pageSize) {
        this(start, pageSize, null, 0, false, 0, null);
    }

    public PagedStrategy(int start, int pageSize, PageController.LoadListener<T> listener) {
        this(start, pageSize, null, 0, false, 0, listener);
    }

    public PagedStrategy(int start, int size, T anchor, int direction, int pageSize) {
        this(start, size, anchor, direction, false, pageSize, null);
    }

    public PagedStrategy(int start, int size, T anchor, int direction, boolean autoLoad, int pageSize,
                         PageController.LoadListener<T> listener) {
        super(start, size, anchor, direction, pageSize);
        this.autoLoad = autoLoad;
        this.listener = listener;
    }
}
