/*
 * Represents a closed range [start, end] over T together with a list of concrete elements in data,
 * which must stay sorted ascending by the comparator because every operation binary-searches or
 * merges it. intersect, union and subtract change this instance in place and return it. Their case
 * is chosen by comparing bounds, while firstOf and lastOf supply other's first and last elements
 * (or its bounds when it holds none) as cut points in data. union merges element lists through
 * mergeSorted, or through mergeRange when the overlap lies in the back half of data. overlaps,
 * contains and containsInterval look only at bounds, never at data.
 */
package cn.gardero.im.core.interval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * 区间类
 * <p>
 * 每个区间包含了开始元素和结束元素，均为T类型。
 * 区间支持包含、相交、并集、差集等操作。
 * 该类的方法包含了对参数合法性的校验。
 * </p>
 *
 * @param <T> 区间的数据类型
 */
public class Interval<T> {
    /**
     * Lower bound, inclusive in every comparison; a null start makes the interval empty.
     */
    public T start;
    public T end;
    /**
     * Elements inside the range in ascending comparator order; it may hold fewer elements than the
     * range spans, or none at all.
     */
    public ArrayList2<T> data;
    /**
     * 注意，传入的comparator必须是非空的，该方法不对comparator是否为空进行校验
     */
    private final Comparator<T> comparator;

    /**
     * 检查是否为空区间，即start、end、data是否为空
     *
     * @return 任一为空时返回true，否则返回false
     */
    public boolean isEmpty() {
        // Only a null field counts as empty, so an interval with two bounds and an empty data list
        // is not empty.
        return start == null || end == null || data == null;
    }

    /**
     * 构造一个区间，只包含一个元素
     *
     * @param start 开始元素 (不为空)
     * @param c     比较器，不能为空
     */
    public Interval(T start, Comparator<T> c) {
        // A single-element interval has equal bounds and that element as its only data.
        this.start = start;
        this.end = start;

        data = new ArrayList2<>(1);
        data.add(start);

        this.comparator = c;
    }

    /**
     * 构造一个区间，从指定的开始元素到结束元素
     *
     * @param start 开始元素，非空
     * @param end   结束元素，非空
     * @param c     比较器，不能为空
     */
    public Interval(T start, T end, Comparator<T> c) {
        // Range with no elements: data starts empty, so firstOf and lastOf fall back to these
        // bounds when this interval is passed as other.
        this.start = start;
        this.end = end;
        this.comparator = c;
        this.data = new ArrayList2<>();
    }

    /**
     * 构造一个区间，从指定的开始元素到结束元素，并指定data数据
     *
     * @param start 开始元素，非空
     * @param end   结束元素，非空
     * @param c     比较器，不能为空
     */
    public Interval(T start, T end, List<T> data, Comparator<T> c) {
        this.start = start;
        this.end = end;
        this.data = new ArrayList2<>(data);
        this.comparator = c;
    }

    /**
     * 使用指定的list构造一个区间
     *
     * @param list 要复制的elements，可以为空
     * @param c    比较器，不能为空
     */
    public Interval(List<T> list, Comparator<T> c) {
        // A null list leaves start, end and data null, and an empty list gives null bounds, so
        // both read as empty; otherwise the bounds are the list's first and last items, which
        // assumes the list is already sorted.
        if (list != null) {
            this.start = list.isEmpty() ? null : list.get(0);
            this.end = list.isEmpty() ? null : list.get(list.size() - 1);
            this.data = new ArrayList2<>(list);
        }
        this.comparator = c;
    }

    /**
     * 复制区间的构造函数
     *
     * @param other 要复制的区间
     * @param c     比较器，不能为空
     */
    public Interval(Interval<T> other, Comparator<T> c) {
        // The comparator comes from the argument, not from other.
        this.start = other.start;
        this.end = other.end;
        this.data = new ArrayList2<>(other.data);
        this.comparator = c;
    }

    /**
     * 合并两个已排序的列表，并去重，list1的替换元素属于更高的优先级的元素
     *
     * @param list1 第一个列表，不能为空
     * @param list2 第二个列表，不能为空
     * @return 合并后的新列表
     */
    private ArrayList2<T> mergeSorted(ArrayList2<T> list1, List<T> list2) {
        // Two-pointer merge in which a tie keeps list1's element and skips list2's: [1,3,5] with
        // [2,3,6] gives [1,2,3,5,6], with the 3 taken from list1. Duplicates inside one list are
        // kept, and neither input is modified.
        ArrayList2<T> sorted = new ArrayList2<>(list1.size() + list2.size());
        int i = 0;
        int j = 0;
        while (i < list1.size() && j < list2.size()) {
            int c = comparator.compare(list1.get(i), list2.get(j));
            if (c <= 0) {
                sorted.add(list1.get(i++));
                // 重复的情况，第一个列表的优先级更高
                if (c == 0) {
                    j++;
                }
            } else {
                sorted.add(list2.get(j++));
            }
        }
        // At most one of the two tail loops copies anything, since the main loop ends when either
        // list runs out.
        while (i < list1.size()) {
            sorted.add(list1.get(i++));
        }
        while (j < list2.size()) {
            sorted.add(list2.get(j++));
        }
        return sorted;
    }

