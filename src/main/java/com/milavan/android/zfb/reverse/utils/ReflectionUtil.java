/*
 * Wraps Java reflection lookups and calls so that failures come back as a Result with a success
 * flag, an error code from the constants below and the exception message. Many entry points first
 * resolve a class by its full name through getClassByName and return that Result unchanged on
 * failure. They then find a field or method on the class and use it, reusing or creating a Result
 * at each stage. BaseInvocationHandler relies on it to load an interface, build a proxy for it and
 * run same-named methods on itself.
 */
package com.milavan.android.zfb.reverse.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 反射工具类
 */
public class ReflectionUtil {

    /**
     * Codes stored in Result.errorCode. getFieldByName reports lookup failures with
     * RESULT_METHOD_ERROR, while RESULT_FIELD_ERROR marks a failure to read a field that was
     * found.
     */
    public static final int RESULT_CLASS_ERROR = 400;
    public static final int RESULT_OBJECT_ERROR = 401;
    public static final int RESULT_METHOD_ERROR = 402;
    public static final int RESULT_FIELD_ERROR = 403;

    public static final int RESULT_INVOKE_ERROR = 404;

    /**
     * 反射获取静态字段的值
     */
    public static Result getStaticFieldValue(String clsName, String memberName) {
        return getFieldValue(null, clsName, memberName);
    }

    /**
     * 反射获取类中字段的值
     */
    public static Result getFieldValue(Object classObject, String clsName,
                                       String memberName) {
        Result resultCls = getClassByName(clsName);
        if (!resultCls.isSuccess()) {
            return resultCls;
        }

        Result resultValue = getFieldByName(resultCls.getClsResult(), memberName);
        if (resultValue.isSuccess()) {
            try {
                // The field is made accessible first, so a private one found through the
                // declared-field fallback can be read.
                Field field = resultValue.getFieldResult();
                field.setAccessible(true);
                Object obj = field.get(classObject);
                resultValue.setSuccess(true);
                resultValue.setObjResult(obj);
            } catch (Exception ex) {
                resultValue.setSuccess(false);
                resultValue.setErrorCode(RESULT_FIELD_ERROR);
                resultValue.setErrorMessage(ex.getMessage());
            }
        }
        return resultValue;
    }

    /**
     * 根据class找到类对象
     *
     * @param clsName 全名称
     */
    public static Result getClassByName(String clsName) {
        Result result = new Result();
        try {
            Class<?> cls = Class.forName(clsName);
            result.setSuccess(true);
            result.setClsResult(cls);
        } catch (Exception ex) {
            result.setSuccess(false);
            result.setErrorCode(RESULT_CLASS_ERROR);
            result.setErrorMessage(ex.getMessage());
        }

        return result;
    }

    /**
     * 执行静态方法
     *
     * @param clsName    类名
     * @param methodName 方法
     * @param objects    参数
     */
    public static Result exeStaticMethod(String clsName, String methodName,
                                         Object[] objects) {
        // Null types make exeMethod infer them from the arguments' runtime classes.
        return exeStaticMethod(clsName, methodName, objects, null);
    }

    public static Result exeStaticMethod(String clsName, String methodName,
                                         Object[] objects, Class[] paramTypes) {
        // The null receiver suits static methods only. For an instance method, invoke fails and
        // the Result carries RESULT_INVOKE_ERROR.
        return exeMethod(null, clsName, methodName, objects, paramTypes);
    }

    /**
     * 执行类中的方法
     *
     * @param classObj   类对象
     * @param methodName 方法名称
     * @param objects    参数
     */
    public static Result exeMethod(Object classObj, String methodName,
                                   Object[] objects) {
        // The class is found by the runtime class name and loaded again through Class.forName.
        // classObj must be non-null, or getClass throws before any Result exists.
        return exeMethod(classObj, classObj.getClass().getName(), methodName,
                objects, null);
    }

    /**
     * 执行类中的方法
     *
     * @param classObj   类对象
     * @param methodName 方法名称
     * @param objects    参数
     * @param paramTypes 参数类型数组，为null时根据参数对象推断
     */
    public static Result exeMethod(Object classObj, String methodName,
                                   Object[] objects, Class[] paramTypes) {
        return exeMethod(classObj, classObj.getClass().getName(), methodName,
                objects, paramTypes);
    }


    /**
     * Example: with objects {"a", 3} and null types, parseClasssByObjects yields {String,
     * Integer}, so getMethod finds m(String, Integer) but not m(String, int) or m(Object,
     * Integer). Callers needing those signatures must pass the types explicitly, as
     * BaseInvocationHandler does.
     */
    public static Result exeMethod(Object classObject, String clsName,
                                   String methodName, Object[] objects, Class[] paramTypes) {
        Result resultCls = getClassByName(clsName);
        if (!resultCls.isSuccess()) {
            return resultCls;
        }
        paramTypes = parseClasssByObjects(objects, paramTypes);
        Result resultMethod = getMethodByName(resultCls.getClsResult(),
                methodName, paramTypes);

        if (!resultMethod.isSuccess()) {
            return resultMethod;
        }

        return exeMethod(resultMethod.getMethodResult(), classObject, objects);
    }

    /**
     * 根据objects解析参数对应的类型
     */
    public static Class[] parseClasssByObjects(Object[] objects,
                                               Class[] paramTypes) {
        if (paramTypes == null) {
            paramTypes = new Class[objects.length];
            for (int i = 0, len = objects.length; i < len; i++) {
                Object object = objects[i];
                paramTypes[i] = object.getClass();
            }
        }
        return paramTypes;
    }


