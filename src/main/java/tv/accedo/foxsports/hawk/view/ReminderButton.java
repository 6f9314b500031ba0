/*
 * Renders a card-shaped reminder button. Its subtitle is fixed at construction by a reminder type
 * read from XML attributes. Its icon, title, colours, elevation and clickability are all redrawn
 * by setState from one of four states. Every constructor runs initView, so the binding exists
 * before any setState call. Until setState is first called, state is null and no title or icon is
 * set by this class.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.ReminderButtonBinding;

public class ReminderButton extends CardView {

    /**
     * Each value combines two flags. ENABLED_* values make the card clickable and blue, DISABLED_*
     * ones gray and unclickable. *_ALREADY_SET values show the set icon and title, *_NOT_SET ones
     * the clock icon and the not-set title.
     */
    public enum State {
        ENABLED_AND_NOT_SET,
        ENABLED_AND_ALREADY_SET,
        DISABLED_AND_NOT_SET,
        DISABLED_AND_ALREADY_SET
    }

    public static final int TYPE_PREMATCH_REMINDER = 0;
    public static final int TYPE_LIVEMATCH_REMINDER = 1;

    public ReminderButtonBinding binding;

    /**
     * Only TYPE_PREMATCH_REMINDER (0) is tested, so any other value, not just 1, gets the
     * live-match strings.
     */
    public int reminderType;
    public State state;

    public ReminderButton(Context context) {
        super(context);
        initView(context, null);
    }

    public ReminderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ReminderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MatchReminder);
        // Index 0 is the first attribute of the MatchReminder styleable. When it is absent, or
        // attrs is null as in the one-argument constructor, the default 0 makes this a pre-match
        // button.
        reminderType = attributes.getInt(0, 0);
        attributes.recycle();

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setPreventCornerOverlap(true);
        setUseCompatPadding(true);
        setRadius(getResources().getDimension(R.dimen.reminder_button_corner_radius));

        // Attached to this card (last argument true), so the layout's views become its children
        // and the binding fields are ready for setState.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.reminder_button, this, true);
        if (reminderType == TYPE_PREMATCH_REMINDER) {
            binding.subtitle.setText(getResources().getString(R.string.reminder_button_subtitle_pre_match));
        } else {
            binding.subtitle.setText(getResources().getString(R.string.reminder_button_subtitle_live_match));
        }
    }

    public int getReminderType() {
        return reminderType;
    }

    public State getState() {
        return state;
    }

    /**
     * state must not be null, because switching on a null enum throws NullPointerException after
     * the field has already been overwritten.
     */
    public void setState(State state) {
        this.state = state;

        // Starts false, so DISABLED_AND_ALREADY_SET, which never assigns it, still ends up
        // disabled.
        boolean enabled = false;
        switch (state) {
            case ENABLED_AND_NOT_SET:
                enabled = true;
                binding.icon.setImageResource(R.drawable.icon_reminder_clock);
                if (reminderType == TYPE_PREMATCH_REMINDER) {
                    binding.title.setText(getResources().getString(R.string.prematch_reminder_title_not_set));
                } else {
                    binding.title.setText(getResources().getString(R.string.livematch_reminder_title_not_set));
                }
                break;
            case ENABLED_AND_ALREADY_SET:
                enabled = true;
                binding.icon.setImageResource(R.drawable.icon_reminder_set);
                if (reminderType == TYPE_PREMATCH_REMINDER) {
                    binding.title.setText(getResources().getString(R.string.prematch_reminder_title_already_set));
                } else {
                    binding.title.setText(getResources().getString(R.string.livematch_reminder_title_already_set));
                }
                break;
            case DISABLED_AND_NOT_SET:
                enabled = false;
                binding.icon.setImageResource(R.drawable.icon_reminder_clock);
                if (reminderType == TYPE_PREMATCH_REMINDER) {
                    binding.title.setText(getResources().getString(R.string.prematch_reminder_title_not_set));
                } else {
                    binding.title.setText(getResources().getString(R.string.livematch_reminder_title_not_set));
                }
                break;
            case DISABLED_AND_ALREADY_SET:
                binding.icon.setImageResource(R.drawable.icon_reminder_set);
                if (reminderType == TYPE_PREMATCH_REMINDER) {
                    binding.title.setText(getResources().getString(R.string.prematch_reminder_title_already_set));
                } else {
                    binding.title.setText(getResources().getString(R.string.livematch_reminder_title_already_set));
                }
                break;
        }

        // The same colour goes to the icon, title and subtitle. The subtitle text itself stays as
        // initView set it.
        if (enabled) {
            setClickable(true);
            setForeground(getContext().getResources().getDrawable(R.drawable.selectable_item_foreground));
            setCardElevation(getResources().getDimension(R.dimen.reminder_button_elevation_enabled));

            int color = getResources().getColor(R.color.primary_blue);
            binding.icon.setColorFilter(color);
            binding.title.setTextColor(color);
            binding.subtitle.setTextColor(color);
        } else {
            // Touch feedback is dropped along with clickability, and the card is lowered to the
            // disabled elevation.
            setClickable(false);
            setForeground(null);
            setCardElevation(getResources().getDimension(R.dimen.reminder_button_elevation_disabled));

            int color = getResources().getColor(R.color.disabled_gray2);
            binding.icon.setColorFilter(color);
            binding.title.setTextColor(color);
            binding.subtitle.setTextColor(color);
        }
    }
}
