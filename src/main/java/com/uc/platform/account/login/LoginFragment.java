/*
 * Inflates the login layout through data binding and hands it a ClickHandler that holds this
 * fragment. It exposes the trimmed phone and code text for the presenter to read and names
 * AccountActivity as its host.
 */
package com.uc.platform.account.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.uc.platform.account.AccountActivity;
import com.uc.platform.account.R;
import com.uc.platform.account.databinding.LoginFragmentBinding;
import com.uc.platform.framework.base.BaseFragment;

/**
 * 短信验证码登录页: 输入手机号获取验证码, 再输入验证码登录
 */
@Route(path = "/account/login")
public class LoginFragment extends BaseFragment<LoginPresenter> {
    LoginFragmentBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding stays null until this runs, so getUsername, getPassword and the presenter's
        // callbacks depend on the view having been created.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false);
        binding.setClickHandler(new ClickHandler(this));
        return binding.getRoot();
    }

    @Override
    public Class getHostActivity() {
        return AccountActivity.class;
    }

    /**
     * The phone number typed.
     */
    public String getUsername() {
        // trim drops surrounding spaces, so " 123 " is read as "123".
        return binding.phoneInput.getText().toString().trim();
    }

    /**
     * The SMS code typed.
     */
    public String getPassword() {
        return binding.smsCodeInput.getText().toString().trim();
    }

    /**
     * The binding's click target; clicks reach the fragment's presenter through it.
     */
    public static final class ClickHandler {
        public final LoginFragment fragment;

        public ClickHandler(LoginFragment fragment) {
            // The handler keeps a reference to the fragment for as long as the binding holds the
            // handler.
            this.fragment = fragment;
        }
    }
}