    /**
     * 合并区间的优化方法，不需要全部遍历
     *
     * @param list1          第一个区间，不能为空
     * @param list2          第二个区间，不能为空
     * @param startStartIdx1 重合的开始位置
     * @param endEndIdx1     重合的结束位置，闭区间
     */
    private ArrayList2<T> mergeRange(ArrayList2<T> list1, List<T> list2, int startStartIdx1, int endEndIdx1) {
        // Merges list2 into list1 in place from startStartIdx1 on. The slice up to endEndIdx1 is
        // copied to sub1 first because set() overwrites those same slots. Anything after
        // endEndIdx1 is saved in sub2 and re-appended at the end.
        int endIdx1 = endEndIdx1 + 1;
        List<T> sub1 = new ArrayList<>(list1.subList(startStartIdx1, endIdx1));
        List<T> sub2 = new ArrayList<>(list1.subList(endIdx1, list1.size()));
        list1.removeRange(endIdx1, list1.size());
        int i = 0;
        int j = 0;
        // Slots below insetPoint are overwritten and later results are appended. With list1
        // [1,2,4,6], list2 [5,7] and indices 2 and 3, sub1 is [4,6]; slots 2 and 3 become 4 and 5,
        // then 6 and 7 are appended, giving [1,2,4,5,6,7].
        int insetPoint = list1.size();
        while (i < sub1.size() && j < list2.size()) {
            int c = comparator.compare(sub1.get(i), list2.get(j));
            if (c <= 0) {
                if (startStartIdx1 < insetPoint) {
                    list1.set(startStartIdx1++, sub1.get(i++));
                } else {
                    list1.add(sub1.get(i++));
                }
                // 重复的情况，第一个列表的优先级更高
                if (c == 0) {
                    j++;
                }
            } else {
                if (startStartIdx1 < insetPoint) {
                    list1.set(startStartIdx1++, list2.get(j++));
                } else {
                    list1.add(list2.get(j++));
                }
            }
        }

        while (i < sub1.size()) {
            if (startStartIdx1 < insetPoint) {
                list1.set(startStartIdx1++, sub1.get(i++));
            } else {
                list1.add(sub1.get(i++));
            }
        }

        while (j < list2.size()) {
            if (startStartIdx1 < insetPoint) {
                list1.set(startStartIdx1++, list2.get(j++));
            } else {
                list1.add(list2.get(j++));
            }
        }

        if (!sub2.isEmpty()) {
            list1.addAll(sub2);
        }
        return list1;
    }

    /**
     * Cut point taken from other's elements rather than its bounds, falling back to start when
     * other has no data.
     */
    private T firstOf(Interval<T> other) {
        return other.data.isEmpty() ? other.start : other.data.get(0);
    }

    /**
     * Likewise the last element, or end when other has no data.
     */
    private T lastOf(Interval<T> other) {
        return other.data.isEmpty() ? other.end : other.data.get(other.data.size() - 1);
    }

