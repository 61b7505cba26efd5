/*
 * Converts values to and from byte arrays for disk-backed TwoLevelCache entries.
 */
package im.sdk.cache;

public interface Serializer<T> {

    byte[] serialize(T value);

    T deserialize(byte[] bytes);
}
