/*
 * Clicking an episode loads that cell's asset into the show details fragment with both flags true,
 * then marks the cell as selected in the fragment's episode adapter.
 */
package ui.clicklisteners;

import android.view.View;

import tv.accedo.foxsports.hawk.adapters.recyclerview.EpisodeAdapter;
import tv.accedo.foxsports.hawk.adapters.recyclerview.EpisodeCellModel;
import tv.accedo.foxsports.hawk.fragment.ShowDetailsFragment;

public class EpisodeSelectClickListener implements View.OnClickListener {
    public final ShowDetailsFragment fragment;
    public final EpisodeCellModel cell;

    public EpisodeSelectClickListener(ShowDetailsFragment fragment, EpisodeCellModel cell) {
        this.fragment = fragment;
        this.cell = cell;
    }

    @Override
    public void onClick(View view) {
        fragment.loadAsset( cell.getAsset(), true, true );
        EpisodeAdapter adapter = fragment.episodeAdapter;
        // While the fragment has no adapter, only the asset load happens.
        if ( adapter != null ) adapter.selectCell(cell);
    }
}
