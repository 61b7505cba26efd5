/*
 * Declares the operations of a list split into sorted, non-overlapping intervals with one selected
 * interval: inserting spans before, after or among the intervals, moving or setting the selection,
 * merging with the next interval, removing elements and testing spans. IntervalList implements it
 * alongside java.util.List, whose element methods act on the selected interval.
 */
package cn.gardero.im.core.interval;

import java.util.List;

/**
 * 有序区间列表API
 */
public interface IntervalListApi<E> {

    /**
     * 添加区间列表
     */
    int insertIntervalList(List<E> list);

    /**
     * 添加区间列表并调整当前区间, 返回当前区间索引
     */
    int insertAndSelect(List<E> list);

    /**
     * 移动下一个区间列表(循环)
     */
    boolean moveToNext();

    /**
     * 移动上一个区间列表(循环)
     */
    boolean moveToPrevious();

    /**
     * 合并当前区间和下一个区间
     */
    boolean mergeNext();

    /**
     * 获取区间个数
     */
    int intervalCount();

    /**
     * 从各区间中删除列表中的元素
     */
    boolean removeElements(List<E> list);

    /**
     * 是否存在与该列表区间重叠的区间
     */
    boolean removeSpan(List<E> list);

    /**
     * 选择包含该元素的区间
     */
    boolean selectContaining(E element);

    /**
     * 当前区间索引
     */
    int getCurrentIndex();

    /**
     * IntervalList's version throws IndexOutOfBoundsException outside 0 to intervalCount() - 1,
     * and returns true and notifies listeners only when the selection actually changes.
     */
    boolean setCurrentIndex(int currentIndex);

    /**
     * 获取某个区间
     */
    List<E> getInterval(int intervalIndex);

    /**
     * 区间index之后接一个列表
     */
    boolean appendAt(int index, List<E> list);

    /**
     * 区间index之前接一个列表
     */
    boolean prependAt(int index, List<E> list);

    /**
     * 是否存在包含该列表区间的区间
     */
    boolean removeOverlapping(List<E> span);
}
