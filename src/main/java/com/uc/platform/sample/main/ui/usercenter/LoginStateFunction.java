/*
 * A switchMap function that turns account info into a LiveData of the login state. The state is
 * true only when the info exists and its service ticket is non-empty, and false for null info or
 * an empty ticket.
 */
package com.uc.platform.sample.main.ui.usercenter;

import android.text.TextUtils;

import androidx.arch.core.util.Function;
import androidx.lifecycle.MutableLiveData;

import com.uc.account.sdk.data.AccountInfo;

final class LoginStateFunction implements Function {
    final UserCenterViewModel viewModel;

    LoginStateFunction(final UserCenterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object input) {
        AccountInfo accountInfo = (AccountInfo)input;
        MutableLiveData<Boolean> result = new MutableLiveData<Boolean>();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getServiceTicket())) {
            result.setValue(true);
        }
        else {
            result.setValue(false);
        }
        return result;
    }
}
