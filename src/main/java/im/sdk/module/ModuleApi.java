package im.sdk.module;

/**
 * Marks the interface a module is registered and looked up under in ModuleRegistry.
 */
public interface ModuleApi {
}
