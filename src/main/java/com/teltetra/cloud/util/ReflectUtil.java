/*
 * Reads and writes declared fields and calls declared methods through reflection. A target class
 * can be given as a Class or as a fully qualified name. Each String overload resolves the name
 * with Class.forName and then delegates to its Class overload. The plain variants pass every
 * reflection failure on to the caller. The NoException variants print the stack trace and return
 * null, or for setters do nothing. In every variant, passing null as obj reaches static members.
 */
package com.teltetra.cloud.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {

    public static Object getField(String className, Object obj, String fieldName) throws Exception{
        return getField(Class.forName(className), obj, fieldName);
    }

    public static Object getField(Class clazz, Object obj, String fieldName) throws Exception{
        // getDeclaredField sees only fields declared on clazz itself, not inherited ones. A field
        // from a superclass therefore needs that superclass passed as clazz.
        Field field = clazz.getDeclaredField(fieldName);
        // Without setAccessible, private and protected fields would fail with
        // IllegalAccessException.
        field.setAccessible(true);
        return field.get(obj);
    }

    /**
     * 得到属性值
     * @param className 类名
     * @param obj 实例
     * @param fieldName 成员变量名称
     */
    public static Object getFieldNoException(String className, Object obj, String fieldName) {
        try {
            // The Class overload already catches every reflection failure, so only the name lookup
            // can throw here. A null result cannot be told apart from a field whose value really
            // is null.
            return getFieldNoException(Class.forName(className), obj, fieldName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 得到属性值
     * @param clazz 类
     * @param obj 实例
     * @param fieldName 成员变量名称
     */
    public static Object getFieldNoException(Class clazz, Object obj, String fieldName) {
        try {
            // Any failure is caught here, including a missing field, an inaccessible field or an
            // obj of the wrong type. The failure becomes a null return.
            return getField(clazz, obj, fieldName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setField(String className, Object obj, String fieldName, Object value) throws Exception{
        setField(Class.forName(className), obj, fieldName, value);
    }

    public static void setField(Class clazz, Object obj, String fieldName, Object value) throws Exception{
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(obj, value);
    }

    /**
     * 设置属性值
     * @param className 类名
     * @param obj 实例
     * @param fieldName 成员变量名称
     * @param value 值
     */
    public static void setFieldNoException(String className, Object obj, String fieldName, Object value) {
        try {
            // A missing class or a failed write only prints a stack trace. The caller gets no sign
            // that the field was left unchanged.
            setFieldNoException(Class.forName(className), obj, fieldName, value);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置属性值
     * @param clazz 类
     * @param obj 实例
     * @param fieldName 成员变量名称
     * @param value 值
     */
    public static void setFieldNoException(Class clazz, Object obj, String fieldName, Object value) {
        try {
            setField(clazz, obj, fieldName, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object invoke(String className, Object obj, String methodName, Object... args) throws Exception{
        return invoke(Class.forName(className), obj, methodName, args);
    }

    public static Object invoke(Class clazz, Object obj, String methodName, Object... args) throws Exception{
        // Parameter types are taken from the arguments' runtime classes, so they must match the
        // declared types exactly. For example, an int argument is boxed to Integer and will not
        // find a method that takes int, and a subclass argument will not match a superclass
        // parameter. A null element throws NullPointerException. If args is null, classes stays
        // null, which getDeclaredMethod treats as no parameters.
        Class[] classes = null;
        if(args != null){
            classes = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                classes[i] = args[i].getClass();
            }
        }
        // Only methods declared directly on clazz are searched.
        Method method = clazz.getDeclaredMethod(methodName, classes);
        method.setAccessible(true);
        return method.invoke(obj, args);
    }

    public static Object invoke(String className, Object obj, String methodName, Class[] classes, Object... args) throws Exception{
        return invoke(Class.forName(className), obj, methodName, classes, args);
    }

    /**
     * This overload takes the parameter types explicitly. It is the one to use for primitive
     * parameters, for supertype parameters or for null arguments, where the argument-based lookup
     * above cannot find the method.
     */
    public static Object invoke(Class clazz, Object obj, String methodName, Class[] classes, Object... args) throws Exception{
        Method method = clazz.getDeclaredMethod(methodName, classes);
        method.setAccessible(true);
        return method.invoke(obj, args);
    }

    public static Object invokeNoException(String className, Object obj, String methodName, Class[] classes, Object... args) {
        try {
            // The Class overload catches every invocation failure itself, so only Class.forName
            // can throw here.
            return invokeNoException(Class.forName(className), obj, methodName, classes, args);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 调用方法
     * @param clazz 类
     * @param obj 实例
     * @param methodName 方法名
     * @param classes 参数类型类数组
     * @param args 参数类型值数组
     */
    public static Object invokeNoException(Class clazz, Object obj, String methodName, Class[] classes, Object... args) {
        try {
            // An exception thrown inside the called method arrives as InvocationTargetException
            // and is printed here. A void method and a failed call both return null.
            return invoke(clazz, obj, methodName, classes, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