    /**
     * 获取两个区间的交集
     *
     * @param other 另一个区间，不能为空
     * @return 两个区间的交集，如果不相交，则为空集
     */
    public Interval<T> intersect(Interval<T> other) {
        // 即不相交
        if (other == null || other.isEmpty() || comparator.compare(other.end, start) < 0 || comparator.compare(other.start, end) > 0 || isEmpty()) {
            // 即输出空集
            this.clear();
            // Nulling both bounds makes isEmpty true, so a later union treats this as empty and
            // takes other's contents.
            start = null;
            end = null;
        } else if (comparator.compare(start, other.start) <= 0 && comparator.compare(end, other.end) >= 0) {
            // 包容，即other为交集
            int startIdx = Collections.binarySearch(data, firstOf(other), comparator);
            // other's first element is searched, or its start when other.data has no elements. A
            // miss returns -(insertion point)-1, and recovering the insertion
            // point keeps the first element >= other's first. Example: data [1,3,5,7], search 4
            // gives -3, so 2.
            startIdx = startIdx >= 0 ? startIdx : -(startIdx + 1);
            // A hit gives one past the match, so the match stays; a miss gives the insertion
            // point. With data [1,3,5,7], searching 5 gives 2, so 3, and removeRange(3,4) drops 7.
            int endIdx = Collections.binarySearch(data, lastOf(other), comparator);
            endIdx = endIdx >= 0 ? endIdx + 1 : -(endIdx + 1);

            // The tail is cut before the head so that endIdx, computed on the untrimmed list,
            // still points at the right place.
            data.removeRange(endIdx, data.size());
            data.removeRange(0, startIdx);
            start = other.start;
            end = other.end;
        } else if (comparator.compare(other.start, start) <= 0 && comparator.compare(other.end, end) >= 0) {
            // 即自己为交集，直接返回自己即可
        } else {
            // 部分相交
            if (comparator.compare(other.start, start) <= 0) {
                // other reaches to or below start here, so only elements above other's last
                // element are removed and only end moves.
                int endIdx = Collections.binarySearch(data, lastOf(other), comparator);
                endIdx = endIdx >= 0 ? endIdx + 1 : -(endIdx + 1);
                data.removeRange(endIdx, data.size());
                end = other.end;
            } else {
                // other starts inside this and reaches past end, so only the head below other's
                // first element is removed and only start moves.
                int startIdx = Collections.binarySearch(data, firstOf(other), comparator);
                startIdx = startIdx >= 0 ? startIdx : -(startIdx + 1);
                data.removeRange(0, startIdx);
                start = other.start;
            }
        }
        return this;
    }

    /**
     * 两个区间相加
     *
     * @param other 另一个区间
     * @return 合并后的this
     */
    public Interval<T> union(Interval<T> other) {
        // A null or empty other leaves this unchanged, even when this is empty too.
        if (other == null || other.isEmpty()) {
            // 啥也不需要干
        } else if (isEmpty()) {
            // When this is empty it takes other's bounds and builds its data from other's
            // elements.
            this.start = other.start;
            this.end = other.end;
            this.data = new ArrayList2<>(other.data);
        } else if (comparator.compare(other.start, start) <= 0 && comparator.compare(other.end, end) >= 0) {
            // 即other包含this
            data = mergeSorted(data, other.data);
            this.start = other.start;
            this.end = other.end;
        } else if (comparator.compare(start, other.start) <= 0 && comparator.compare(end, other.end) >= 0) {
            // 即this包含other，只需合并data
            data = mergeSorted(data, other.data);
        } else if (comparator.compare(other.end, start) < 0) {
            // 即不相交且other基本上位于this的左侧
            start = other.start;
            // other lies wholly below start, so prepending its elements keeps data sorted without
            // a merge; end is unchanged.
            data.addAll(0, other.data);
        } else if (comparator.compare(end, other.start) < 0) {
            // 即不相交且other基本上位于this的右侧
            end = other.end;
            // other lies wholly above end, so appending keeps the order; start is unchanged.
            data.addAll(other.data);
        } else {
            // 以下为相交的情况
            if (comparator.compare(other.start, start) <= 0) {
                // other starts at or before start and ends inside this, so a full merge is done
                // and only start moves.
                data = mergeSorted(data, other.data);
                start = other.start;
            } else if (comparator.compare(end, other.end) <= 0) {
                // Otherwise other starts inside this and ends at or past end, so only end moves.
                end = other.end;
                int startEndIdx1 = Collections.binarySearch(data, firstOf(other), comparator);
                // This is the index of data's last element.
                int endEndIdx1 = data.size() - 1;
                // A full merge is used when other's first element is not in data, is data's last
                // element, or sits in the first half; otherwise only the tail from that element on
                // is merged. For size 10 with a match at 7: 7 > 5 and 9 > 7, so mergeRange(data,
                // other.data, 7, 9) runs.
                if (startEndIdx1 < 0 || endEndIdx1 <= startEndIdx1 || startEndIdx1 <= data.size() / 2) {
                    data = mergeSorted(data, other.data);
                } else {
                    // Since endEndIdx1 is the last index, mergeRange saves nothing after the range
                    // and reuses data itself.
                    data = mergeRange(data, other.data, startEndIdx1, endEndIdx1);
                }
            }
        }
        return this;
    }

