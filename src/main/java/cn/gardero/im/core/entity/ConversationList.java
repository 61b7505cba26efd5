/*
 * Keeps conversations in a sorted, observable list plus a key-to-conversation map, so key lookups
 * skip a scan. The add, addAll, remove, removeAll, set and clear overrides update the map around
 * the base list change, and the base class notifies the listener. When a comparator is set,
 * sorting runs at construction, on reposition and on sortByComparator. The static update time is
 * shared by all instances.
 */
package cn.gardero.im.core.entity;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationList extends ObservableList<ConversationInfo> {

    private String listId = "";

    public static final String ID_PREFIX = "conv_";
    /**
     * 根据key快速定位会话
     */
    private ConcurrentHashMap<String, ConversationInfo> keyIndex;

    /**
     * When null, construction skips sorting, sortByComparator does nothing and reposition only
     * sends a change notice.
     */
    private Comparator<ConversationInfo> comparator;

    /**
     * 会话被更新的最后时间
     */
    private static long lastUpdateTime;

    public static final Comparator<ConversationInfo> DEFAULT_COMPARATOR = new ConversationInfo.ConversationComparator();

    /**
     * Resets the shared update time to SystemClock.uptimeMillis, which is time since boot, not
     * wall-clock time.
     */
    public ConversationList(List<ConversationInfo> wrapped) {
        this(wrapped, DEFAULT_COMPARATOR);
        this.listId = ID_PREFIX + System.currentTimeMillis();
        lastUpdateTime = SystemClock.uptimeMillis();
    }

    public static ConversationList createEmpty() {
        return new ConversationList(new LinkedList<>());
    }

    @Override
    public boolean add(ConversationInfo item) {
        // A null item is skipped here and then refused by the base add; a duplicate key replaces
        // the map entry while the list keeps both elements.
        if (item != null) {
            keyIndex.put(item.getKey(), item);
        }
        return super.add(item);
    }

    @Override
    public boolean addAll(Collection<? extends ConversationInfo> collection) {
        for (ConversationInfo item : collection) {
            if (item != null) {
                keyIndex.put(item.getKey(), item);
            }
        }
        return super.addAll(collection);
    }

    public boolean containsConversation(ConversationInfo item) {
        if (item == null) {
            return false;
        }
        // Matches by chat type and target id, so a different object for the same chat counts as
        // contained.
        String key = EntityKeys.buildKey(item);
        return keyIndex.containsKey(key);
    }

    /**
     * 重新定位一个会话
     *
     * @param item 要被重新定位的会话
     */
    public void reposition(ConversationInfo item) {
        if (this.comparator != null) {
            if (size() > 1) {
                // Example: in [A, B, C], if C now sorts first, before is 2 and after is 0, giving
                // onMoved(2, 0, 1); an unchanged position gives only a change notice.
                int before = indexOf(item);
                Collections.sort(wrapped, this.comparator);
                int after = indexOf(item);
                if (before != after) {
                    notifyMoved(before, after, 1);
                } else {
                    notifyItemChanged(after);
                }
            } else if (size() == 1 && get(0) == item) {
                notifyObjectRemoved(item);
            }
        } else {
            notifyObjectRemoved(item);
        }
    }

    @Override
    public void clear() {
        // The base clear notifies before the map is emptied, so the listener still finds the old
        // keys.
        super.clear();
        keyIndex.clear();
    }

    /**
     * 根据比较器重新排序
     */
    public void sortByComparator() {
        Comparator<ConversationInfo> comparator = this.comparator;
        if (comparator != null) {
            Collections.sort(wrapped, comparator);
            notifyChanged();
        }
    }

    public String getListId() {
        return listId;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Writes the static field, so every instance sees the new time.
     */
    public void updateTimestamp() {
        lastUpdateTime = SystemClock.uptimeMillis();
    }

    public void rebuildKeyIndex() {
        // Between this clear and the loop, getByKey and the contains methods find nothing.
        keyIndex.clear();
        List<ConversationInfo> list = snapshot();
        for (ConversationInfo ci : list) {
            if (ci != null) {
                String key = EntityKeys.buildKey(ci);
                keyIndex.put(key, ci);
            }
        }
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        // An element of another type throws ClassCastException before anything is removed.
        for (ConversationInfo ci : (Collection<ConversationInfo>) collection) {
            if (ci != null) {
                keyIndex.remove(ci.getKey());
            }
        }
        return super.removeAll(collection);
    }

    @Override
    public ConversationInfo remove(int index) {
        ConversationInfo removed = super.remove(index);
        if (removed != null) {
            keyIndex.remove(removed.getKey());
        }
        return removed;
    }

    @Override
    public void add(int index, ConversationInfo item) {
        if (item != null) {
            keyIndex.put(item.getKey(), item);
        }
        super.add(index, item);
    }

    public boolean containsTarget(@ChatType int chatType, String targetId) {
        final String key = EntityKeys.buildKey(chatType, targetId);
        return keyIndex.containsKey(key);
    }

    /**
     * With a comparator and more than one item, sorts the caller's own list in place. Map capacity
     * is size * 1.5 + 2, so 10 items give 17; ConcurrentHashMap rejects null keys and values, so
     * every element and its getKey must be non-null.
     */
    public ConversationList(List<ConversationInfo> wrapped, Comparator<ConversationInfo> comparator) {
        super(wrapped);
        this.keyIndex = new ConcurrentHashMap<>((int) (wrapped.size() * 1.5f) + 2);
        for (final ConversationInfo item : wrapped) {
            keyIndex.put(item.getKey(), item);
        }
        this.comparator = comparator;
        if (this.comparator != null && wrapped.size() > 1) {
            Collections.sort(this.wrapped, this.comparator);
        }
    }

    @Override
    public boolean addAll(int index, Collection<? extends ConversationInfo> c) {
        for (ConversationInfo item : c) {
            if (item != null) {
                keyIndex.put(item.getKey(), item);
            }
        }
        return super.addAll(index, c);
    }

    @Override
    public ConversationInfo set(int index, ConversationInfo element) {
        // The replaced item's key is dropped before the new one is indexed and listeners are told.
        ConversationInfo old = index >= 0 && index < size() ? get(index) : null;
        if (old != null) {
            keyIndex.remove(old.getKey());
        }
        keyIndex.put(EntityKeys.buildKey(element), element);
        return super.set(index, element);
    }

    @Override
    public boolean remove(Object o) {
        if (o != null) {
            ConversationInfo ci = (ConversationInfo) o;
            keyIndex.remove(ci.getKey());
        }
        return super.remove(o);
    }

    public ConversationInfo getByKey(final String key) {
        // ConcurrentHashMap.get throws on a null key, so null is answered here.
        if (key == null) {
            return null;
        }
        return keyIndex.get(key);
    }

    public ConversationInfo findByTarget(@ChatType int chatType, String targetId) {
        // Scans a snapshot and returns the first match in list order, or null; TextUtils.equals
        // treats two null ids as equal.
        List<ConversationInfo> list = snapshot();
        for (ConversationInfo item : list) {
            if (TextUtils.equals(item.getTargetId(), targetId) && item.getChatType() == chatType) {
                return item;
            }
        }
        return null;
    }
}
