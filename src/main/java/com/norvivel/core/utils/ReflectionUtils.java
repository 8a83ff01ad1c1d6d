package com.norvivel.core.utils;

import java.lang.reflect.Field;

/**
 * 反射工具
 */
public class ReflectionUtils {

    /**
     * Sets the field of that name, declared on the object's class or a superclass.
     */
    public static void setFieldValue(Object target, String name, Object value) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + name + " on " + target.getClass());
    }
}
