/*
 * Adds a no-argument onSuccess to the value-and-error callback it extends.
 */
package im.draft.callback;

public interface SuccessValueCallback<T> extends ValueCallback2<T> {

    void onSuccess();
}
