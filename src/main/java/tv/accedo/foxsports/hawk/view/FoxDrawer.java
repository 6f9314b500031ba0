/*
 * Side menu that splits a list of menu entries into a scrolling list and one separate logout
 * button. initView builds the DrawerAdapter and the RecyclerView once. setItems fills the adapter
 * and sets up the logout button. setOnMenuClickedListener shares one listener between the adapter
 * rows and the logout button, whose click handler reads the listener and logoutItem only when
 * tapped.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.LinkedList;
import java.util.List;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.adapters.DrawerAdapter;
import tv.accedo.foxsports.hawk.databinding.DrawerMenuBinding;
import tv.accedo.foxsports.hawk.model.SideMenuElement;

/**
 * Side menu
 */

public class FoxDrawer extends LinearLayout {

    public DrawerMenuBinding binding;

    public interface MenuClickListener {
        void onMenuClicked(String menuId);
    }

    public MenuClickListener menuClickListener;

    public DrawerAdapter adapter;

    /**
     * Does nothing until both a listener and a logout entry exist; it reports the logout entry's
     * id like any other menu click.
     */
    public OnClickListener logoutClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (menuClickListener != null && logoutItem != null) {
                menuClickListener.onMenuClicked(logoutItem.getId());
            }
        }
    };

    public SideMenuElement logoutItem;

    public FoxDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FoxDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        setOrientation(VERTICAL);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.drawer_menu, this, true);

        adapter = new DrawerAdapter();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerView.setAdapter(adapter);
    }

    public void setItems(List<SideMenuElement> items) {
        // A null list leaves the current entries and the logout button unchanged.
        if (items == null) {
            return;
        }

        LinkedList<SideMenuElement> menuItems = new LinkedList<>();
        // Reset here so that a list with no logout entry hides the button instead of keeping the
        // previous one.
        logoutItem = null; // clear

        for (SideMenuElement item : items) {
            // The other entries keep their order, and if several entries are LOGOUT the last one
            // wins. For example, [Home, Logout, Settings] gives the adapter Home and Settings and
            // labels the button Logout.
            if (item.getMenuPageType() == SideMenuElement.MenuPageType.LOGOUT) {
                logoutItem = item;
            } else {
                menuItems.add(item);
            }
        }

        adapter.setItems(menuItems);

        if (logoutItem == null) {
            binding.logout.setVisibility(View.GONE);
        } else {
            binding.logout.setVisibility(View.VISIBLE);
            binding.logout.setText(logoutItem.getDisplayText());
            binding.logout.setOnClickListener(logoutClickListener);
        }
    }

    public void setOnMenuClickedListener(MenuClickListener listener) {
        this.menuClickListener = listener;
        // The adapter is created in initView, so this can be called any time after construction.
        adapter.setMenuClickListener(menuClickListener);
    }

}
