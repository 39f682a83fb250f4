/*
 * Shows the splash layout bound to a SplashViewModel and closes on a tap of the ad image or after
 * SPLASH_DURATION milliseconds, whichever comes first.
 */
package com.uc.platform.splash;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.uc.platform.splash.databinding.ActivitySplashBinding;

/**
 * 闪屏页(路由 /launch/splash): 展示广告图和底部图标, 点击广告或停留 SPLASH_DURATION 后关闭
 */
public class SplashActivity extends AppCompatActivity {
    static final long SPLASH_DURATION = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySplashBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);
        // A ViewModelProvider scoped to this activity returns the same SplashViewModel across
        // configuration changes.
        binding.setVariable(BindingIds.viewModel, new ViewModelProvider(this).get(SplashViewModel.class));
        binding.imageAd.setOnClickListener(v -> finish());
        binding.getRoot().postDelayed(() -> {
            // A tap may already have finished the activity, so the timer checks isFinishing before
            // calling finish.
            if (!isFinishing()) {
                finish();
            }
        }, SPLASH_DURATION);
    }
}
