/*
 * ViewPager that ignores swipes by default and can size its height to one chosen child. Both flags
 * come from XML through readAttributes and can be changed through setters. setCurrentChild
 * supplies the child that onMeasure measures when wrapping is on.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import tv.accedo.foxsports.hawk.R;

/**
 * ViewPager that has additional functionality, such as:
 * Disable swiping.
 * Wrap size to current child only.
 */

public class FoxViewPager extends ViewPager {

    public boolean disableSwipe = true;
    public boolean wrapCurrentChild = false;

    public View currentChild = null;

    public FoxViewPager(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FoxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FoxViewPager);
        // When unset, swiping is off and wrapping is off.
        disableSwipe = ta.getBoolean(0, true);
        wrapCurrentChild = ta.getBoolean(1, false);

        ta.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both touch hooks means no drag is intercepted or handled, so pages
        // change only through code.
        if (disableSwipe) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without wrapping or a chosen child, normal ViewPager measuring applies.
        if (!wrapCurrentChild || currentChild == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int height;
        // UNSPECIFIED lets the child report its natural height. For example, a child that wants
        // 420px makes the pager exactly 420px tall.
        currentChild.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        height = currentChild.getMeasuredHeight();

        // A zero or negative result becomes 0.
        if (height <= 0) {
            height = 0;
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (disableSwipe) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setCurrentChild(View currentChild) {
        this.currentChild = currentChild;

        // Relayout matters only when wrapping, since only then does the child decide the height.
        if (wrapCurrentChild) {
            requestLayout();
        }
    }

    public void setDisableSwipe(boolean disableSwipe) {
        this.disableSwipe = disableSwipe;
    }

    public void setWrapCurrentChild(boolean wrapCurrentChild) {
        // No relayout is requested here; the value takes effect on the next measure pass.
        this.wrapCurrentChild = wrapCurrentChild;
    }

}
