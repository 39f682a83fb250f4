/*
 * Maps account info to a LiveData holding the avatar address, for use with switchMap. With no
 * account or no service ticket it gives a fixed default image, and when logged in without an
 * avatar it gives a different fixed image. Otherwise it gives the account's avatar.
 */
package com.uc.platform.sample.main.ui.usercenter;

import android.text.TextUtils;

import androidx.arch.core.util.Function;
import androidx.lifecycle.MutableLiveData;

import com.uc.account.sdk.data.AccountInfo;

final class AvatarFunction implements Function {
    final UserCenterViewModel viewModel;

    AvatarFunction(final UserCenterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object o) {
        // Input that is not an AccountInfo throws ClassCastException, while null passes the cast
        // and takes the first branch.
        AccountInfo accountInfo = (AccountInfo)o;
        MutableLiveData<String> result = new MutableLiveData<String>();
        if (accountInfo == null) {
            result.setValue("http://www.crxz.com/uploads/allimg/191110/11-1911101511425U.png");
        }
        else if (TextUtils.isEmpty(accountInfo.getServiceTicket())) {
            result.setValue("http://www.crxz.com/uploads/allimg/191110/11-1911101511425U.png");
        }
        else if (TextUtils.isEmpty(accountInfo.getAvatarUri())) {
            result.setValue("https://upload.wikimedia.org/wikipedia/en/d/d0/UC_Browser_Logo.png");
        }
        else {
            result.setValue(accountInfo.getAvatarUri());
        }
        return result;
    }
}
