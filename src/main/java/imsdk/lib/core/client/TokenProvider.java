package imsdk.lib.core.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.kit.callback.ResultCallback;

/**
 * Gets the app an IM token: a new one when {@code token} is null, else a refreshed one.
 */
public interface TokenProvider {

    void provideToken(@NonNull String deviceId, @Nullable AuthToken token, @NonNull ResultCallback<AuthToken> callback);
}
