// Stand-in for androidx.databinding.adapters.TextViewBindingAdapter from databinding-adapters (not served by the registry).
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /** Sets the text unless the view shows the same characters already (keeps selection and spans). */
    public static void setText(TextView view, CharSequence text) {
        CharSequence current = view.getText();
        if (text == current || (text == null && current.length() == 0)) {
            return;
        }
        if (text != null && TextUtils.equals(text.toString(), current.toString())) {
            return;
        }
        view.setText(text);
    }
}
