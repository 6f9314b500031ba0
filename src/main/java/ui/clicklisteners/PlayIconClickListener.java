/*
 * Forwards a play-icon click to the match fragment's playback presenter, read at click time. While
 * that presenter is null, clicks do nothing.
 */
package ui.clicklisteners;

import android.view.View;

import tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment;
import tv.accedo.foxsports.hawk.playback.PlaybackPresenter;

public class PlayIconClickListener implements View.OnClickListener {
    public final MatchDetailsFragment fragment;

    public PlayIconClickListener(MatchDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PlaybackPresenter presenter = fragment.playbackPresenter;
        if (presenter != null) presenter.onPlayIconClick();
    }
}
