/*
 * Marks a parameter that must be an IMTOPDataObject; ServiceMethod passes it to b_2.a and copies
 * the returned request's name, version, flags and data.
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
public @interface RequestDo {
}
