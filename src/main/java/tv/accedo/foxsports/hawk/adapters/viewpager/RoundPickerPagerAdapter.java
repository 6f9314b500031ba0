/*
 * Shows a season's rounds as a strip of text pages, three per screen width, with one blank page at
 * each end so the first and last rounds can sit in the middle slot. getCount adds two to the round
 * count, and instantiateItem maps inner positions to round index position - 1.
 */
package tv.accedo.foxsports.hawk.adapters.viewpager;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.model.foxsports.Round;
import tv.accedo.foxsports.hawk.model.foxsports.Season;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public class RoundPickerPagerAdapter extends PagerAdapter {
    public Context context;
    public Season season;

    public RoundPickerPagerAdapter(Context context, Season season) {
        this.context = context;
        this.season = season;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(object instanceof View){
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        try {
            // Example: 5 rounds give 7 pages; a null season or round list falls into the catch and
            // gives 0 pages.
            return season.getRounds().size() + 2;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes a third of the pager width, so three pages are visible at once.
        return 1f / 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FoxTextView textView = new FoxTextView(context);

        // Positions 0 and getCount() - 1 stay as empty FoxTextView spacers; with 5 rounds,
        // position 1 shows round 0 and position 5 shows round 4.
        if(position > 0 && position < getCount() - 1) {
            textView.setText(((Round) season.getRounds().get(position - 1)).getName());
            textView.setTextColor(context.getResources().getColor(R.color.primary_blue));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, context.getResources().getInteger(R.integer.round_picker_text_size));
            textView.setGravity(Gravity.CENTER);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.global_gap_xtra_small);
            textView.setPadding(padding, 0, padding, 0);
        }

        container.addView(textView);
        return textView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