    /**
     * 反射根据类和成员名称获取类中成员
     *
     * @param cls        类
     * @param memberName 名称
     */
    public static Result getMethodByName(Class<?> cls, String memberName,
                                         Class[] paramTypes) {
        Result result = new Result();
        try {
            Method m = cls.getMethod(memberName, paramTypes);
            result.setSuccess(true);
            result.setMethodResult(m);
        } catch (Exception ex) {
            result.setSuccess(false);
            result.setErrorCode(RESULT_METHOD_ERROR);
            result.setErrorMessage(ex.getMessage());
            return result;
        }

        return result;
    }

    /**
     * Public fields, inherited ones included, are tried first. The declared-field fallback finds
     * any field declared on cls itself, whatever its access, but not the private fields of
     * superclasses. When both fail, the message comes from the second exception.
     */
    public static Result getFieldByName(Class<?> cls, String memberName) {
        Result result = new Result();
        try {
            Field field = cls.getField(memberName);
            result.setSuccess(true);
            result.setFieldResult(field);
        } catch (Exception ex) {
            result.setSuccess(false);
            result.setErrorCode(RESULT_METHOD_ERROR);
            result.setErrorMessage(ex.getMessage());
        }

        // 公共字段找不到时再查找本类声明的字段
        if (!result.isSuccess()) {
            try {
                Field field = cls.getDeclaredField(memberName);
                result.setSuccess(true);
                result.setFieldResult(field);
            } catch (Exception ex) {
                result.setSuccess(false);
                result.setErrorCode(RESULT_METHOD_ERROR);
                result.setErrorMessage(ex.getMessage());
            }
        }

        return result;
    }

    /**
     * 反射执行类中的方法
     *
     * @param method      方法
     * @param classObject 类对象
     * @param objects     参数
     */
    public static Result exeMethod(Method method, Object classObject,
                                   Object[] objects) {
        Result result = new Result();
        try {
            Object obj = method.invoke(classObject, objects);
            result.setSuccess(true);
            result.setObjResult(obj);
        } catch (Exception ex) {
            result.setSuccess(false);
            result.setErrorCode(RESULT_INVOKE_ERROR);
            result.setErrorMessage(ex.getMessage());
        }
        return result;
    }

    /**
     * 根据一个接口名称创建实例
     *
     * @param clsName 接口类名
     * @param handler 处理器
     */
    public static Result createInterfaceProxyInstance(String clsName,
                                                      BaseInvocationHandler handler) {
        Result result = getClassByName(clsName);

        if (result.isSuccess()) {
            Object obj = Proxy.newProxyInstance(result.getClsResult()
                    .getClassLoader(), new Class[]{result.getClsResult()}, handler);
            if (obj == null) {
                result.setSuccess(false);
                result.setErrorCode(RESULT_OBJECT_ERROR);
                result.setErrorMessage("proxy.newProxyInstance error");
            } else {
                result.setSuccess(true);
                result.setObjResult(obj);
            }
        }

        return result;
    }

    /**
     * 创建一个实例
     *
     * @param clsName 类全名称
     */
    public static Result createClassInstance(String clsName) {
        Result result = getClassByName(clsName);

        if (result.isSuccess()) {
            Object obj;
            try {
                obj = result.getClsResult().newInstance();
                result.setSuccess(true);
                result.setObjResult(obj);
            } catch (Exception ex) {
                result.setSuccess(false);
                result.setErrorCode(RESULT_CLASS_ERROR);
                result.setErrorMessage(ex.getMessage());
            }
        }

        return result;
    }

    /**
     * 根据类对象创建实例
     *
     * @param cls 类对象
     */
    public static Result createClassInstance(Class<?> cls) {
        Result result = new Result();
        if (cls == null) {
            result.setErrorCode(RESULT_CLASS_ERROR);
            result.setErrorMessage("cls is null");
        } else {
            Object obj;
            try {
                obj = cls.newInstance();
                result.setSuccess(true);
                result.setObjResult(obj);
            } catch (Exception ex) {
                result.setSuccess(false);
                result.setErrorCode(RESULT_CLASS_ERROR);
                result.setErrorMessage(ex.getMessage());
            }
        }

        return result;
    }

    /**
     * Mutable outcome passed between stages. A Result reused across stages keeps the fields set by
     * earlier ones, so read only the field that matches the call. After the declared-field
     * fallback succeeds, errorCode and errorMessage still hold the public lookup's failure, so
     * check isSuccess first. errorCode stays 0 when no error was recorded.
     */
    public static class Result {
        private boolean success;

        private Object objResult;

        private Class<?> clsResult;

        private Method methodResult;

        private Field fieldResult;

        private int errorCode;
        private String errorMessage;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public Object getObjResult() {
            return objResult;
        }

        public void setObjResult(Object objResult) {
            this.objResult = objResult;
        }

        public Class<?> getClsResult() {
            return clsResult;
        }

        public void setClsResult(Class<?> clsResult) {
            this.clsResult = clsResult;
        }

        public Method getMethodResult() {
            return methodResult;
        }

        public void setMethodResult(Method methodResult) {
            this.methodResult = methodResult;
        }

        public Field getFieldResult() {
            return fieldResult;
        }

        public void setFieldResult(Field fieldResult) {
            this.fieldResult = fieldResult;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }
}
