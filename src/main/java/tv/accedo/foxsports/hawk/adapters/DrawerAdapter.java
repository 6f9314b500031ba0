/*
 * Supplies the rows of a side-menu RecyclerView from a list of SideMenuElement. Each element's
 * menu page type picks one of three row kinds: plain item, separator or profile entry, and each
 * kind has its own layout. Plain and profile rows are filled through data binding, and their click
 * handler passes the element's id to the menu click listener. setItems replaces the list and
 * rebinds every row. getItemCount reads the list without a null check, so setItems has to run
 * before the RecyclerView asks for a count, and the listener must be set before any bound row is
 * clicked.
 */
package tv.accedo.foxsports.hawk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.model.SideMenuElement;
import tv.accedo.foxsports.hawk.view.FoxDrawer;

public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<SideMenuElement> items;
    public FoxDrawer.MenuClickListener menuClickListener;


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        SideMenuElement element = items.get(position);
        // view types: 0 = item, 1 = separator, 2 = profile
        int ordinal = element.getMenuPageType().ordinal();
        if (ordinal == 2) {
            return 1;
        }
        if (ordinal == 3) {
            return 2;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Separator rows (type 1) match neither branch and are left unbound, because their layout
        // needs no data.
        if (holder.getItemViewType() == 0) {
            SideMenuElement element = items.get(position);

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.getBinding().setVariable(21, element);
            itemViewHolder.getBinding().setVariable(12, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The element is looked up again by the captured position when the click
                    // happens, and only its id goes to the listener.
                    menuClickListener.onMenuClicked(items.get(position).getId());
                }
            });

            // The variables are applied now rather than on the next frame, so the row already
            // shows this element when it is laid out.
            itemViewHolder.getBinding().executePendingBindings();
        } else if (holder.getItemViewType() == 2) {
            SideMenuElement element = items.get(position);

            ProfileItemVIewHolder profileItemVIewHolder = (ProfileItemVIewHolder) holder;
            profileItemVIewHolder.getBinding().setVariable(21, element);
            profileItemVIewHolder.getBinding().setVariable(12, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuClickListener.onMenuClicked(items.get(position).getId());
                }
            });

            profileItemVIewHolder.getBinding().executePendingBindings();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // The branches mirror the values returned by getItemViewType, and any unexpected value
        // falls through to the plain item layout.
        if (viewType == 2) {
            View profileEntryItemView = inflater.inflate(R.layout.drawer_profile_item, parent, false);
            return new ProfileItemVIewHolder(profileEntryItemView);
        } else  if (viewType == 1) {
            View separatorItemView = inflater.inflate(R.layout.drawer_item_separator, parent, false);
            return new SeparatorViewHolder(separatorItemView);
        } else {
            View itemView = inflater.inflate(R.layout.drawer_item, parent, false);
            return new ItemViewHolder(itemView);
        }
    }

    public void setItems(List<SideMenuElement> items) {
        this.items = items;
        // Replaces the list reference without copying it and rebinds all rows.
        notifyDataSetChanged();
    }

    public void setMenuClickListener(FoxDrawer.MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ViewDataBinding binding;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Attaches a binding to the inflated view, so drawer_item and drawer_profile_item must
            // be data binding layouts.
            binding = DataBindingUtil.bind(itemView);
        }

        public ViewDataBinding getBinding() {
            return binding;
        }
    }

    public class ProfileItemVIewHolder extends RecyclerView.ViewHolder {
        public ViewDataBinding binding;

        public ProfileItemVIewHolder(@NonNull View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public ViewDataBinding getBinding() {
            return binding;
        }
    }

    /**
     * Holds only the inflated separator view and is never bound.
     */
    public class SeparatorViewHolder extends RecyclerView.ViewHolder {

        public SeparatorViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
