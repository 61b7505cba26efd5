/*
 * Runtime method annotation whose boolean, false by default, ServiceMethod stores as the
 * RequestConfig useHttps flag, which MtopCall then passes to the request's setNeedEcode.
 */
package app.mtop.annotation.method;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求是否需要Ecode
 **/
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NeedEcode {
    boolean value() default false;
}
