/*
 * Provides a settings row that inflates its layout into itself, sets a fixed background and a
 * touch-feedback foreground, and exposes the title text view so callers can set its label.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.SingleChoiceSettingsItemBinding;

public class SingleChoiceSettingsItem extends FrameLayout {

    public SingleChoiceSettingsItemBinding binding;

    public SingleChoiceSettingsItem(Context context) {
        super(context);

        initView();
    }

    public SingleChoiceSettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public SingleChoiceSettingsItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public final void initView() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.single_choice_settings_item, this, true);

        // Runs after the superclass constructor, so a background given in XML attributes is
        // replaced here.
        setBackground(getResources().getDrawable(R.drawable.single_choice_settings_item_bg));
        setForeground(getResources().getDrawable(R.drawable.selectable_item_foreground));
    }

    public TextView getTitle() {
        return binding.title;
    }
}
