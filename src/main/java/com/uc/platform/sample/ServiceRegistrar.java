/*
 * Registers a Controller class with the shared ContextProvider under a TypeFilter built from the
 * given type names. The registration map is locked for the check and the insert, a null type array
 * registers nothing, and registering the same class twice throws InvalidParameterException.
 */
package com.uc.platform.sample;

import com.uc.platform.framework.controller.ContextProvider;
import com.uc.platform.framework.controller.Controller;

import java.security.InvalidParameterException;

public final class ServiceRegistrar {

    public static void register(String[] requireTypes, final Class<? extends Controller> controllerImpl) {
        ContextProvider contextProvider = ContextProvider.getInstance();
        if (requireTypes != null) {
            synchronized (contextProvider.registrations) {
                if (contextProvider.registrations.containsKey(controllerImpl)) {
                    throw new InvalidParameterException("double registration: " + controllerImpl);
                }
                ContextProvider.Registration registration = new ContextProvider.Registration();
                registration.factory = new ContextProvider.TypeFilter(requireTypes);
                contextProvider.registrations.put(controllerImpl, registration);
            }
        }
    }
}
