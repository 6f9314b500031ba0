/*
 * Binds the feedback layout when it has several root views; it declares no variables and observes
 * no fields, so a binding pass only clears the dirty flag.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import tv.accedo.foxsports.hawk.view.FoxTextView;

public class FeedbackViewBindingImpl extends FeedbackViewBinding {
    public long dirtyFlags = -1L;

    public FeedbackViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
        // Two slots: slot 0 becomes the progress bar and slot 1 the message view, with no id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private FeedbackViewBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        // The first root view serves as the binding's root; setRootTag below tags each of them
        // with this binding.
        super(bindingComponent, root[0], 0
                , (FoxTextView) bindings[1]
                , (ProgressBar) bindings[0]
        );
        this.feedbackMessage.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Nothing is stored, and the result is true for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Clearing the flag set by invalidateAll makes hasPendingBindings return false after the
        // first pass.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
