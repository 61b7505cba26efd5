package im.sdk.module;

/**
 * Told when the signed-in user of the SDK changes (ImConfig.updateUserId / clearUserId).
 */
public interface ModuleListener {

    void onUserIdChanged(String newUserId, String oldUserId);
}
