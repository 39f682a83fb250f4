/*
 * Holds the account SDK callbacks that turn the SMS code request and the login result into toasts
 * and screen changes on the presented LoginFragment. onCreate and onMessage do nothing. Each
 * callback fetches the view again through getView when it fires. The shared helpers skip the toast
 * once the fragment or its activity is gone.
 */
package com.uc.platform.account.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.uc.account.sdk.core.protocol.LoginType;
import com.uc.account.sdk.service.callback.AuthCallback;
import com.uc.account.sdk.service.callback.LoginCallback;
import com.uc.platform.account.AccountController;
import com.uc.platform.account.R;
import com.uc.platform.framework.mvp.BasePresenter;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

/**
 * Shows the outcome of the SMS code request and of the login on the login screen.
 */
public class LoginPresenter extends BasePresenter<LoginFragment, AccountController> {

    @Override
    public void onCreate() {
    }

    @Override
    public void onMessage(String event, Bundle bundle) {
    }

    /**
     * A toast on the screen's activity; nothing once the screen is gone.
     */
    final void toast(String text) {
        LoginFragment view = getView();
        // Both the view and its activity are checked, so a callback that arrives after the
        // fragment is detached shows nothing instead of throwing.
        Activity activity = view == null ? null : view.getActivity();
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    final void toastServerError(String message, String tip) {
        // A non-empty tip wins. With message "error" and tip "" the toast shows "error", and with
        // tip "try later" it shows "try later".
        toast(TextUtils.isEmpty(tip) ? message : tip);
    }

    /**
     * A sent code unlocks the code input and the login button.
     */
    public static final class SendSmsCallback extends AuthCallback {
        private final LoginPresenter presenter;

        public SendSmsCallback(LoginPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSmsCodeSent(LoginType loginType, ThirdpartyPlatform platform) {
            LoginFragment view = presenter.getView();
            // binding is checked as well because it is set only in onCreateView.
            if (view != null && view.binding != null && view.getActivity() != null) {
                view.binding.setSendSmsSuccess(true);
                presenter.toast(view.getString(R.string.account_sms_code_sent));
            }
        }

        @Override
        public void onSmsCodeFailed(LoginType loginType, ThirdpartyPlatform platform, int status, String message, String tip) {
            // A failed code request gets the same toast handling as a failed login.
            presenter.toastServerError(message, tip);
        }

        @Override
        public void onPermitRequired(int permitType, int status, String message, String tip) {
            presenter.toastServerError(message, tip);
        }
    }

    /**
     * A login closes the screen; a failure shows the server's message.
     */
    public static final class LoginResultCallback extends LoginCallback {
        private final LoginPresenter presenter;

        public LoginResultCallback(LoginPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onLoginSuccess(LoginType loginType, ThirdpartyPlatform platform, String data, String extraData) {
            LoginFragment view = presenter.getView();
            // The activity is read once and used for both the string and finish, so nothing
            // happens if the screen is already gone when the login completes.
            Activity activity = view == null ? null : view.getActivity();
            if (activity != null) {
                presenter.toast(activity.getString(R.string.account_login_success));
                activity.finish();
            }
        }

        @Override
        public void onLoginFailed(LoginType loginType, ThirdpartyPlatform platform, int status, String message, String tip) {
            // Login, verification and permit failures all go through toastServerError, so only
            // message and tip reach the user and status is not shown.
            presenter.toastServerError(message, tip);
        }

        @Override
        public void onVerifyFailed(LoginType loginType, ThirdpartyPlatform platform, int status, String message, String tip) {
            presenter.toastServerError(message, tip);
        }

        @Override
        public void onPermitRequired(int permitType, int status, String message, String tip) {
            presenter.toastServerError(message, tip);
        }
    }
}
