/*
 * Data binding for the user-center screen. Five setters store values on the base class, set one
 * bit each in dirtyFlags and request a rebind. executeBindings() then updates only the views whose
 * bits are set. The bits are 1 logged-in, 2 account name, 4 nickname, 8 uid, 16 handler, and 32
 * for the full refresh from invalidateAll(). Three ClickListener instances route avatar, login and
 * logout clicks back to handleClick() with indexes 1, 2 and 3.
 */
package com.uc.platform.sample.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.uc.account.sdk.AccountFacade;
import com.uc.platform.sample.listener.ClickListener;
import com.uc.platform.sample.main.ui.usercenter.UserCenterFragment;
import com.uc.platform.sample.main.ui.usercenter.binding.VisibilityBindings;

public final class FragmentUserCenterBinding extends DataBindingBase implements ClickListener.ClickHandler {
   @Nullable
   private static final SparseIntArray sViewIds;
   @Nullable
   private static final ViewDataBinding.IncludedLayouts sIncludes;
   /**
    * Starts at -1 with all bits set, until the constructor's invalidateAll() replaces it with 32.
    */
   private long dirtyFlags = -1L;
   @NonNull
   private final ConstraintLayout rootLayout;
   @Nullable
   private final View.OnClickListener logoutClickListener;
   @Nullable
   private final View.OnClickListener avatarClickListener;
   @Nullable
   private final View.OnClickListener loginClickListener;

   static {
      sIncludes = null;
      sViewIds = null;
   }

   public FragmentUserCenterBinding(@Nullable DataBindingComponent component, @NonNull View view) {
      // mapBindings collects 7 views into an array, which the private constructor casts by index,
      // with index 0 as the root layout.
      this(component, view, mapBindings(component, view, 7, sIncludes, sViewIds));
   }

   private FragmentUserCenterBinding(DataBindingComponent component, View view, Object[] bindings) {
      super(component, view, (ImageView)bindings[1], (Button)bindings[5], (Button)bindings[6], (TextView)bindings[2], (TextView)bindings[3], (TextView)bindings[4]);
      this.avatarView.setTag(null);
      this.loginButton.setTag(null);
      this.logoutButton.setTag(null);
      this.rootLayout = (ConstraintLayout)bindings[0];
      this.rootLayout.setTag(null);
      this.nicknameView.setTag(null);
      this.accountView.setTag(null);
      this.uidView.setTag(null);
      this.setRootTag(view);
      this.logoutClickListener = new ClickListener(this, 3);
      this.avatarClickListener = new ClickListener(this, 1);
      this.loginClickListener = new ClickListener(this, 2);
      this.invalidateAll();
   }

