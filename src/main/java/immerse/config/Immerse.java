/*
 * A class-level annotation, kept at runtime and read by reflection to build a BarConfig. Mode 0
 * and immerseBgColor -1 tell the manager to use its default mode and color.
 */
package immerse.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Immerse {
    int mode() default 0;

    boolean immerse() default true;

    boolean customImmerseBg() default false;

    int immerseBgColor() default -1;

    int id() default 0;

    boolean usePadding() default false;

    boolean needFixNotch() default true;

    boolean isPlugin() default false;

}
