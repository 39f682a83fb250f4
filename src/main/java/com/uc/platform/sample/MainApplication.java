package com.uc.platform.sample;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * 应用的 Application: Tinker 外壳, 应用逻辑在代理 MainAppLike 中
 */
public class MainApplication extends TinkerApplication {

    public MainApplication() {
        // 7 = TINKER_ENABLE_ALL
        super(7, "com.uc.platform.sample.MainAppLike", "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
