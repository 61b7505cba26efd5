/*
 * Marks a parameter whose argument, when it is a HashMap, ServiceMethod uses as the query
 * parameters; MtopCall adds each entry to the builder.
 */
package app.mtop.annotation.param;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryParams {
}
