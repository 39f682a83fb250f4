/*
 * Activity that adds nothing to BaseActivity; all of its behavior is inherited.
 */
package com.uc.platform.webcontainer;

import com.uc.platform.framework.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

}
