/*
 * Wraps an inflated layout rather than being a view itself. Callers add getRoot() to their
 * hierarchy and fill it through setCellModel, which builds one item view per LiveEvent or Fixture
 * inside an inner LinearLayout. The constructor decides once, by device type, where that
 * LinearLayout sits, and createItemParams applies matching per-item margins. Clicks resolve back
 * to their model through the item's data binding and are forwarded to FixtureClickListener. An
 * optional overlay with a reveal button covers the list until tapped.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import generated.app.ui.view.callbacks.FixtureListLayoutChangeListener;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.FixtureItemBinding;
import tv.accedo.foxsports.hawk.databinding.LiveEventItemBinding;
import tv.accedo.foxsports.hawk.databinding.SimpleFixtureListBinding;
import tv.accedo.foxsports.hawk.model.foxsports.Fixture;
import tv.accedo.foxsports.hawk.model.foxsports.LiveEvent;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;

/**
 * A simple list of fixtures and live events, vertical on phones and horizontally scrolling on tablets.
 */
public class SimpleFixtureList {

    public interface FixtureClickListener {
        void onLiveEventClick(LiveEvent liveEvent);
        void onFixtureClick(Fixture fixture);
    }

    public SimpleFixtureListBinding binding;
    public LinearLayout container;
    public boolean leftAligned;
    public FixtureClickListener clickListener;

    public SimpleFixtureList(Context context, ViewGroup parent, FixtureClickListener clickListener, boolean leftAligned, boolean hiddenWithReveal, String revealButtonText) {
        // Not attached to parent (last argument false). The parent only supplies layout
        // parameters, and the caller attaches getRoot().
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.simple_fixture_list, parent, false);
        container = new LinearLayout(context);
        this.leftAligned = leftAligned;
        this.clickListener = clickListener;

        if (DeviceUtil.isPhone()) {
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            binding.fixtureContainer.addView(container);
        } else {
            // The tablet row can be wider than its container, so it scrolls horizontally with the
            // scroll bar hidden.
            HorizontalScrollView scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setOrientation(LinearLayout.HORIZONTAL);
            scrollView.addView(container);

            binding.fixtureContainer.addView(scrollView);

            FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Left alignment uses fixed gravity. Otherwise no gravity is set, and
            // FixtureListLayoutChangeListener is told each time the row is laid out again.
            if (leftAligned) {
                containerLp.gravity = Gravity.LEFT;
            } else {
                container.addOnLayoutChangeListener(new FixtureListLayoutChangeListener(this));
            }
            container.setLayoutParams(containerLp);
        }

