package cn.gardero.netadapter.protocal.model;

/**
 * Where a page stands in a paged list: its number (from 1), its size and the total count.
 */
public class PageInfo {
    public int page;
    public int size;
    public long total;

    public boolean hasNext() {
        return (long) page * size < total;
    }
}
