/*
 * Runtime method annotation whose string value ServiceMethod stores as the RequestConfig auth
 * token, which MtopCall then copies into the request version.
 */
package app.mtop.annotation.method;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Api版本
 **/
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiVersion {
    String value() default "";
}
