/*
 * On click, reloads the fragment's current asset with both flags false. When the host is
 * MainActivity, it then plays the clicked episode cell's download item.
 */
package ui.clicklisteners;

import android.view.View;

import tv.accedo.foxsports.hawk.activity.MainActivity;
import tv.accedo.foxsports.hawk.adapters.recyclerview.EpisodeCellModel;
import tv.accedo.foxsports.hawk.fragment.ShowDetailsFragment;

public class EpisodeDownloadClickListener implements View.OnClickListener {
    public final ShowDetailsFragment fragment;
    public final EpisodeCellModel cell;

    public EpisodeDownloadClickListener(ShowDetailsFragment fragment, EpisodeCellModel cell) {
        this.fragment = fragment;
        this.cell = cell;
    }

    @Override
    public void onClick(View view) {
        fragment.loadAsset( fragment.currentAsset, false, false );
        // instanceof is false for null, so a detached fragment gets only the reload.
        if ( fragment.getActivity() instanceof MainActivity ) {
            ( (MainActivity) fragment.getActivity() ).playDownloadItem( cell.getDownloadItem() );
        }
    }
}
