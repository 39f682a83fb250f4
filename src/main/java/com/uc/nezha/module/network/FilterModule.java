/*
 * Module whose initialize installs it in NetworkInterceptor. Its filter field is read on each
 * request.
 */
package com.uc.nezha.module.network;

import com.uc.nezha.module.ModuleBase;

public class FilterModule extends ModuleBase {
    public RequestFilter filter;
    @Override
    public final void initialize() {
        NetworkInterceptor.setFilter(this);
    }
}
