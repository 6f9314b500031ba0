/*
 * Reports the part of each vertical scroll that the list could not apply, so one registered
 * listener learns when scrolling runs past the top or bottom edge. FlingAppBarBehavior registers
 * itself here during an upward fling and clears itself again on the next upward pre-scroll.
 */
package tv.accedo.foxsports.hawk.view.AppBarBehavior;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A custom linear layout manager that will notify when overscroll is occurring.
 */
@SuppressWarnings("unused")
public class OverscrollAwareLinearLayoutManager extends LinearLayoutManager {
    @SuppressWarnings("unused")
    public OverscrollAwareLinearLayoutManager(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public OverscrollAwareLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
    public OverscrollAwareLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Holds at most one listener; setting a new one replaces the old, and null stops all
     * notifications.
     */
    public RecyclerViewOverscrollListener overscrollListener;

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Example: dy = -120 with only 40 px left above gives consumed = -40, so the listener gets
        // -80; a negative delta means the list hit its top.
        int consumed = super.scrollVerticallyBy(dy, recycler, state);
        if (dy != consumed && overscrollListener != null){
            overscrollListener.onOverScroll(dy - consumed);
        }
        return consumed;
    }

    public void setOverscrollListener(RecyclerViewOverscrollListener listener) {
        this.overscrollListener = listener;
    }
}
