package im.sdk.module;

import androidx.annotation.Nullable;

/**
 * Receives the SDK's global errors (ImConfig.emitGlobalError), e.g. a login refused by the server.
 */
public interface ErrorListener {

    void onError(int code, String message, @Nullable Throwable throwable);
}
