/*
 * Holds the binding variable id 4 used for viewModel.
 */
package com.uc.platform.splash;

public final class BindingIds {
    public static final int viewModel;

    static {
        viewModel = 4;
    }
}
