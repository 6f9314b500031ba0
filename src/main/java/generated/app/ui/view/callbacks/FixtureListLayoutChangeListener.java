package generated.app.ui.view.callbacks;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import tv.accedo.foxsports.hawk.view.SimpleFixtureList;

/**
 * Centres a tablet row that is narrower than its scroll view, and pins a wider one to the left so
 * it scrolls from its start.
 */
public class FixtureListLayoutChangeListener implements View.OnLayoutChangeListener {
    public final SimpleFixtureList list;

    public FixtureListLayoutChangeListener(SimpleFixtureList list) {
        this.list = list;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final View container = list.container;
        final View parent = (View) container.getParent();
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        final int gravity = container.getWidth() < parent.getWidth() ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT;
        if (lp.gravity != gravity) {
            lp.gravity = gravity;
            // A new layout cannot be asked for from inside a layout pass.
            container.post(new Runnable() {
                @Override
                public void run() {
                    container.setLayoutParams(lp);
                }
            });
        }
    }
}
