package com.uc.platform.sample.main.ui.flutter;

import com.uc.platform.framework.base.BaseActivity;
import com.uc.platform.sample.main.ui.DefaultPresenter;

/**
 * Host of {@link FlutterFragment}: BaseActivity takes the fragment named in the "ftag" extra and
 * shows it as its content.
 */
public class FlutterActivity extends BaseActivity<DefaultPresenter> {
}
