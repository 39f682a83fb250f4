/*
 * Abstract base for the user-center layout binding. It keeps the six views passed in by a
 * subclass's constructor and declares setters for the login state, account name, nickname, uid and
 * handler. The protected fields give subclasses a place to store the values those setters receive.
 * loggedIn starts false, and the other fields start null.
 */
package com.uc.platform.sample.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.uc.platform.sample.main.ui.usercenter.UserCenterFragment;

/**
 * Base binding of layout user_center_fragment: the bound views and the variables of the user
 * center.
 */
public abstract class DataBindingBase extends ViewDataBinding {
    @NonNull
    public final ImageView avatarView;
    @NonNull
    public final Button loginButton;
    @NonNull
    public final Button logoutButton;
    @NonNull
    public final TextView nicknameView;
    @NonNull
    public final TextView accountView;
    @NonNull
    public final TextView uidView;

    protected boolean loggedIn;
    @Nullable
    protected String accountName;
    @Nullable
    protected String mNickname;
    @Nullable
    protected String mUid;
    /**
     * Stays null until a subclass's setter stores a handler.
     */
    @Nullable
    protected UserCenterFragment.AccountTestHandler userCenterHandler;

    protected DataBindingBase(DataBindingComponent component, View root, ImageView avatarView, Button loginButton,
                              Button logoutButton, TextView nicknameView, TextView accountView, TextView uidView) {
        super(component, root, 0);
        this.avatarView = avatarView;
        this.loginButton = loginButton;
        this.logoutButton = logoutButton;
        this.nicknameView = nicknameView;
        this.accountView = accountView;
        this.uidView = uidView;
    }

    public abstract void setLoggedIn(boolean loggedIn);

    public abstract void setAccountName(@Nullable String accountName);

    public abstract void setNickname(@Nullable String nickname);

    public abstract void setUid(@Nullable String uid);

    public abstract void setUserCenterHandler(@Nullable UserCenterFragment.AccountTestHandler handler);
}
