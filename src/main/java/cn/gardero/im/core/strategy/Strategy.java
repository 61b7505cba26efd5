package cn.gardero.im.core.strategy;

/**
 * What to load for a page: its size, its direction from the anchor, the anchor item, how many
 * items beyond the anchor to skip (offset) and where the anchor sits in the page (position).
 */
public class Strategy<T> {

    public final int pageSize;
    public final int direction;
    public final T anchor;
    public final int offset;
    public final int position;

    public Strategy(int pageSize, int direction, T anchor, int offset, int position) {
        this.pageSize = pageSize;
        this.direction = direction;
        this.anchor = anchor;
        this.offset = offset;
        this.position = position;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{pageSize=" + pageSize + ", direction=" + direction + ", anchor=" + anchor
                + ", offset=" + offset + ", position=" + position + '}';
    }
}
