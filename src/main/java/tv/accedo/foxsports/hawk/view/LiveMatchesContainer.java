/*
 * Section that stays hidden until it receives live matches, then shows a title and a
 * SimpleFixtureList of them. The fixture list is created on the first setData call that gets
 * usable data and is added as a child once. Later calls only replace its cell models.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import java.util.List;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.LiveMatchesContainerBinding;
import tv.accedo.foxsports.hawk.model.foxsports.LiveMatchInterface;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.DeviceUtil;

/**
 * A view that makes displaying live matches sections easier.
 * <p/>
 * If there is live matches, display it a proper title.
 */

public class LiveMatchesContainer extends LinearLayout {

    public LiveMatchesContainerBinding binding;

    public SimpleFixtureList fixtureList;

    public LiveMatchesContainer(Context context) {
        super(context);
        initView();
    }

    public LiveMatchesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveMatchesContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        setOrientation(VERTICAL);
        // Hidden from the start, so an empty section never shows its title.
        setVisibility(GONE);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.live_matches_container, this, true);

        // On tablets the title is centred horizontally instead of using the layout's own gravity.
        if (DeviceUtil.isTablet()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.title.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            binding.title.setLayoutParams(params);
        }
    }

    public void setData(List<LiveMatchInterface> networkScheduledMatchList, SimpleFixtureList.FixtureClickListener listener) {
        // Any list that CommonUtil.isNull rejects hides the whole section, but an existing fixture
        // list is kept for later calls.
        if (CommonUtil.isNull(networkScheduledMatchList)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            if (fixtureList == null) {
                // Only the listener from this first call is kept; listeners passed on later calls
                // are not used.
                fixtureList = new SimpleFixtureList(getContext(), this, listener, false, false, "");
                fixtureList.setCellModel(networkScheduledMatchList.toArray());
                // Added after the inflated title, so in this vertical layout the list appears
                // below it.
                addView(fixtureList.getRoot());
            } else {
                fixtureList.setCellModel(networkScheduledMatchList.toArray());
            }
        }
    }

}
