/*
 * Routes each call made on a dynamic proxy of a named interface to the public method with the same
 * name on the concrete handler subclass. setClsName loads the interface, builds the proxy through
 * ReflectionUtil with this handler and stores both, and getProxyObject hands the proxy out. For
 * each call, invoke lets the subclass remap parameter types and argument objects to local classes
 * through convertToLocalClass, converting arguments by a JSON round trip. It then looks up and
 * runs the matching method on this handler.
 */
package com.milavan.android.zfb.reverse.utils;

import com.alibaba.fastjson.JSON;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 基础的动态代理类
 */

public abstract class BaseInvocationHandler implements InvocationHandler {

    private String          clsName;
    private Class<?>        proxyClass;
    private Object          proxyObject;

    public BaseInvocationHandler(String clsName) {
        this.setClsName(clsName);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        // Declared types are used, so primitives stay primitive and the handler's method must
        // match them exactly. Calls to equals, hashCode or toString on the proxy arrive here too
        // and run on this handler.
        Class<?>[] types = method.getParameterTypes();

        types = this.dealRemoteClassToLocalClass(types);
        args = this.dealRemoteObjsToLocalObjs(args);

        // Any failure, whether in lookup or in the call, is only logged, and the proxied call then
        // returns null.
        Object result = null;
        ReflectionUtil.Result resultCls = ReflectionUtil.exeMethod(this,
                method.getName(), args, types);
        if (resultCls.isSuccess()) {
            result = resultCls.getObjResult();
            LogUtil.d("exe handler method success:" + method.getName());
        } else {
            LogUtil.d("exe handler method error:" + method.getName());
        }
        return result;
    }

    /**
     * 将远程类型映射为本地类型，返回null表示不转换
     */
    protected Class<?> convertToLocalClass(Class<?> remote) {
        return null;
    }

    private Class<?>[] dealRemoteClassToLocalClass(Class<?>[] types) {
        if (types == null) {
            types = new Class<?>[0];
        }
        for (int i = 0, len = types.length; i < len; i++) {
            Class<?> cls = types[i];
            Class<?> localClass = this.convertToLocalClass(cls);
            if (localClass != null) {
                types[i] = localClass;
            }
        }
        return types;
    }

    private Object[] dealRemoteObjsToLocalObjs(Object[] args) {
        if (args == null) {
            args = new Object[0];
        }
        for (int i = 0, len = args.length; i < len; i++) {
            Object remote = args[i];
            if (remote == null) {
                continue;
            }
            // The runtime class is passed, not the declared type, so an override must recognise
            // the exact class of the argument object.
            Class<?> cls = remote.getClass();
            Class<?> localClass = this.convertToLocalClass(cls);
            if (localClass != null) {
                // 通过JSON序列化转换为本地类型的对象
                String content = JSON.toJSONString(remote);
                args[i] = JSON.parseObject(content, localClass);
            }
        }
        return args;
    }

    /**
     * This runs from the constructor. A blank name sets nothing more, and a name that fails to
     * load leaves proxyClass and proxyObject unchanged, because the proxy step loads the same name
     * again.
     */
    public void setClsName(String clsName) {
        this.clsName = clsName;
        if (!StringUtils.isBlank(this.clsName)) {
            ReflectionUtil.Result resultCls = ReflectionUtil
                    .getClassByName(this.clsName);
            if (resultCls.isSuccess()) {
                this.proxyClass = resultCls.getClsResult();
            }

            ReflectionUtil.Result result = ReflectionUtil
                    .createInterfaceProxyInstance(this.getClsName(), this);
            if (result.isSuccess()) {
                this.proxyObject = result.getObjResult();
            }
        }
    }

    public String getClsName() {
        return clsName;
    }

    public Class<?> getProxyClass() {
        return proxyClass;
    }

    public Object getProxyObject() {
        return proxyObject;
    }


}
