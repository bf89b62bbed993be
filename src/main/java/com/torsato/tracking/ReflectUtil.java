/*
 * Calls methods and reads or writes fields by name through reflection. Every helper except
 * invokeStaticMethodOrThrow returns early on a null target or class name or an empty member name.
 * Those helpers also catch all exceptions, print them and return null or nothing, so a missing
 * member and a null result look the same. Parameter types come either from an explicit array or
 * from the runtime classes of the arguments, which decides what a lookup can match.
 */
package com.torsato.tracking;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * The explicit types let a caller match a parameter declared as an interface or a primitive.
     * getDeclaredMethod searches only the target's own class, so a method inherited from a
     * superclass is not found and null is returned.
     */
    public static Object invokeDeclaredMethod(Object target, String name, Object[] args, Class<?>[] types) {
        if (target == null || TextUtils.isEmpty(name)) {
            return null;
        }
        Class clazz = target.getClass();
        try {
            Method method = clazz.getDeclaredMethod(name, types);
            method.setAccessible(true);
            // An exception thrown by the called method arrives wrapped in
            // InvocationTargetException and is caught below, so null means failure, a void method
            // or a real null result.
            return method.invoke(target, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getMethod finds public methods only, inherited ones included. Invoking with a null target
     * works for static methods, while for an instance method it throws and null is returned.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args, Class<?>... types) {
        if (className == null || TextUtils.isEmpty(methodName)) {
            return null;
        }
        try {
            Class clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Looks the field up along the class hierarchy
    public static Object getField(Object target, String fieldName) {
        if (target == null || TextUtils.isEmpty(fieldName)) {
            return null;
        }
        Class clazz = target.getClass();
        // A field that is found but cannot be read also moves the search to the superclass. When
        // Object is reached without success, null is returned.
        while (clazz != Object.class) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (Exception e) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }

    /**
     * No input checks and no catch: the exceptions reach the caller, which can then tell a failure
     * from a null result.
     */
    public static Object invokeStaticMethodOrThrow(String className, String methodName, Object[] args, Class<?>... types)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class clazz = Class.forName(className);
        Method method = clazz.getMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    // Looks the field up along the class hierarchy
    public static void setField(Object target, String fieldName, Object value) {
        if (target == null || TextUtils.isEmpty(fieldName)) {
            return;
        }
        Class clazz = target.getClass();
        // A failed set, such as a value of the wrong type, also moves the search upward, and the
        // method returns silently when no class accepts it.
        while (clazz != Object.class) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (Exception e) {
                clazz = clazz.getSuperclass();
            }
        }
    }

    // Parameter types are taken from the runtime classes of the arguments
    public static Object invokeDeclaredMethod(Object target, String name, Object[] args) {
        if (target == null || TextUtils.isEmpty(name)) {
            return null;
        }
        Class clazz = target.getClass();
        try {
            // A null args array gives null types, which the lookup treats as no parameters.
            Class[] types = (args != null) ? new Class[args.length] : null;
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    // A null argument throws here and the call returns null. A boxed argument such
                    // as an Integer gives Integer.class, which does not match a parameter declared
                    // as int.
                    types[i] = args[i].getClass();
                }
            }
            Method method = clazz.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Parameter types are taken from the runtime classes of the arguments
    public static Object invokeMethod(Object target, String name, Object[] args) {
        if (target == null || TextUtils.isEmpty(name)) {
            return null;
        }
        Class clazz = target.getClass();
        try {
            Class[] types = (args != null) ? new Class[args.length] : null;
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    types[i] = args[i].getClass();
                }
            }
            // Unlike the three-argument invokeDeclaredMethod, this finds public methods only, inherited ones
            // included.
            Method method = clazz.getMethod(name, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
