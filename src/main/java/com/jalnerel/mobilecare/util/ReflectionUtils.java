/*
 * Wraps Java reflection: every invoke variant finds a public method with getMethod and calls it
 * through Method.invoke, and newInstance does the same for public constructors. Exceptions pass
 * through unchanged, and an exception thrown by the target itself arrives wrapped in
 * InvocationTargetException. The lower block offers the same operations under other names.
 */
package com.jalnerel.mobilecare.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {
    
    public static Object newInstance(Class<?> clazz, Class<?>[] constructorParameterTypes,  Object[] initargs)
            throws IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {

        // Only a public constructor with exactly these parameter types is found; setAccessible
        // lets it be called even when the class itself is not public.
        Constructor<?> constructor = clazz.getConstructor(constructorParameterTypes);
        constructor.setAccessible(true);
        
        return constructor.newInstance(initargs);
    }

    public static Method getMethod(String className, String methodName, Class<?>... parameterTypes) 
            throws ClassNotFoundException, NoSuchMethodException {
        return getMethod(Class.forName(className), methodName, parameterTypes);
    }
    
    public static Method getMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) 
            throws NoSuchMethodException {

        // Class.getMethod searches public methods, inherited ones included, that have exactly the
        // given parameter types.
        return clazz.getMethod(methodName, parameterTypes);
    }
    
    public static Object invoke(Object obj, String methodName, Class<?>[] parameterTypes, Object[] args) 
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // Uses the runtime class of obj, so obj must be non-null; for a static method, use the
        // overload that takes a Class and pass null as obj.
        return invoke(obj.getClass(), obj, methodName, parameterTypes, args);
    }
    
    public static Object invoke(Class<?> clazz, Object obj, String methodName, 
            Class<?>[] parameterTypes, Object[] args) 
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        
        Method method = getMethod(clazz, methodName, parameterTypes);
        return method.invoke(obj, args);
    }
    

    // Members under the names ReflectUtil's callers use.

    public static Object invokeMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object[] args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return invoke(obj, methodName, parameterTypes, args);
    }

    public static Object invokeClassMethod(String className, Object obj, String methodName,
            Class<?>[] parameterTypes, Object[] args)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return invoke(Class.forName(className), obj, methodName, parameterTypes, args);
    }

    public static Object invokeClassMethod(Class<?> clazz, Object obj, String methodName,
            Class<?>[] parameterTypes, Object[] args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return invoke(clazz, obj, methodName, parameterTypes, args);
    }
}
