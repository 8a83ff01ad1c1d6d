package com.norvivel.core.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型工具
 */
public class GenericUtils {

    /**
     * The class given as the first type argument in clazz's superclass chain, for example
     * Version for {@code new JsonResponseHandler<Version>() {}}; Object when none is given.
     */
    public static Class getGenericClass(Class clazz) {
        for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                if (arg instanceof Class) {
                    return (Class) arg;
                }
            }
        }
        return Object.class;
    }

    /**
     * The element class of an array class; Object for anything else.
     */
    public static Class getElementClass(Class clazz) {
        return clazz.isArray() ? clazz.getComponentType() : Object.class;
    }
}
