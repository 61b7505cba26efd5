package cn.gardero.im.core.reactive;

/**
 * Used to listen properties change.
 */
public interface ReactiveListener {

    /**
     * Receives the changed target and a field id after being attached through onAttached.
     */
    abstract class ReactiveCallback {

        /**
         * This method is called when the property of bindTarget is changed
         *
         * @param bindTarget The target which property is changed
         * @param fieldId The ID that identify what property is changed
         */
        public abstract void onChanged(ReactiveListener bindTarget, int fieldId);
    }

    /**
     * Attaches a callback to this binder.
     *
     * @param callback The callback to attach.
     */
    void onAttached(ReactiveCallback callback);

    /**
     * Detach a callback, which was added by {@link #onAttached(ReactiveCallback)},
     * from this binder.
     *
     * @param callback The callback to detach.
     */
    void onDetached(ReactiveCallback callback);
}
