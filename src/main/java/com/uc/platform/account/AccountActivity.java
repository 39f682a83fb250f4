package com.uc.platform.account;

import com.uc.platform.framework.base.BaseActivity;

/**
 * Adds nothing of its own; all behavior comes from BaseActivity.
 */
public class AccountActivity extends BaseActivity {
}
