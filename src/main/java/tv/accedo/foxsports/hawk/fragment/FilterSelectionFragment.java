/*
 * Lists teams in a vertical RecyclerView, reports the tapped one to a Listener, and then starts
 * the same navigation task the toolbar's back button runs. The teams, the current selection and
 * the listener arrive through newInstance as plain fields, so a fragment recreated by the system
 * has them all null. onViewCreated returns at once if AppgridManager lacks complete data.
 * Otherwise it wires the toolbar, and builds the list only if CommonUtil.isNullFound does not flag
 * the teams.
 */
package tv.accedo.foxsports.hawk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.adapters.recyclerview.FilterAdapter;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.databinding.FragmentFilterSelectionBinding;
import tv.accedo.foxsports.hawk.model.foxsports.Team;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;

public class FilterSelectionFragment extends Fragment {

    public List<Team> teams;
    public Team selectedTeam;
    public Listener listener;
    public FragmentFilterSelectionBinding binding;

    /**
     * Nothing goes into the arguments Bundle, so these values live only as long as this instance.
     */
    public static FilterSelectionFragment newInstance(
            List<Team> teams,
            Team selectedTeam,
            Listener listener) {
        FilterSelectionFragment filterTeamFragment = new FilterSelectionFragment();
        filterTeamFragment.teams = teams;
        filterTeamFragment.selectedTeam = selectedTeam;
        filterTeamFragment.listener = listener;
        return filterTeamFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_filter_selection, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!AppgridManager.getInstance().hasCompleteData()) {
            return;
        }
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragTransacTask.newTask(2, getActivity()).start();
            }
        });

        // Placed after the toolbar setup so the navigation button still works when there is no
        // list.
        if (CommonUtil.isNullFound(teams)) return;
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        binding.recyclerView.setAdapter(new FilterAdapter(getContext(),
                teams,
                selectedTeam,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row with no tag yields a null team, which the Listener accepts as its
                        // @Nullable argument.
                        Team selectedTeam = (v.getTag() == null) ? null : (Team) v.getTag();
                        // Listener may be null, for example after recreation; the task starts
                        // either way.
                        if (listener != null) listener.onTeamFilterSelected(selectedTeam);
                        FragTransacTask.newTask(2, getActivity()).start();
                    }
                }));
    }

    public interface Listener {
        void onTeamFilterSelected(@Nullable Team team);
    }

}
