/*
 * Finds, by reflection on the direct generic superclass of a class, the first type argument that
 * is a plain class assignable to a target type, or returns null.
 */
package com.uc.platform.framework.util;

import android.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class GenericTypeUtil {

    public static <T> Class<T> getGenericClass(Class<?> clazz, Class<?> targetClass) {
        if (clazz == null) {
            return null;
        }
        // Only the immediate superclass is read. For example, for class A extends Base<String,
        // Integer> with target Number, the result is Integer.
        Type type = clazz.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            for (Type t : ((ParameterizedType)type).getActualTypeArguments()) {
                try {
                    // Arguments that are type variables, wildcards or parameterized types fail
                    // this cast; the throwable is caught and the loop moves on to the next
                    // argument.
                    Class<?> genericClass = (Class<?>) t;
                    if (targetClass.isAssignableFrom(genericClass)) {
                        return (Class<T>) genericClass;
                    }
                } catch (Throwable e) {
                    new StringBuilder("getGenericClass fail: ").append(Log.getStackTraceString(e));
                }
            }
        } else {
            new StringBuilder(clazz.getSimpleName()).append(" getGenericSuperclass is not instanceof ParameterizedType.");
        }

        return null;
    }
}
