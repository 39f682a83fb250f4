package com.uc.platform.account;

import android.os.Bundle;

import com.uc.platform.framework.base.BaseActivity;
import com.uc.platform.framework.base.FrameworkFacade;

/**
 * Hosts the account screens. Started without a screen to show (no "ftag" extra, as from the
 * settings entry), it hands over to the login screen.
 */
public class AccountActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getIntent().hasExtra("ftag")) {
            finish();
            new FrameworkFacade().launchFragment("/account/login", null);
        }
    }
}
