/*
 * TextView whose typeface comes from the FoxFont styled attribute and which drops font padding.
 * Each constructor runs applyFont once, after the superclass is set up, so both settings are in
 * place before the view is first drawn.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.util.UIUtil;

/**
 * TextView with font indicated by attributes.
 *
 */
public class FoxTextView extends AppCompatTextView {

    public FoxTextView(Context context) {
        super(context);
        applyFont(context, null);
    }

    public FoxTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    public FoxTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context, attrs);
    }

    public final void applyFont(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FoxFont);
        // Index 0 is the first FoxFont attribute; 0 is used when it has no value, for example with
        // null attrs.
        int typefaceType = ta.getInt(0, 0);

        setTypeface(UIUtil.getTypefaceByIndex(typefaceType));
        // Returns the TypedArray to the system pool, so it must not be read after this.
        ta.recycle();

        // remove extra space at top and bottom of text
        setIncludeFontPadding(false);
    }

}
