/*
 * A switchMap function that yields the uid of account info with a non-empty service ticket, and
 * the literal text uid otherwise. The uid is passed through as returned, so it can be empty or
 * null even when logged in.
 */
package com.uc.platform.sample.main.ui.usercenter;

import android.text.TextUtils;

import androidx.arch.core.util.Function;
import androidx.lifecycle.MutableLiveData;

import com.uc.account.sdk.data.AccountInfo;

final class UidFunction implements Function {
    final UserCenterViewModel viewModel;

    UidFunction(final UserCenterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object input) {
        AccountInfo accountInfo = (AccountInfo)input;
        MutableLiveData<String> result = new MutableLiveData<String>();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getServiceTicket())) {
            result.setValue(accountInfo.getUid());
        }
        else {
            result.setValue("uid");
        }
        return result;
    }
}
