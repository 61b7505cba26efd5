/*
 * Runtime method annotation whose string value ServiceMethod stores as the RequestConfig app key,
 * which MtopCall then sets as the request's API name.
 */
package app.mtop.annotation.method;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Api名称
 **/
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiName {
    String value() default "";
}
