/*
 * Shows the on-now and up-next program titles and forwards taps on the guide entry to a listener,
 * together with a stored web URL. Every constructor runs initView, which inflates the layout into
 * this view and gives the binding a ClickHandler. setWebUrl and setEpgListener only store values,
 * and the handler reads them when a tap happens, so they can be called in any order.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.EpgOverviewBinding;

/**
 * Displaying current/next programs on epg.
 */

public class EpgOverview extends FrameLayout {

    /**
     * Receives the stored webUrl, which is null if setWebUrl was never called.
     */
    public interface EPGOverViewListener{
        void onTVGuideClick(String url);
    }

    public EpgOverviewBinding binding;

    public String webUrl;

    public EPGOverViewListener listener;

    public EpgOverview(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.epg_overview, this, true);
        // The handler reads listener and webUrl each time onTvGuide runs, not when it is created.
        binding.setClickHandler(new ClickHandler());
        binding.rightArrow.setColorFilter(getResources().getColor(R.color.color_accent));
    }

    public void hideViewEPGBtn(){
        // Uses GONE rather than INVISIBLE, so the button no longer takes up space.
        binding.viewEPG.setVisibility(GONE);
    }

    public void setEpgListener(EpgOverview.EPGOverViewListener listener) {
        this.listener = listener;
    }

    public class ClickHandler{

        public void onTvGuide(View v){
            // With no listener set, the tap is dropped.
            if(listener != null){
                listener.onTVGuideClick(webUrl);
            }
        }

    }

    public void setOnNowTitle(String title){
        binding.onNow.setText(title);
    }


    public void setUpNextTitle(String title){
        binding.upNext.setText(title);
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public EpgOverview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public EpgOverview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
