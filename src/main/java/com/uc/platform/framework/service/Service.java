/*
 * Contract for services that ServiceRegistry creates and initializes before use.
 */
package com.uc.platform.framework.service;

public interface Service {

    void initialize();

}
