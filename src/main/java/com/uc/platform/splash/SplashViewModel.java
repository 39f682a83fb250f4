package com.uc.platform.splash;

import androidx.lifecycle.ViewModel;

/**
 * 闪屏页的数据, 绑定到 activity_splash
 */
public class SplashViewModel extends ViewModel {
}
