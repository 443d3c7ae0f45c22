package com.evbetro.common.impl;

import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public class ReflectUtil {

    /**
     * 取得类中声明的方法
     *
     * @param clazz      类
     * @param name       方法名
     * @param paramCount 参数个数
     * @return 方法，找不到时为 null
     */
    public static Method getDeclaredMethods(Class<?> clazz, String name, int paramCount) {
        // Searches only this class, not superclasses; among overloads with the same count, the
        // first one returned wins, and that order is not fixed.
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == paramCount) {
                return method;
            }
        }
        return null;
    }
}