        // The overlay and its button are shown only when hiddenWithReveal is true. Tapping the
        // button hides both, and nothing in this class shows them again after construction.
        if (hiddenWithReveal) {
            setRevealVisible(true);

            binding.clickToRevealButton.setText(revealButtonText);
            binding.clickToRevealButton.setOnClickListener(revealClickListener);
        } else {
            setRevealVisible(false);
        }
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The clicked view is the root of an item inflated in setCellModel, so its binding
                // tells which model it shows. Any exception, for instance from a null
                // clickListener, is caught and the click is ignored.
                ViewDataBinding binding = DataBindingUtil.getBinding(v);
                if (binding instanceof FixtureItemBinding) {
                    clickListener.onFixtureClick(((FixtureItemBinding) binding).getFixture());
                } else if (binding instanceof LiveEventItemBinding) {
                    clickListener.onLiveEventClick(((LiveEventItemBinding) binding).getLiveEvent());
                }
            } catch (Exception e) {

            }
        }
    };

    public View.OnClickListener revealClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setRevealVisible(false);
        }
    };

    public final void setRevealVisible(boolean visible) {
        binding.clickToRevealBg.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.clickToRevealButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public View getRoot() {
        return binding.getRoot();
    }

    /**
     * pos and count decide the edge margins. On phones each item fills the width with big side
     * gaps and an extra-small top gap, and only the last item gets a small bottom gap. On tablets
     * the first item gets a big left gap and the rest a small one, and only the last gets a big
     * right gap. With count 3, the left/right gaps are big/0, small/0 and small/big.
     */
    public final LinearLayout.LayoutParams createItemParams(final int pos, final int count, boolean isLiveEvent) {
        final int leftMargin;
        final int rightMargin;
        final int topMargin;
        final int bottomMargin;
        final int width;
        final int height;

        if (DeviceUtil.isPhone()) {
            int gapBig = UIUtil.getDimension(R.dimen.global_gap);
            int gapSmall = UIUtil.getDimension(R.dimen.global_gap_small);
            int gapXtraSmall = UIUtil.getDimension(R.dimen.global_gap_xtra_small);
            leftMargin = gapBig;
            rightMargin = gapBig;
            topMargin = gapXtraSmall;
            bottomMargin = (pos == count - 1) ? gapSmall : 0;
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // tablets
            int gapBig = UIUtil.getDimension(R.dimen.global_gap);
            int gapSmall = UIUtil.getDimension(R.dimen.global_gap_small);
            topMargin = gapSmall;
            bottomMargin = gapSmall;
            leftMargin = (pos == 0) ? gapBig : gapSmall;
            rightMargin = (pos == count - 1) ? gapBig : 0;
            // On tablets, live events take the row's height and size their own width, while
            // fixtures get a fixed width.
            if (isLiveEvent) {
                height = ViewGroup.LayoutParams.MATCH_PARENT;
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                width = UIUtil.getDimension(R.dimen.horizontal_fixture_list_item_width);
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }

        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(width, height);
        itemLp.leftMargin = leftMargin;
        itemLp.rightMargin = rightMargin;
        itemLp.topMargin = topMargin;
        itemLp.bottomMargin = bottomMargin;

        return itemLp;
    }

    /**
     * Sets the content of the list.
     */
    public void setCellModel(Object[] cellModel) {
        // A null or empty array clears the current items and returns here.
        container.removeAllViews();

        if (cellModel == null || cellModel.length == 0) {
            return;
        }

        final LayoutInflater inf = LayoutInflater.from(binding.getRoot().getContext());

        // i and cellModel.length count every element, including skipped ones that are neither
        // LiveEvent nor Fixture. For [fixture, other], the fixture is index 0 of 2 and gets no
        // last-item margins.
        for (int i = 0; i < cellModel.length; i++) {
            Object cell = cellModel[i];
            if (cell instanceof LiveEvent) {
                LiveEventItemBinding liveEventItemBinding = DataBindingUtil.inflate(inf, R.layout.live_event_item, container, false);

                liveEventItemBinding.setLiveEvent((LiveEvent) cell);
                liveEventItemBinding.getRoot().setOnClickListener(itemClickListener);
                liveEventItemBinding.getRoot().setLayoutParams(createItemParams(i, cellModel.length, true));

                // On tablets a live event is given at least the fixture item height.
                if (DeviceUtil.isTablet()) {
                    liveEventItemBinding.getRoot().setMinimumHeight(UIUtil.getDimension(R.dimen.fixture_item_height));
                }
                container.addView(liveEventItemBinding.getRoot());
            } else if (cell instanceof Fixture) {
                FixtureItemBinding fixtureItemBinding = DataBindingUtil.inflate(inf, R.layout.fixture_item, container, false);
                fixtureItemBinding.homeTeamImage.setDefaultImageResId(R.drawable.default_team_logo);
                fixtureItemBinding.awayTeamImage.setDefaultImageResId(R.drawable.default_team_logo);

                fixtureItemBinding.setFixture((Fixture) cell);
                // Scores are hidden for every fixture in this list.
                fixtureItemBinding.setShowScore(new ObservableBoolean(false));
                fixtureItemBinding.getRoot().setLayoutParams(createItemParams(i, cellModel.length, false));
                fixtureItemBinding.getRoot().setOnClickListener(itemClickListener);

                container.addView(fixtureItemBinding.getRoot());
            }
        }
    }
}
