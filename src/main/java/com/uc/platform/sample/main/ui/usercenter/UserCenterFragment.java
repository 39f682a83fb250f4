/*
 * User center screen: it inflates a data-bound layout and gives it a handler whose sendTestMessage
 * opens the login flow when an AccountService is available and always posts a delayed
 * account_test_msg event. Once the activity exists, it gets UserCenterViewModel and derives five
 * LiveData from the same account info LiveData through switchMap with the Function classes. These
 * push nickname, service ticket, uid, avatar and login state into the binding. Each function
 * returns a new LiveData for each account value, so every change to the account info replaces all
 * five derived values.
 */
package com.uc.platform.sample.main.ui.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belnotec.ddlearn.R;
import com.uc.platform.account.AccountService;
import com.uc.platform.framework.base.BaseFragment;
import com.uc.platform.framework.base.FrameworkFacade;
import com.uc.platform.framework.glide.GlideRequestManager;
import com.uc.platform.sample.databinding.DataBindingBase;

public class UserCenterFragment extends BaseFragment {

    private UserCenterViewModel viewModel;

    private DataBindingBase binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.user_center_fragment, container, false);
        // The handler is an inner class so that sendTestMessage can reach the fragment's
        // environment.
        binding.setUserCenterHandler(new AccountTestHandler());
        return binding.getRoot();
    }

    public final class AccountTestHandler {
        public final void sendTestMessage() {
            AccountService accountService = getEnvironment().getService(AccountService.class);
            if (accountService != null) {
                new Object() {};
                accountService.openLogin();
            }
            // Posted whether or not the login flow was opened, with a delay of 5000 ms.
            new FrameworkFacade().postEventDelayed("account_test_msg", 5000L);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so the view model and its account LiveData persist across
        // configuration changes while the fragment lives.
        viewModel = ViewModelProviders.of(this).get(UserCenterViewModel.class);
        Transformations.switchMap(viewModel.getAccountInfoLive(), new NicknameFunction(viewModel))
                .observe(this, (Observer<String>)(object) -> {binding.setNickname(object);});
        Transformations.switchMap(viewModel.getAccountInfoLive(), new ServiceTicketFunction(viewModel))
                .observe(this, (Observer<String>)(object) -> {binding.setAccountName(object);});
        Transformations.switchMap(viewModel.getAccountInfoLive(), new UidFunction(viewModel))
                .observe(this, (Observer<String>)(object) -> {binding.setUid(object);});
        Transformations.switchMap(viewModel.getAccountInfoLive(), new AvatarFunction(viewModel))
                .observe(this, (Observer<String>)(object) -> {
                    // An empty address skips loading, so the avatar view keeps whatever image it
                    // showed before.
                    if (!TextUtils.isEmpty(object)) {
                        ((GlideRequestManager) Glide.with(UserCenterFragment.this.getContext()))
                                .loadFromString(object)
                                .apply(new RequestOptions().centerInside()).into(binding.avatarView);
                    }
                });
        Transformations.switchMap(viewModel.getAccountInfoLive(), new LoginStateFunction(viewModel))
                .observe(this, (Observer<Boolean>)(object) -> {binding.setLoggedIn(object);});
    }
}