   @Override
   public final void invalidateAll() {
      synchronized(this) {
         // Assignment rather than OR: any pending bits are replaced by bit 32, and every mask in
         // executeBindings() includes that bit, so all views are refreshed.
         this.dirtyFlags = 32L;
      }

      this.requestRebind();
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         return this.dirtyFlags != 0L;
      }
   }

   @Override
   public final boolean setVariable(int variableId, @Nullable Object value) {
      // Maps variable ids to setters, for example 5 to loggedIn; unknown ids return false to show
      // that nothing was set.
      boolean handled = true;
      if (5 == variableId) {
         // A null value here fails when it is unboxed to boolean.
         this.setLoggedIn((Boolean)value);
      } else if (10 == variableId) {
         this.setAccountName((String)value);
      } else if (11 == variableId) {
         this.setNickname((String)value);
      } else if (6 == variableId) {
         this.setUid((String)value);
      } else if (1 == variableId) {
         this.setUserCenterHandler((UserCenterFragment.AccountTestHandler)value);
      } else {
         handled = false;
      }

      return handled;
   }

   @Override
   public final void setLoggedIn(boolean value) {
      super.loggedIn = value;
      synchronized(this) {
         this.dirtyFlags |= 1L;
      }

      // Notifies observers with the variable id, then schedules executeBindings().
      this.notifyPropertyChanged(5);
      super.requestRebind();
   }

   @Override
   public final void setAccountName(@Nullable String value) {
      super.accountName = value;
      synchronized(this) {
         this.dirtyFlags |= 2L;
      }

      this.notifyPropertyChanged(10);
      super.requestRebind();
   }

   @Override
   public final void setNickname(@Nullable String value) {
      super.mNickname = value;
      synchronized(this) {
         this.dirtyFlags |= 4L;
      }

      this.notifyPropertyChanged(11);
      super.requestRebind();
   }

   @Override
   public final void setUid(@Nullable String value) {
      super.mUid = value;
      synchronized(this) {
         this.dirtyFlags |= 8L;
      }

      this.notifyPropertyChanged(6);
      super.requestRebind();
   }

   @Override
   public final void setUserCenterHandler(@Nullable UserCenterFragment.AccountTestHandler value) {
      super.userCenterHandler = value;
      synchronized(this) {
         // Bit 16 is in none of the masks used by executeBindings(), because the handler is read
         // only when a click happens.
         this.dirtyFlags |= 16L;
      }

      this.notifyPropertyChanged(1);
      super.requestRebind();
   }

   @Override
   public final void executeBindings() {
      long dirty;
      synchronized(this) {
         // Reading and clearing under the lock means a setter that runs during binding adds its
         // bit for the next pass instead of losing it.
         dirty = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      boolean loggedIn = super.loggedIn;
      String accountName = super.accountName;
      String nickname = super.mNickname;
      String uid = super.mUid;
      boolean loggedOut = false;
      // 33 is bit 1 plus bit 32, so visibility is recomputed when loggedIn changed or on a full
      // refresh.
      long loginStateDirty = dirty & 33L;
      if (loginStateDirty != 0L) {
         loggedOut = !loggedIn;
      }

      // Listeners are set only on a full refresh; they are final fields, so setting them once is
      // enough.
      if ((dirty & 32L) != 0L) {
         this.avatarView.setOnClickListener(this.avatarClickListener);
         this.loginButton.setOnClickListener(this.loginClickListener);
         this.logoutButton.setOnClickListener(this.logoutClickListener);
      }

      if (loginStateDirty != 0L) {
         // The login button follows the opposite of loggedIn, while the other four views follow
         // loggedIn itself.
         VisibilityBindings.setVisibleGone(this.loginButton, loggedOut);
         VisibilityBindings.setVisibleGone(this.logoutButton, loggedIn);
         VisibilityBindings.setVisibleGone(this.nicknameView, loggedIn);
         VisibilityBindings.setVisibleGone(this.accountView, loggedIn);
         VisibilityBindings.setVisibleGone(this.uidView, loggedIn);
      }

      // 36 is nickname bit 4 plus 32; masks 34 and 40 below pair bits 2 and 8 with 32 in the same
      // way.
      if ((dirty & 36L) != 0L) {
         TextViewBindingAdapter.setText(this.nicknameView, nickname);
      }

      if ((dirty & 34L) != 0L) {
         TextViewBindingAdapter.setText(this.accountView, accountName);
      }

      if ((dirty & 40L) != 0L) {
         TextViewBindingAdapter.setText(this.uidView, uid);
      }

   }

   @Override
   public final void handleClick(int index) {
      switch(index) {
      // An avatar click sends the test message only when a handler exists and the user is not
      // logged in.
      case 1:
         UserCenterFragment.AccountTestHandler handler = super.userCenterHandler;
         boolean hasHandler = false;
         if (handler != null) {
            hasHandler = true;
         }

         if (hasHandler && !super.loggedIn) {
            handler.sendTestMessage();
         }
         break;
      // A login click sends it whenever a handler exists, regardless of loggedIn.
      case 2:
         handler = super.userCenterHandler;
         if (handler != null) {
            handler.sendTestMessage();
            return;
         }
         break;
      // A logout click calls AccountFacade.logout() directly, but only when a handler is set.
      case 3:
         handler = super.userCenterHandler;
         if (handler != null) {
            AccountFacade.logout();
            return;
         }
      }

   }

   @Override
   public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Returns false for every field change, so no field change marks the binding dirty.
      return false;
   }
}
