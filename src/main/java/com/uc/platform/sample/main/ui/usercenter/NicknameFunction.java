/*
 * A switchMap function that gives the nickname text for account info, treating a non-empty service
 * ticket as logged in. Logged in with a nickname yields that nickname, and logged in without one
 * yields a fixed placeholder. Null info or an empty ticket yields a different fixed placeholder.
 */
package com.uc.platform.sample.main.ui.usercenter;

import android.text.TextUtils;

import androidx.arch.core.util.Function;
import androidx.lifecycle.MutableLiveData;

import com.uc.account.sdk.data.AccountInfo;

final class NicknameFunction implements Function {
    final UserCenterViewModel viewModel;

    NicknameFunction(final UserCenterViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object input) {
        AccountInfo accountInfo = (AccountInfo)input;
        MutableLiveData<String> result = new MutableLiveData<String>();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getServiceTicket())) {
            if (TextUtils.isEmpty(accountInfo.getNickname())) {
                result.setValue("未设置昵称");
            }
            else {
                result.setValue(accountInfo.getNickname());
            }
        }
        else {
            result.setValue("未登录");
        }
        return result;
    }
}
