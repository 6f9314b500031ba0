/*
 * Lists year filter options one per row. The row equal to selectedYear is marked selected, and
 * each root view is tagged with its year string for the click listener attached in the view
 * holder. There is no leading "none" row, so positions map directly onto years.
 */
package tv.accedo.foxsports.hawk.adapters.recyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.FilterYearItemBinding;
import tv.accedo.foxsports.hawk.util.CommonUtil;

public class FilterYearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    public Context context;
    public List<String> years;
    public View.OnClickListener clickListener;
    public String selectedYear;

    public FilterYearAdapter(Context context, List<String> years, @Nullable String selectedYear, View.OnClickListener clickListener) {
        this.context = context;
        this.years = years;
        this.selectedYear = selectedYear;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FilterYearItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.filter_year_item, parent, false);
        return new FilterYearItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterYearItemBinding binding = ((FilterYearItemViewHolder) holder).getBinding();
        // Only a last-cell flag is bound here, unlike the team filter, which also flags the first
        // cell.
        binding.setIsLastCell(position == getItemCount() - 1);
        String year = years.get(position);
        binding.setYear(year);
        binding.getRoot().setTag(year);
        // TextUtils.equals accepts nulls, so a null selectedYear selects no row unless a year
        // entry is itself null.
        binding.contentContainer.setSelected(TextUtils.equals(year, selectedYear));
    }

    @Override
    public int getItemCount() {
        // No rows when CommonUtil.isNull(years) holds; otherwise one row per year.
        return CommonUtil.isNull(years) ? 0 : years.size();
    }

    public class FilterYearItemViewHolder extends RecyclerView.ViewHolder {

        public FilterYearItemBinding binding;

        public FilterYearItemViewHolder(FilterYearItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The listener is attached once per holder and reads the year from the view's tag,
            // which each bind updates.
            binding.getRoot().setOnClickListener(clickListener);
        }

        public FilterYearItemBinding getBinding() {
            return binding;
        }

    }

}
