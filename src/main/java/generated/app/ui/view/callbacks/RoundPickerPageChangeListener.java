package generated.app.ui.view.callbacks;

import androidx.viewpager.widget.ViewPager;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.RoundPicker;

/**
 * Greys out prev and next where they cannot move, and selects the round now in the middle slot.
 */
public class RoundPickerPageChangeListener implements ViewPager.OnPageChangeListener {
    public final RoundPicker rp;

    public RoundPickerPageChangeListener(RoundPicker rp) {
        this.rp = rp;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int gray = rp.getResources().getColor(R.color.disabled_gray);
        // The same bounds as RoundPicker.ClickListener uses.
        if (position > 0) rp.binding.prevBtn.clearColorFilter();
        else rp.binding.prevBtn.setColorFilter(gray);
        if (position < rp.binding.viewPager.getAdapter().getCount() - 3) rp.binding.nextBtn.clearColorFilter();
        else rp.binding.nextBtn.setColorFilter(gray);

        RoundPicker.selectRound(rp, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
