/*
 * Declares a one-method predicate; AcceptAllFilter returns true for every object, null included.
 */
package cn.gardero.im.core.entity;

/**
 * 过滤规则
 */
public interface Filter<T> {
    /**
     * 验证对象是否合乎规则
     */
    boolean accept(T object);

    final class AcceptAllFilter<T> implements Filter<T> {
        @Override
        public boolean accept(T object) {
            return true;
        }
    }
}
