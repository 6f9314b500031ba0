/*
 * Switch whose typeface comes from the FoxFont styled attribute; all three constructors apply it
 * once, after the superclass is set up.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.util.UIUtil;

/**
 * Switch view with font indicated by attributes.
 */

public class FoxSwitch extends SwitchCompat {

    public FoxSwitch(Context context) {
        super(context);
        applyFont(context, null);
    }

    public FoxSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    public FoxSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context, attrs);
    }

    public final void applyFont(Context context, AttributeSet attrs) {
        // Index 0 is the first FoxFont attribute; 0 is the fallback when there is no value, as
        // with the null attrs of the one-argument constructor.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FoxFont);
        int typefaceType = ta.getInt(0, 0);

        setTypeface(UIUtil.getTypefaceByIndex(typefaceType));
        // Returns the TypedArray to the system pool, so it must not be read after this.
        ta.recycle();
    }

}
