/*
 * Binds the login layout: it keeps the views found by mapBindings, enables or disables them from
 * sendSmsSuccess, and turns clicks into account SDK calls. Setters record what changed in
 * dirtyFlags and request a rebind; executeBindings later takes and clears those flags under the
 * same lock and updates only the affected views. Both buttons use PositionClickListener, which
 * reports a position back to onPositionClick; that method reads the inputs through the fragment's
 * LoginPresenter and calls AccountFacade with presenter callbacks.
 */
package com.uc.platform.account.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.uc.account.sdk.AccountFacade;
import com.uc.platform.account.BR;
import com.uc.platform.account.R;
import com.uc.platform.account.login.LoginFragment;
import com.uc.platform.account.login.LoginPresenter;
import com.uc.platform.account.ui.click.PositionClickListener;

public final class LoginFragmentBindingImpl extends
        LoginFragmentBinding implements PositionClickListener.ClickAction {
    @Nullable private static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable private static final SparseIntArray VIEW_LOOKUP = new SparseIntArray();

    static {
        INCLUDES = null;
        // Slot 5 of the bound-view array is filled by the view with id imageView; the other slots
        // are found from tags in the layout.
        VIEW_LOOKUP.put(R.id.imageView, 5);
    }

    @NonNull private final ConstraintLayout rootLayout;
    @Nullable private final View.OnClickListener sendSmsClickListener;
    @Nullable private final View.OnClickListener loginClickListener;

    // 1: clickHandler changed, 2: sendSmsSuccess changed, 4: rebind everything
    private long dirtyFlags = -1;

    /**
     * mapBindings collects 6 views into slots: 0 root layout, 1 phone input, 2 get-code button, 3
     * code input, 4 login button, 5 logo image.
     */
    public LoginFragmentBindingImpl(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(
                bindingComponent,
                root,
                mapBindings(
                        bindingComponent, root, 6, INCLUDES, VIEW_LOOKUP));
    }

    private LoginFragmentBindingImpl(
            DataBindingComponent bindingComponent, View root, Object[] boundViews) {
        super(
                bindingComponent,
                root,
                (Button) boundViews[2],
                (ImageView) boundViews[5],
                (EditText) boundViews[1],
                (EditText) boundViews[3],
                (Button) boundViews[4]);
        // Binding tags are cleared once the views are captured, and then the root is tagged with
        // this binding.
        getSmsCodeButton.setTag(null);
        phoneInput.setTag(null);
        smsCodeInput.setTag(null);
        loginButton.setTag(null);
        rootLayout = (ConstraintLayout) boundViews[0];
        rootLayout.setTag(null);
        setRootTag(root);
        // Positions 1 and 2 are the ids that onPositionClick switches on.
        sendSmsClickListener = new PositionClickListener(this, 1);
        loginClickListener = new PositionClickListener(this, 2);
        // Forces the first executeBindings to set the enabled states and install the listeners.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces all flags with 4, the full-rebind bit, rather than adding to them.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.clickHandler == variableId) {
            setClickHandler((LoginFragment.ClickHandler) variable);
        } else if (BR.send_sms_success == variableId) {
            setSendSmsSuccess((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setClickHandler(@Nullable LoginFragment.ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
        synchronized (this) {
            // Bit 1 on its own updates no views, because the handler is read at click time rather
            // than bound into them.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }

    @Override
    public final void setSendSmsSuccess(@Nullable Boolean sendSmsSuccess) {
        this.sendSmsSuccess = sendSmsSuccess;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.send_sms_success);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Boolean sendSmsSuccess = this.sendSmsSuccess;

        boolean phoneInputEnable = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxSendSmsSuccess = false;

        // Mask 6 covers a sendSmsSuccess change (2) and a full rebind (4). When sendSmsSuccess is
        // null, safeUnbox gives false, so the phone input and get-code button are enabled and the
        // code input and login button are disabled; when it is true, the two pairs swap.
        if ((dirtyFlags & 6L) != 0) {
            androidxDatabindingViewDataBindingSafeUnboxSendSmsSuccess =
                    ViewDataBinding.safeUnbox(sendSmsSuccess);
            phoneInputEnable =
                    ViewDataBinding.safeUnbox(!androidxDatabindingViewDataBindingSafeUnboxSendSmsSuccess);
        }

        if ((dirtyFlags & 6L) != 0) {
            getSmsCodeButton.setEnabled(phoneInputEnable);
            phoneInput.setEnabled(phoneInputEnable);
            smsCodeInput.setEnabled(androidxDatabindingViewDataBindingSafeUnboxSendSmsSuccess);
            loginButton.setEnabled(androidxDatabindingViewDataBindingSafeUnboxSendSmsSuccess);
        }

        // Listeners are installed only on a full rebind, because the listener objects never
        // change.
        if ((dirtyFlags & 4L) != 0) {
            getSmsCodeButton.setOnClickListener(sendSmsClickListener);
            loginButton.setOnClickListener(loginClickListener);
        }
    }

    // 1: get SMS code button, 2: login button
    @Override
    public final void onPositionClick(int _id) {
        // Id 1 comes from the get-code button and 2 from the login button; other ids do nothing.
        // If no click handler is set, either click is ignored.
        if (_id != 1) {
            if (_id == 2) {
                LoginFragment.ClickHandler _localFragmentClickHandle = clickHandler;
                if (_localFragmentClickHandle != null) {
                    LoginFragment fragment = _localFragmentClickHandle.fragment;
                    // The cast requires the fragment's presenter to be a LoginPresenter and throws
                    // ClassCastException otherwise.
                    LoginPresenter presenter = ((LoginPresenter) fragment.getPresenter());
                    String _localPhoneNumber = presenter.getView().getUsername();
                    String _localPassword = presenter.getView().getPassword();
                    // Both fields must be non-empty before any request is made.
                    if (TextUtils.isEmpty(_localPassword) || TextUtils.isEmpty(_localPhoneNumber)) {
                        return;
                    }
                    AccountFacade.loginWithUsernamePassword(_localPhoneNumber, _localPassword, new LoginPresenter.LoginResultCallback(presenter));
                }
            }
        } else {
            LoginFragment.ClickHandler _localFragmentClickHandle = clickHandler;
            if (_localFragmentClickHandle != null) {
                LoginFragment fragment = _localFragmentClickHandle.fragment;
                LoginPresenter presenter = ((LoginPresenter) fragment.getPresenter());
                String _localPhoneNumber = presenter.getView().getUsername();
                if (!TextUtils.isEmpty(_localPhoneNumber)) {
                    // Only the phone number is sent, and the presenter's SendSmsCallback is passed
                    // to take the result.
                    AccountFacade.loginWithToken(_localPhoneNumber, new LoginPresenter.SendSmsCallback(presenter));
                }
            }
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to handle.
        return false;
    }
}