    /**
     * 两个区间相减
     *
     * @param other 另一个区间
     * @return 如果相减后为空，则为空集
     */
    public Interval<T> subtract(Interval<T> other) {
        // 即不相交
        if (other == null || other.isEmpty() || comparator.compare(other.end, start) < 0 || comparator.compare(other.start, end) > 0 || isEmpty()) {
            // 即输出本身集合
        } else if (comparator.compare(other.start, start) <= 0 && comparator.compare(other.end, end) >= 0) {
            // other完全包住this，即输出空集
            this.clear();
        } else if (comparator.compare(start, other.start) <= 0 && comparator.compare(end, other.end) >= 0) {
            // 即输出自己减去被other影响的元素后的集合，即实际上需要减去[other.start, other.end]区间部分
            int startIdx = Collections.binarySearch(data, firstOf(other), comparator);
            // Same insertion-point recovery as in intersect.
            startIdx = startIdx >= 0 ? startIdx : -(startIdx + 1);

            // The same one-past-the-match end index as in intersect, so a matched last element of
            // other is removed too.
            int endIdx = Collections.binarySearch(data, lastOf(other), comparator);
            endIdx = endIdx >= 0 ? endIdx + 1 : -(endIdx + 1);

            // Removes the elements from other's first through other's last. subtract never changes
            // start or end, so the bounds remain even when other covered this and data was
            // cleared.
            data.removeRange(startIdx, endIdx);
        } else if (comparator.compare(other.start, start) <= 0) {
            // other reaches below start, so the head up to and including other's last element is
            // dropped.
            int endIdx = Collections.binarySearch(data, lastOf(other), comparator);
            endIdx = endIdx >= 0 ? endIdx + 1 : -(endIdx + 1);
            data.removeRange(0, endIdx);
        } else {
            // other runs past end, so everything from other's first element onward is dropped.
            int startIdx = Collections.binarySearch(data, firstOf(other), comparator);
            startIdx = startIdx >= 0 ? startIdx : -(startIdx + 1);
            data.removeRange(startIdx, data.size());
        }
        return this;
    }

    /**
     * 两个区间的范围是否重叠
     * <p>
     * 注意，此处比较的是区间范围，而不是data
     *
     * @param other 另一个区间
     * @return 是否重叠
     */
    public boolean overlaps(Interval<T> other) {
        // The checks run in this order, so an empty other yields true even when this is also
        // empty.
        if (other == null) {
            return false;
        } else if (other.isEmpty()) {
            // 任何非空的区间都包含另一个空的区间
            return true;
        } else if (isEmpty()) {
            // other不为空，而自己为空，不可能包含自己
            return false;
        }
        // Bounds are inclusive, so [1,3] and [3,5] overlap.
        return comparator.compare(other.end, start) >= 0 && comparator.compare(end, other.start) >= 0;
    }

    /**
     * 判断自己是否包含指定的元素
     *
     * @param o 指定的元素
     * @return 空集将返回false，即空集不包含任何元素；否则，返回元素是否在区间范围内
     */
    public boolean contains(T o) {
        if (isEmpty()) {
            return false;
        } else {
            // Uses bounds only, so an interval from 1 to 10 with no data still contains 5.
            return comparator.compare(start, o) <= 0 && comparator.compare(end, o) >= 0;
        }
    }

    /**
     * 判断自己是否完全包含指定区间的所有元素，注意此处校验范围，而不是指定区间实际提供的元素
     * <p>
     * 空的interval不能包含任何元素，但是任何不为空的区间都包含空的interval
     *
     * @param other 指定区间，不能为空
     * @return 参数为空时返回false
     */
    public boolean containsInterval(Interval<T> other) {
        // As in overlaps, an empty other is accepted before this interval's own emptiness is
        // checked.
        if (other == null) {
            return false;
        } else if (other.isEmpty()) {
            // 任何非空的区间都包含另一个空的区间
            return true;
        } else if (isEmpty()) {
            // other不为空，而自己为空，不可能包含自己
            return false;
        } else {
            // Both ends are inclusive, so equal bounds count as contained.
            return comparator.compare(start, other.start) <= 0 && comparator.compare(other.end, end) <= 0;
        }
    }

    /**
     * 清除自己的data数据
     */
    public void clear() {
        // Only data is cleared and the bounds stay. A null data list is replaced, so data is
        // non-null afterwards.
        if (data != null) {
            data.clear();
        } else {
            data = new ArrayList2<>();
        }
    }

    /**
     * 返回是否相等
     *
     * @param obj 另一个对象
     * @return 如果两个对象的数据和边界一样，则判定为相同对象
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals an Interval; the
        // comparator is not compared.
        if (obj == null || Interval.class != obj.getClass()) {
            return false;
        }
        Interval<?> interval = (Interval<?>) obj;
        return Objects.equals(start, interval.start)
                && Objects.equals(end, interval.end)
                && Objects.equals(data, interval.data);
    }

    /**
     * @return 返回哈希值
     */
    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal intervals get equal hashes.
        return Objects.hash(start, end, data);
    }

    /**
     * @return 输出自己的描述信息
     */
    @Override
    public String toString() {
        return "Interval{start=" + start + ", end=" + end + ", data=" + data + "}";
    }
}
