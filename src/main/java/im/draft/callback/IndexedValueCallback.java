/*
 * Adds onErrorCode(int index) to the value-and-error callback it extends.
 */
package im.draft.callback;

public interface IndexedValueCallback<T> extends ValueCallback2<T> {

    void onErrorCode(int index);

}
