// Stand-in for androidx.databinding.adapters.CompoundButtonBindingAdapter from databinding-adapters (not served by the registry).
package androidx.databinding.adapters;

import android.widget.CompoundButton;

public class CompoundButtonBindingAdapter {
    /** Checks or unchecks the button; no change listener fires when the state is already right. */
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }
}
