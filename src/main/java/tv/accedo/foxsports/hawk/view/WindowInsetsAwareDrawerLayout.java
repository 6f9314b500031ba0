/*
 * A DrawerLayout that reports the system window insets to an optional listener and can swallow
 * them instead of applying the default handling. fitSystemWindows covers the older insets path and
 * onApplyWindowInsets covers API 20 and later; both pass the listener a Rect. consumeInsets is
 * read on every insets pass, so changing it affects the next dispatch.
 */
package tv.accedo.foxsports.hawk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.drawerlayout.widget.DrawerLayout;

public class WindowInsetsAwareDrawerLayout extends DrawerLayout {

    public boolean consumeInsets = false;

    public WindowInsetsAwareDrawerLayout(Context context) {
        super(context);
    }

    public WindowInsetsAwareDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowInsetsAwareDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean fitSystemWindows(Rect insets) {
        if (insetsListener != null) {
            insetsListener.onWindowInsetsChanged(insets);
        }
        // When consuming, this returns true without calling super, so the default fitting is
        // skipped entirely.
        return consumeInsets || super.fitSystemWindows(insets);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The insets are converted to a Rect so the listener receives the same type on both insets
        // paths.
        Rect rect = new Rect(insets.getSystemWindowInsetLeft(),
                insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(),
                insets.getSystemWindowInsetBottom());
        if (insetsListener != null) {
            insetsListener.onWindowInsetsChanged(rect);
        }
        // Consuming returns the insets with the system window parts zeroed, so they are not
        // applied further down the tree.
        return consumeInsets ? insets.consumeSystemWindowInsets() : super.onApplyWindowInsets(insets);
    }


    public interface WindowInsetsChangedListener {
        void onWindowInsetsChanged(Rect rect);
    }

    public WindowInsetsChangedListener insetsListener;

    public void setWindowInsetsChangedListener(WindowInsetsChangedListener listener) {
        this.insetsListener = listener;
    }

    public void setConsumeWindowInsets(boolean consume) {
        this.consumeInsets = consume;
    }
}
