/*
 * Builds a fixed-size round selector around a ViewPager. setAllTeamsAndRounds installs a pager
 * adapter for the selected season and jumps to a target round. Page changes go to
 * RoundPickerPageChangeListener, and the prev/next buttons step one page at a time. Selecting a
 * round is deferred through selectRound, which posts a RoundSelectionTask for this picker to the
 * view's message queue.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import generated.app.ui.view.callbacks.RoundPickerPageChangeListener;
import generated.app.ui.view.callbacks.RoundSelectionTask;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.adapters.viewpager.RoundPickerPagerAdapter;
import tv.accedo.foxsports.hawk.databinding.RoundPickerBinding;
import tv.accedo.foxsports.hawk.model.foxsports.AllTeamsAndRounds;
import tv.accedo.foxsports.hawk.model.foxsports.CurrentSeason;
import tv.accedo.foxsports.hawk.model.foxsports.Season;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class RoundPicker extends FrameLayout {

    public interface Listener {
        void onRoundSelected(int position);
    }

    public AllTeamsAndRounds allTeamsAndRounds;
    public RoundPickerBinding binding;
    public Listener listener;

    public RoundPicker(Context context, Listener listener) {
        super(context);

        this.listener = listener;

        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.round_picker, this, true);
        binding.setClickListener(new ClickListener());

        // Both arrows start tinted gray.
        binding.prevBtn.setColorFilter(getResources().getColor(R.color.disabled_gray));
        binding.nextBtn.setColorFilter(getResources().getColor(R.color.disabled_gray));

        binding.viewPager.addOnPageChangeListener(new RoundPickerPageChangeListener(this));

        final int height = UIUtil.getDimension(R.dimen.round_picker_height);
        final int width;
        // Phones span the usable width less one global gap per side. Tablets take a third of what
        // is left after three gaps of twice global_gap_small: width 1200 with a small gap of 8
        // gives gap 16 and (1200 - 48) / 3 = 384.
        if (DeviceUtil.isPhone()) {
            width = UIUtil.getUsableScreenWidth() - UIUtil.getDimension(R.dimen.global_gap) * 2;
        } else {
            final int gap = 2 * UIUtil.getDimension(R.dimen.global_gap_small);
            width = (UIUtil.getUsableScreenWidth() - 2 * gap - gap) / 3;
        }
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    public void setAllTeamsAndRounds(AllTeamsAndRounds newAllTeamsAndRounds) {
        // Compared by reference, so passing the same object again leaves the pager as it is, while
        // an equal but distinct object rebuilds it. A null argument only gets through while
        // nothing is set, since it is dereferenced below.
        if (allTeamsAndRounds == newAllTeamsAndRounds) {
            return;
        } else {
            allTeamsAndRounds = newAllTeamsAndRounds;
        }

        Season selectedSeasonDetails = allTeamsAndRounds.getSeasonDetails();
        CurrentSeason currentSeason = allTeamsAndRounds.getCurrentSeason();
        binding.viewPager.setAdapter(new RoundPickerPagerAdapter(getContext(), selectedSeasonDetails));

        int targetRoundPos;
        // For the current season, the pager opens on the round whose number equals the current
        // round's number, falling back to index 0 if none matches. For any other season it opens
        // on the last round, so 38 rounds give index 37. A missing season or an empty round list
        // gives 0.
        if (selectedSeasonDetails != null && currentSeason != null && selectedSeasonDetails.getId() == currentSeason.getId()) {
            targetRoundPos = 0;
            for (int i = 0; i < selectedSeasonDetails.getRounds().size(); i++) {
                if (selectedSeasonDetails.getRounds().get(i).getNumber() == currentSeason.getCurrentRound().getNumber()) {
                    targetRoundPos = i;
                    break;
                }
            }
        } else {
            targetRoundPos = selectedSeasonDetails == null ? 0 : Math.max(0, selectedSeasonDetails.getRounds().size() - 1);
        }
        binding.viewPager.setCurrentItem(targetRoundPos, false);
        // Moving to item 0 right after setting a new adapter may not be reported as a page change,
        // so round 0 is selected directly. A missing season has no round to select.
        if (targetRoundPos == 0 && selectedSeasonDetails != null) {
            selectRound(this, targetRoundPos);
        }
    }

    /**
     * Posting runs the task later on the UI thread rather than inside the caller.
     */
    public static void selectRound(RoundPicker rp, int position) {
        rp.post(new RoundSelectionTask(rp, position));
    }

    public class ClickListener {

        public void onPrevClick(View v) {
            int pos = binding.viewPager.getCurrentItem();
            if (pos > 0) {
                binding.viewPager.setCurrentItem(pos - 1, false);
            }
        }

        public void onNextClick(View v) {
            int pos = binding.viewPager.getCurrentItem();
            // Next stops three pages before the end, so with 10 pages, position 7 is the last one
            // this button reaches.
            if (pos < binding.viewPager.getAdapter().getCount() - 3) {
                binding.viewPager.setCurrentItem(pos + 1, false);
            }
        }
    }
}
