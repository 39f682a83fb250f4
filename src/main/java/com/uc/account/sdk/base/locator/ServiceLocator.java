package com.uc.account.sdk.base.locator;

import com.uc.account.sdk.core.event.LoginListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the objects the account SDK talks to. get(LoginListener.class) returns one listener
 * that tells every registered LoginListener; any other type gets the first registered instance.
 */
public final class ServiceLocator {
    private static final List<Object> sServices = new CopyOnWriteArrayList<>();

    private static final LoginListener sLoginListeners = (LoginListener) Proxy.newProxyInstance(
            LoginListener.class.getClassLoader(), new Class[]{LoginListener.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    for (Object service : sServices) {
                        if (service instanceof LoginListener) {
                            method.invoke(service, args);
                        }
                    }
                    return null;
                }
            });

    /**
     * The framework core, which hands login events on to the controllers.
     */
    public static void init(Object frameworkCore) {
        register(frameworkCore);
    }

    public static void register(Object service) {
        if (service != null && !sServices.contains(service)) {
            sServices.add(service);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        if (type == LoginListener.class) {
            return (T) sLoginListeners;
        }
        for (Object service : sServices) {
            if (type.isInstance(service)) {
                return (T) service;
            }
        }
        return null;
    }
}
