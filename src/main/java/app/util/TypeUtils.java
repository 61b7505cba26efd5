package app.util;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Helpers for the generic return types of service methods.
 */
public final class TypeUtils {

    private TypeUtils() {
    }

    /**
     * Observable&lt;MtopResponse&gt; gives Observable, String[] gives String[]. Type variables and wildcards have no
     * raw type here; ServiceMethod rejects them before.
     */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(getRawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        throw new IllegalArgumentException("No raw type for " + type);
    }

    /**
     * True when a type variable or a wildcard appears anywhere in the type, e.g. List&lt;T&gt; or
     * Observable&lt;List&lt;?&gt;&gt;.
     */
    public static boolean containsTypeVariable(Type type) {
        if (type instanceof Class) {
            return false;
        }
        if (type instanceof ParameterizedType) {
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (containsTypeVariable(argument)) {
                    return true;
                }
            }
            return false;
        }
        if (type instanceof GenericArrayType) {
            return containsTypeVariable(((GenericArrayType) type).getGenericComponentType());
        }
        return true;
    }

    /** The index-th type argument, e.g. 0 of Observable&lt;MtopResponse&gt; is MtopResponse. */
    public static Type getTypeArgument(int index, ParameterizedType type) {
        Type[] arguments = type.getActualTypeArguments();
        if (index < 0 || index >= arguments.length) {
            throw new IllegalArgumentException("Index " + index + " not in range [0," + arguments.length + ") for " + type);
        }
        return arguments[index];
    }
}
