package ui.clicklisteners;

import android.view.View;

import tv.accedo.foxsports.hawk.activity.MainActivity;
import tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment;
import tv.accedo.foxsports.hawk.offline.DownloadStatsManager;

public class MatchDownloadPlayClickListener implements View.OnClickListener {
    public final MatchDetailsFragment fragment;

    public MatchDownloadPlayClickListener(MatchDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Plays the download item of the fragment's match. Nothing happens when the fragment is
        // detached or has a different host activity.
        if ( fragment.getActivity() instanceof MainActivity ) {
            ( (MainActivity) fragment.getActivity() ).playDownloadItem(DownloadStatsManager.INSTANCE.findDownloadItemByAssetId(fragment.fixture.getAssetId()));
        }
    }
}
