/*
 * Lookup contract that returns the instance for a service type.
 */
package com.uc.platform.framework.service;

public interface ServiceLocator {

    <T extends Service> T getService(Class<T> service);

}
