/*
 * Holds the cast button inflated from media_route_btn_container and lets callers fetch it or
 * remove it from this view. The binding stays set after removal, so getMediaRouteButton keeps
 * returning the same button even after it has moved elsewhere.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.mediarouter.app.MediaRouteButton;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.MediaRouteBtnContainerBinding;

/**
 * Place cast button inside this view so that we can manage it easily.
 *
 */

public class MediaRouteBtnContainer extends FrameLayout {

    public MediaRouteBtnContainerBinding binding;

    public MediaRouteBtnContainer(Context context) {
        super(context);
        initView();
    }

    public MediaRouteBtnContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MediaRouteBtnContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.media_route_btn_container, this, true);
    }

    public MediaRouteButton getMediaRouteButton() {
        // binding is null only before initView has run in the constructor.
        if (binding == null) {
            return null;
        }
        return binding.mediaRouteButton;
    }

    /**
     * Remove the cast button from this view if it is attached here.
     */
    public void removeMediaRouteButton() {
        // Removes the button only while this container is its direct parent; if it has already
        // been removed or moved elsewhere, nothing happens.
        if (equals(binding.mediaRouteButton.getParent())) {
            removeView(binding.mediaRouteButton);
        }
    }

}
