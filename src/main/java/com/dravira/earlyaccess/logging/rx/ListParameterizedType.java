/*
 * Describes the generic type ArrayList<elementType> at runtime, so that Gson in
 * RxHelper.toJsonList can build a typed list from a JSON array.
 */
package com.dravira.earlyaccess.logging.rx;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ListParameterizedType implements ParameterizedType {

    /**
     * The element class, reported as the only type argument.
     */
    private Type elementType;

    public ListParameterizedType(Type elementType){
        this.elementType = elementType;
    }


    @NonNull
    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{
                elementType
        };
    }

    @NonNull
    @Override
    public Type getRawType() {
        return ArrayList.class;
    }

    @Nullable
    @Override
    public Type getOwnerType() {
        // Null because ArrayList is a top-level class with no enclosing type.
        return null;
    }
}
