/*
 * Marker method annotation whose presence makes ServiceMethod set needLogin, so MtopCall builds
 * through MtopBuilderExt.create instead of a plain MtopBuilder.
 */
package app.mtop.annotation.method;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NeedSession {
}
