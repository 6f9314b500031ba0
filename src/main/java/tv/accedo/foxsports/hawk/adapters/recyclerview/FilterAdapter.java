/*
 * Lists team filter options with an extra leading row that stands for "no team", so positions are
 * offset by one from the teams list. Each row's root view carries its Team (null for the leading
 * row) as its tag, so the one click listener attached in the view holder can read the choice from
 * the clicked view. The row equal to selectedTeam, or the leading row when selectedTeam is null,
 * is marked selected.
 */
package tv.accedo.foxsports.hawk.adapters.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.FilterTeamItemBinding;
import tv.accedo.foxsports.hawk.model.foxsports.Team;
import tv.accedo.foxsports.hawk.util.CommonUtil;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<Team> teams;
    public View.OnClickListener clickListener;
    public Team selectedTeam;

    public FilterAdapter(Context context, List<Team> teams, @Nullable Team selectedTeam, View.OnClickListener clickListener) {
        this.context = context;
        this.teams = teams;
        this.selectedTeam = selectedTeam;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FilterTeamItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.filter_team_item, parent, false);
        return new FilterItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterTeamItemBinding binding = ((FilterItemViewHolder) holder).getBinding();
        binding.setIsFirstCell(position == 0);
        binding.setIsLastCell(position == getItemCount() - 1);
        // Position 0 is the "no team" row, and position n shows teams.get(n - 1). Example: 3 teams
        // give 4 rows, and row 3 binds teams.get(2).
        Team team = position < 1 ? null : teams.get(position - 1);
        binding.setTeam(team);
        binding.getRoot().setTag(team);
        // Selection compares teams by id, so a selectedTeam from reloaded details still matches.
        binding.contentContainer.setSelected(team == null ? selectedTeam == null : team.equals(selectedTeam));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        FilterItemViewHolder filterItemViewHolder = (FilterItemViewHolder) holder;
        filterItemViewHolder.getBinding().teamLogo.setImageUrl(null);
    }

    @Override
    public int getItemCount() {
        // The +1 is the leading row; when CommonUtil.isNull(teams) holds, even that row is
        // omitted.
        return CommonUtil.isNull(teams) ? 0 : teams.size() + 1;
    }

    public class FilterItemViewHolder extends RecyclerView.ViewHolder {

        public FilterTeamItemBinding binding;

        public FilterItemViewHolder(FilterTeamItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The listener is attached once when the holder is created, so it serves every
            // position the holder is later bound to.
            binding.getRoot().setOnClickListener(clickListener);
        }

        public FilterTeamItemBinding getBinding() {
            return binding;
        }

    }
}
