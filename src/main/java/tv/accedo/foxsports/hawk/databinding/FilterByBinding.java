/*
 * Typed holder for the filter_by layout: the team logo, two plus icons, the team and year tags
 * with their frames, and the bindable Team shown in it. Subclasses implement setTeam, so storing a
 * team also schedules a rebind; getTeam just returns the stored field. The static inflate and bind
 * overloads fill in the default binding component and pass the filter_by layout to the framework
 * helpers.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.model.foxsports.Team;
import tv.accedo.foxsports.hawk.view.FoxImageView;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class FilterByBinding extends ViewDataBinding {

    @NonNull
    public final FoxImageView filterTeamLogo;
    @NonNull
    public final ImageView plusIcon;
    @NonNull
    public final ImageView plusIcon2;
    @NonNull
    public final FoxTextView tag;
    @NonNull
    public final FoxTextView tagYear;
    @NonNull
    public final FrameLayout teamFL;
    @NonNull
    public final FrameLayout yearFL;
    /**
     * Written through the subclass's setTeam; it may be null, and then no logo URL is bound.
     */
    @Bindable
    public Team team;

    /**
     * _localFieldCount tells ViewDataBinding how many observable fields the subclass tracks.
     */
    public FilterByBinding(Object _bindingComponent, View _root, int _localFieldCount, FoxImageView filterTeamLogo, ImageView plusIcon, ImageView plusIcon2, FoxTextView tag, FoxTextView tagYear, FrameLayout teamFL, FrameLayout yearFL) {
        super(_bindingComponent, _root, _localFieldCount);
        this.filterTeamLogo = filterTeamLogo;
        this.plusIcon = plusIcon;
        this.plusIcon2 = plusIcon2;
        this.tag = tag;
        this.tagYear = tagYear;
        this.teamFL = teamFL;
        this.yearFL = yearFL;
    }

    public abstract void setTeam(@Nullable Team team);

    @Nullable
    public Team getTeam() {
        return team;
    }

    @NonNull
    public static FilterByBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FilterByBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false, so the caller has to add the returned
        // root view to a parent itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FilterByBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FilterByBinding>inflateInternal(inflater, R.layout.filter_by, null, false, component);
    }

    @Deprecated
    @NonNull
    public static FilterByBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FilterByBinding>inflateInternal(inflater, R.layout.filter_by, root, attachToRoot, component);
    }

    /**
     * Binds an already inflated filter_by view using the default component.
     */
    public static FilterByBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FilterByBinding bind(@NonNull View view, @Nullable Object component) {
        return (FilterByBinding) bind(component, view, R.layout.filter_by);
    }
}
