package com.zenlemex.until.getreflex;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Backs the proxy of the SDK's result listener: its onRet arguments go to the OAID callback.
 */
public class BdcsdkCallbackParameterHandle implements InvocationHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if ("onRet".equals(method.getName())) {
            BdcCallbackImplonRet.instance().bdcCallback(args);
        }
        return null;
    }
}
