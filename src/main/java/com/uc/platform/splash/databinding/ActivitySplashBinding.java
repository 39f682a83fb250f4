/*
 * Declares the binding surface for the splash layout: two ImageView fields for the ad image and
 * the bottom icon, plus a bindable viewModel that ActivitySplashBindingImpl assigns.
 */
package com.uc.platform.splash.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.uc.platform.splash.SplashViewModel;

public abstract class ActivitySplashBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageAd;
    @NonNull
    public final ImageView imageBottomIcon;

    protected ActivitySplashBinding(Object bindingComponent, View root, ImageView imageAd, ImageView imageBottomIcon) {
        // The 0 tells ViewDataBinding that this binding watches no observable fields.
        super(bindingComponent, root, 0);
        this.imageAd = imageAd;
        this.imageBottomIcon = imageBottomIcon;
    }

    @Bindable
    protected SplashViewModel viewModel;

}
