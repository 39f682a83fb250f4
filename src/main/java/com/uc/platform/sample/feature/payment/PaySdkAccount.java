/*
 * Serves the payment SDK's account adapter: the user id and named account parameters come from
 * AccountFacade, and the app key is a fixed string.
 */
package com.uc.platform.sample.feature.payment;

import com.uc.account.sdk.AccountFacade;
import com.uc.browser.paysdk.adapter.AccountAdapter;

public final class PaySdkAccount implements AccountAdapter {
    @Override
    public final String getUserId() {
        return AccountFacade.getAccessToken();
    }

    @Override
    public final String getAccountParam(String name) {
        return AccountFacade.getExtra(name);
    }

    @Override
    public final String getAppKey() {
        return "YOUR_PAY_APP_KEY";
    }
}
