/*
 * Keeps one LiveData of the current account info, read from the account model singleton, and
 * refreshes it on login events. Registering with ServiceLocator in the constructor makes this view
 * model the login listener. Each callback re-reads the model and sets the new value, which feeds
 * the switchMap chains in UserCenterFragment.
 */
package com.uc.platform.sample.main.ui.usercenter;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.uc.account.sdk.core.event.LoginListener;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;
import com.uc.account.sdk.base.locator.ServiceLocator;

public class UserCenterViewModel extends AndroidViewModel implements LoginListener {

    private MutableLiveData<AccountInfo> accountInfo;

    public UserCenterViewModel(@NonNull Application application) {
        super(application);
        ServiceLocator.register(this);
    }

    final MutableLiveData<AccountInfo> getAccountInfoLive() {
        // Created lazily on first access, so a callback that runs before any observer asks still
        // finds and fills it.
        if (accountInfo == null) {
            accountInfo = new MutableLiveData<>();
            accountInfo.setValue(AccountModel.getInstance().getAccountInfo());
        }
        return accountInfo;
    }

    @Override
    public final void onAccountUpdated() {
        getAccountInfoLive().setValue(AccountModel.getInstance().getAccountInfo());
    }

    @Override
    public final void onAccountLogoutSuccess(boolean flag) {
        getAccountInfoLive().setValue(AccountModel.getInstance().getAccountInfo());
    }

    @Override
    public final void onUserInfoRefresh(boolean flag) {
        getAccountInfoLive().setValue(AccountModel.getInstance().getAccountInfo());
    }
}
