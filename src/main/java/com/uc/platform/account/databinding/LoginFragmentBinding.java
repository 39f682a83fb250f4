/*
 * Abstract binding for the login screen. It exposes the screen's five views as final fields and
 * declares setters for the two bindable variables: a click handler and whether the SMS code was
 * sent. LoginFragmentBindingImpl supplies the views and the rebinding logic.
 */
package com.uc.platform.account.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.uc.platform.account.login.LoginFragment;

public abstract class LoginFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button getSmsCodeButton;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final EditText smsCodeInput;

  @NonNull
  public final Button loginButton;

  @Bindable
  protected LoginFragment.ClickHandler clickHandler;

  @Bindable
  protected Boolean sendSmsSuccess;

  protected LoginFragmentBinding(Object _bindingComponent, View _root,
      Button getSmsCodeButton, ImageView logoImage, EditText phoneInput, EditText smsCodeInput,
      Button loginButton) {
    // The 0 is the count of observed local fields, so no observable is tracked and field changes
    // never trigger a rebind.
    super(_bindingComponent, _root, 0);
    this.getSmsCodeButton = getSmsCodeButton;
    this.logoImage = logoImage;
    this.phoneInput = phoneInput;
    this.smsCodeInput = smsCodeInput;
    this.loginButton = loginButton;
  }

  public abstract void setClickHandler(@Nullable LoginFragment.ClickHandler clickHandler);

  public abstract void setSendSmsSuccess(@Nullable Boolean sendSmsSuccess);
}
