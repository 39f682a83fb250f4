/*
 * Connects a text field and three buttons to a SecurityGuardViewModel. The constructor finds the
 * four views through mapBindings and gives each button a ClickListener carrying an index. That
 * index comes back through handleClick, which reads the current input and calls the matching
 * view-model action with the root view's context. The view model is read at click time, so it can
 * be swapped after construction.
 */
package com.uc.platform.sample.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnotec.ddlearn.R;
import com.uc.platform.sample.listener.ClickListener;
import com.uc.platform.sample.toolbox.securityguard.SecurityGuardViewModel;

/**
 * Binding of layout activity_security_guard: variable viewModel (id 12); the buttons call its
 * encrypt (1), sign (2) and umid (3) actions with the input text.
 */
public class ActivitySecurityGuardBinding extends ViewDataBinding implements ClickListener.ClickHandler {
    /**
     * Slots 1 to 4 of the five-slot bindings array receive the input field and the three buttons.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.et_security_input, 1);
        sViewsWithIds.put(R.id.btn_encrypt, 2);
        sViewsWithIds.put(R.id.btn_sign, 3);
        sViewsWithIds.put(R.id.btn_umid, 4);
    }

    @NonNull
    public final EditText input;
    @NonNull
    public final Button encryptButton;
    @NonNull
    public final Button signButton;
    @NonNull
    public final Button umidButton;
    @Nullable
    private SecurityGuardViewModel mViewModel;

    public ActivitySecurityGuardBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 5, null, sViewsWithIds));
    }

    private ActivitySecurityGuardBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.input = (EditText) bindings[1];
        this.encryptButton = (Button) bindings[2];
        this.signButton = (Button) bindings[3];
        this.umidButton = (Button) bindings[4];
        setRootTag(root);
        // Listeners are attached once here, and their indexes must match the branches in
        // handleClick.
        encryptButton.setOnClickListener(new ClickListener(this, 1));
        signButton.setOnClickListener(new ClickListener(this, 2));
        umidButton.setOnClickListener(new ClickListener(this, 3));
    }

    @Nullable
    public SecurityGuardViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(@Nullable SecurityGuardViewModel viewModel) {
        mViewModel = viewModel;
        // Tells observers of property 12 about the change; no rebind is requested, since no view
        // shows the view model.
        notifyPropertyChanged(12);
    }

    @Override
    public void handleClick(int index) {
        SecurityGuardViewModel viewModel = mViewModel;
        // Clicks before a view model is set, or after it is cleared to null, do nothing.
        if (viewModel == null) {
            return;
        }
        // The text is read on each click, so the action gets whatever is typed at that moment.
        String text = input.getText().toString();
        if (index == 1) {
            viewModel.encrypt(getRoot().getContext(), text);
        } else if (index == 2) {
            viewModel.sign(getRoot().getContext(), text);
        } else {
            viewModel.umid(getRoot().getContext());
        }
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // Any other id is rejected, and a value of another type makes the cast throw
        // ClassCastException.
        if (variableId == 12) {
            setViewModel((SecurityGuardViewModel) value);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
