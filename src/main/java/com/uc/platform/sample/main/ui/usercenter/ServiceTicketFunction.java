/*
 * A switchMap function that exposes the service ticket of a logged-in account as a LiveData
 * string. For null info or an empty ticket it yields the literal text null rather than a null
 * reference, so observers always get a non-null string.
 */
package com.uc.platform.sample.main.ui.usercenter;

import android.text.TextUtils;

import androidx.arch.core.util.Function;
import androidx.lifecycle.MutableLiveData;

import com.uc.account.sdk.data.AccountInfo;

final class ServiceTicketFunction implements Function {
    final UserCenterViewModel viewModel;

    ServiceTicketFunction(final UserCenterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object input) {
        AccountInfo accountInfo = (AccountInfo)input;
        MutableLiveData<String> result = new MutableLiveData<String>();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getServiceTicket())) {
            result.setValue(accountInfo.getServiceTicket());
        }
        else {
            result.setValue("null");
        }
        return result;
    }
}
