package generated.app.ui.view.callbacks;

import java.util.List;

import tv.accedo.foxsports.hawk.model.foxsports.Round;
import tv.accedo.foxsports.hawk.view.RoundPicker;

/**
 * Reports the number of the round at position. The left page at position has the round of that
 * index in the middle slot, since the pager starts with one blank page.
 */
public class RoundSelectionTask implements Runnable {
    public final RoundPicker rp;
    public final int position;

    public RoundSelectionTask(RoundPicker rp, int position) {
        this.rp = rp;
        this.position = position;
    }

    @Override
    public void run() {
        // A season without rounds has nothing to select.
        List<Round> rounds = rp.allTeamsAndRounds.getSeasonDetails().getRounds();
        if (position >= 0 && position < rounds.size()) {
            rp.listener.onRoundSelected(rounds.get(position).getNumber());
        }
    }
}
