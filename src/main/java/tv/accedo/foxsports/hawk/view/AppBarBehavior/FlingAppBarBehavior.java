package tv.accedo.foxsports.hawk.view.AppBarBehavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;

import tv.accedo.foxsports.hawk.util.CommonUtil;

/**
 * A custom appbar behavior that expands the appbar again once a fling has scrolled the content all the way up.
 */
@SuppressWarnings("unused")
public final class FlingAppBarBehavior extends AppBarLayout.Behavior implements RecyclerViewOverscrollListener, NestedScrollView.OnScrollChangeListener {

    /**
     * Both references are set only in onNestedFling during an upward scroll. They are held weakly
     * so this behavior does not keep the app bar or layout manager alive.
     */
    public WeakReference<AppBarLayout> appBarLayoutRef;
    public WeakReference<Object> layoutManagerRef;
    /**
     * True when the last pre-scroll had a negative dy; onNestedFling attaches its listeners only
     * while this holds.
     */
    public boolean scrollingUp;
    public DragCallback dragCallback;

    @SuppressWarnings("unused")
    public FlingAppBarBehavior() {
        // Both constructors install the same callback, so the app bar can be dragged directly
        // however the behavior was created.
        this.setDragCallback(dragCallback = new DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                //Always allow dragging the appbar
                return true;
            }
        });
    }

    @SuppressWarnings("unused")
    public FlingAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setDragCallback(dragCallback = new DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                //Always allow dragging the appbar
                return true;
            }
        });
    }

    @Override
    public void onOverScroll(int delta) {
        // Only a negative leftover, an upward scroll the list could not consume, re-expands the
        // app bar; positive deltas are ignored.
        if (delta >= 0)
            return;
        //Upto this point nested scroll view has been scrolled up, but the offset will still be the default one, hence we are back to the original layout,
        //In order to trigger a layout change and get to our offset, we need to change the expanded state of our appbar
        AppBarLayout appBarLayout = CommonUtil.isNull(appBarLayoutRef) ? null : appBarLayoutRef.get();
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Acts only once the content is back at the top (scrollY 0); any positive scroll position
        // returns early.
        if (scrollY > 0)
            return;
        //Although onNestedPreScroll has its handle, it will not get triggered when fast scrolling,
        //triggering the below code will ensure our offset to be reset once the user has scrolled all the way up

        //Upto this point nested scroll view has been scrolled up, but the offset will still be the default one, hence we are back to the original layout,
        //In order to trigger a layout change and get to our offset, we need to change the expanded state of our appbar
        AppBarLayout appBarLayout = CommonUtil.isNull(appBarLayoutRef) ? null : appBarLayoutRef.get();
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
            //No longer relevant once the handling is done
            v.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
        }
    }


    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                 View target, float velocityX, float velocityY, boolean consumed) {
        // Listeners are hooked only for a fling that follows an upward drag; otherwise the fling
        // goes straight to the default handling.
        if (scrollingUp) {
            if (target instanceof RecyclerView && ((RecyclerView) target).getLayoutManager() instanceof OverscrollAwareLinearLayoutManager) {
                final OverscrollAwareLinearLayoutManager lm = (OverscrollAwareLinearLayoutManager) ((RecyclerView) target).getLayoutManager();
                // The layout manager is kept so onNestedPreScroll can detach this listener later.
                lm.setOverscrollListener(this);
                layoutManagerRef = new WeakReference<>(lm);
                appBarLayoutRef = new WeakReference<>(child);
            } else if (target instanceof NestedScrollView) {
                ((NestedScrollView) target).setOnScrollChangeListener(this);
                appBarLayoutRef = new WeakReference<>(child);
            }
        }
        // Default fling handling always runs, whether or not listeners were attached.
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Recorded on every pre-scroll, so a following fling sees the direction of the last drag.
        scrollingUp = dy < 0;
        //No longer relevant once the handling is done
        if (scrollingUp) {
            // A new upward drag detaches listeners left over from an earlier fling. For lists, the
            // stored layout manager is cleared, not the target's current one.
            if (target instanceof RecyclerView) {
                if (!CommonUtil.isNull(layoutManagerRef) && layoutManagerRef.get() instanceof OverscrollAwareLinearLayoutManager) {
                    ((OverscrollAwareLinearLayoutManager) layoutManagerRef.get()).setOverscrollListener(null);
                }
            } else if (target instanceof NestedScrollView) {
                ((NestedScrollView) target).setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
            }
        }
    }
}
