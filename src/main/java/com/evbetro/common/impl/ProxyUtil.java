/*
 * Routes a text call of the form name:{json} to a public method declared by the wrapped object's
 * class, using reflection. invoke splits off the name and parses the JSON. It then asks getMethod
 * for methods whose parameter count equals the number of JSON keys, falling back to same-named
 * methods with one Object-like parameter. A single Object-like candidate receives the whole JSON;
 * otherwise getParamterFromJson turns the values into typed positional arguments. listMethod and
 * returnObject belong to the instance and are reset on each invoke; lookup failures return the
 * string "error".
 */
package com.evbetro.common.impl;

import com.alibaba.fastjson.JSONObject;
import com.evbetro.jxbrowser.YozoScriptObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ProxyUtil extends YozoScriptObject {

    /**
     * Only public methods declared directly on this object's class can be called; inherited
     * methods cannot.
     */
    private ProxyInterface proxyInterface;
    /**
     * Holds the candidates from getMethod, which appends without clearing; both parameter builders
     * read types only when it holds exactly one method.
     */
    private List<Method> listMethod = new ArrayList<>();

    /**
     * Result of the latest invoke; it stays null when the reflective call throws or the method is
     * void.
     */
    private Object returnObject = null;

    public ProxyUtil(ProxyInterface proxyInterface) {
        this.proxyInterface = proxyInterface;
    }

    /**
     * The first pass keeps public methods that match both name and count, so key open with two
     * JSON keys finds open(a, b). Only if that finds nothing does a second pass take same-named
     * methods whose single parameter passes isParamterObject, whatever the count. The method
     * returns the shared list itself.
     */
    public List<Method> getMethod(String key, int parameterCount) {
        Method[] methods = proxyInterface.getClass().getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            if (!Modifier.isPublic(methods[i].getModifiers())) {
                continue;
            }
            if (methods[i].getName().equals(key) && methods[i].getParameterCount() == parameterCount) {
                listMethod.add(methods[i]);
            }
        }
        if (listMethod.isEmpty()) {
            for (int i = 0; i < methods.length; i++) {
                if (!Modifier.isPublic(methods[i].getModifiers())) {
                    continue;
                }
                if (methods[i].getName().equals(key)) {
                    if (isParamterObject(methods[i])) {
                        listMethod.add(methods[i]);
                    }
                }
            }
        }
        return listMethod;
    }

    /**
     * 取得JSON中的参数信息
     *
     * @param params
     * @param json
     * @return objects [ ]
     */
    public Object[] getParamterFromJson(String params, JSONObject json) {
        // Arguments follow the order in which their keys appear in params, not the key set's
        // iteration order.
        Object[] objects = new Object[json.size()];
        Object[] keys = new Object[json.size()];
        int index = 0;
        for (Object key : json.keySet()) {
            keys[index++] = key;
        }
        // order the keys by where they appear in the raw JSON text
        for (int i = 0; i < json.size(); i++) {
            // Example: for {"b":"x","a":5}, b is found at index 2 and a at index 10, so keys
            // become [b, a] and objects become ["x", 5].
            for (int j = 0; j < json.size() - i - 1; j++) {
                if (params.indexOf(keys[j].toString()) > params.indexOf(keys[j + 1].toString())) {
                    Object swap = keys[j];
                    keys[j] = keys[j + 1];
                    keys[j + 1] = swap;
                }
            }
        }
        for (int i = 0; i < json.size(); i++) {
            objects[i] = json.get(keys[i]);
        }
        Class<?>[] parameterTypes = null;
        /**
         * 方法参数的类型
         */
        if (listMethod.size() == 1) {
            // This stays null unless there is exactly one candidate; invoke checks that before
            // calling here, and the loop then runs once per declared parameter.
            parameterTypes = listMethod.get(0).getParameterTypes();
        }
        /**
         * 将获得的参数进行数据类型转换
         */
        for (int i = 0; i < parameterTypes.length; i++) {
            // Each value goes through its text form and is converted by a substring test on the
            // type name, so int and java.lang.Integer both turn "5" into 5. A type that matches no
            // test keeps the value as parsed, and a JSON null makes toString throw.
            String value = objects[i].toString();
            if (parameterTypes[i].getName().contains("String")) {
                objects[i] = value;
            } else if (parameterTypes[i].getName().contains("Integer")) {
                objects[i] = Integer.valueOf(value);
            } else if (parameterTypes[i].getName().contains("int")) {
                objects[i] = Integer.parseInt(value);
            } else if (parameterTypes[i].getName().contains("boolean")) {
                objects[i] = Boolean.parseBoolean(value);
            } else if (parameterTypes[i].getName().contains("Double")) {
                objects[i] = Double.valueOf(value);
            } else if (parameterTypes[i].getName().contains("double")) {
                objects[i] = Double.valueOf(value);
            } else if (parameterTypes[i].getName().contains("Float")) {
                objects[i] = Float.valueOf(value);
            }
        }
        return objects;
    }

    /**
     * 取得JSON中的参数信息
     *
     * @param params
     * @return objects[] 返回参数对象的数组
     */
    public Object[] getParamter(String params) {
        JSONObject json = JSONObject.parseObject(params);
        Object[] objects = new Object[json.size()];
        // Drops the outer braces and splits on double quotes, then discards colon, comma and empty
        // pieces, which leaves key and value text in turn: {"a":"x","b":"y"} gives [a, x, b, y].
        params = params.substring(1, params.length() - 1);
        String[] strings = params.split("\"");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            if (!strings[i].equals(":") && !strings[i].equals(",")
                && !strings[i].equals("")) {
                list.add(strings[i]);
            }
        }
        Class<?>[] parameterTypes = null;
        /**
         * 方法参数的类型
         */
        if (listMethod.size() == 1) {
            parameterTypes = listMethod.get(0).getParameterTypes();
        }
        /**
         * 将获得的参数进行数据类型转换
         */
        for (int i = 0; i < parameterTypes.length; i++) {
            // Values sit at odd list positions, so parameter i takes entry 2i+1; the i == 0 case
            // picks that same entry 1.
            String value = i == 0 ? list.get(1) : list.get(i * 2 + 1);
            if (parameterTypes[i].getName().contains("String")) {

                objects[i] = value;
            } else if (parameterTypes[i].getName().contains("Integer")) {
                objects[i] = Integer.valueOf(value);
            } else if (parameterTypes[i].getName().contains("int")) {
                objects[i] = Integer.parseInt(value);
            } else if (parameterTypes[i].getName().contains("boolean")) {
                objects[i] = Boolean.parseBoolean(value);
            } else if (parameterTypes[i].getName().contains("Double")) {
                objects[i] = Double.valueOf(value);
            } else if (parameterTypes[i].getName().contains("double")) {
                objects[i] = Double.valueOf(value);
            } else if (parameterTypes[i].getName().contains("Float")) {
                objects[i] = Float.valueOf(value);
            }
        }
        return objects;
    }

    /***
     * 判断方法的参数是否为object类型
     *
     * @param method
     *            Method
     * @return boolean
     */
    public boolean isParamterObject(Method method) {
        Class<?>[] parameterTypes = method.getParameterTypes();
        if (parameterTypes.length == 1) {
            // True only for exactly one parameter whose type name contains Object, such as
            // java.lang.Object or fastjson's JSONObject.
            return parameterTypes[0].getName().contains("Object");
        } else {
            return false;
        }
    }

    @Override
    public Object invoke(String params) {
        // getMethod appends to listMethod, so both fields are reset to keep the previous call's
        // candidates and result out of this one.
        listMethod.clear();
        returnObject = null;
        // Splits at the first colon only, so open:{"path":"a:b"} yields key open with the JSON
        // intact; text without a colon makes json[1] throw.
        String[] json = params.split(":", 2);
        String key = json[0];
        params = json[1];
        System.out.println("调用方法:" + key);
        System.out.println("参数:" + params);
        System.out.println(System.getProperty("java.class.path"));
        System.out.println("===================");

        JSONObject jo = null;
        // A parse failure is logged; text that gives no object is answered like a call that finds
        // no method.
        try {
            jo = JSONObject.parseObject(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jo == null) {
            return "error";
        }
        System.out.println("=====  " + jo);

        System.out.println("参数的个数:" + jo.size());
        System.out.println("json格式:" + jo);
        Object[] objects = null;
        try {
            /** 方法和参数个数 */
            getMethod(key, jo.size());
            if (listMethod.isEmpty()) {
                throw new Exception("未找到方法:" + key + "或参数个数不正确。");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return "error";
        }
        // Overloads with the same name and count, or several Object-like fallbacks, end here.
        if (listMethod.size() != 1) {
            System.err.println("方法有多个");
            return "error";
        }
        if (isParamterObject(listMethod.get(0))) {
            objects = new Object[1];
            // The raw JSON string is passed as the single argument, or the parsed object where the
            // parameter cannot take a string.
            objects[0] = listMethod.get(0).getParameterTypes()[0].isInstance(params) ? params : jo;
            // Reflective failures, including exceptions thrown inside the method, are printed and
            // leave returnObject null.
            try {
                returnObject = listMethod.get(0).invoke(proxyInterface, objects[0]);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            /** 取得JSON中的参数信息 */
            objects = getParamterFromJson(params, jo);
            System.out.println("运行方法:" + key);
            System.out.print("运行参数:");
            for (int i = 0; i < objects.length; i++) {
                System.out.print(" " + objects[i]);
            }
            System.out.println();
            if (listMethod.size() == 1) {
                try {
                    returnObject = listMethod.get(0).invoke(proxyInterface, objects);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when the call failed or the method is void; otherwise the method's own return
        // value.
        return returnObject;
    }
}
