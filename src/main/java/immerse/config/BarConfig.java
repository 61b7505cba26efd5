package immerse.config;

/**
 * Mutable bar settings, filled from an Immerse annotation or from defaults and passed to the
 * manager.
 */
public class BarConfig {
    public int mode;
    public boolean immerse;
    public boolean customImmerseBg;
    public int immerseBgColor;
    public int id;
    public boolean usePadding;
    public boolean needFixNotch;
    public boolean isPlugin;
}
