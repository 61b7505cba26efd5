/*
 * An ArrayList that re-declares the protected removeRange as public, so any caller can drop
 * positions fromIndex (inclusive) to toIndex (exclusive) in one call; the constructors mirror
 * ArrayList's.
 */
package cn.gardero.im.core.interval;

import java.util.ArrayList;
import java.util.Collection;

public class ArrayList2<E> extends ArrayList<E> {

    public ArrayList2(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
    }

    public ArrayList2() {
    }

    public ArrayList2(Collection<? extends E> c) {
        super(c);
    }
}
