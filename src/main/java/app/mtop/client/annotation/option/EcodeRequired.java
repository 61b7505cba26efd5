package app.mtop.client.annotation.option;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Whether the request needs the ecode; ServiceMethod stores it in RequestConfig's needEcode.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EcodeRequired {
    boolean value() default true;
}
