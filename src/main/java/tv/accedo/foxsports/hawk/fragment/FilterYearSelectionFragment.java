/*
 * Shows year strings in a vertical RecyclerView of the fragment_filter_selection layout. On a tap
 * it passes the row's tag as a String to the Listener, then starts FragTransacTask with 2, the
 * same task the toolbar's navigation button runs. Years, selection and listener are plain fields
 * set by newInstance, so they are null after system recreation. Nothing is set up unless
 * AppgridManager reports complete data, and the list is skipped when CommonUtil.isNullFound flags
 * the years.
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
import tv.accedo.foxsports.hawk.adapters.recyclerview.FilterYearAdapter;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.databinding.FragmentFilterSelectionBinding;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;

public class FilterYearSelectionFragment extends Fragment {

    public List<String> years;
    public String selectedYear;
    public Listener listener;
    /**
     * Typed as FragmentFilterSelectionBinding because this fragment inflates the same layout as
     * the team filter.
     */
    public FragmentFilterSelectionBinding binding;

    public static FilterYearSelectionFragment newInstance(
            List<String> years,
            String selectedYear,
            Listener listener) {
        FilterYearSelectionFragment filterTeamFragment = new FilterYearSelectionFragment();
        filterTeamFragment.years = years;
        filterTeamFragment.selectedYear = selectedYear;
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

        // Checked after the toolbar listener is set, so back navigation works even with no years.
        if (CommonUtil.isNullFound(years)) return;
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        binding.recyclerView.setAdapter(new FilterYearAdapter(getContext(),
                years,
                selectedYear,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An untagged row yields null; a tagged row must hold a String, or the
                        // cast throws ClassCastException.
                        String selectedYear = (v.getTag() == null) ? null : (String) v.getTag();
                        if (listener != null) listener.onYearFilterSelected(selectedYear);
                        FragTransacTask.newTask(2, getActivity()).start();
                    }
                }));
    }

    /**
     * selectedYear may be null when the tapped row had no tag.
     */
    public interface Listener {
        void onYearFilterSelected(@Nullable String selectedYear);
    }

}
