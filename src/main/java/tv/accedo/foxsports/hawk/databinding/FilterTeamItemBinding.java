/*
 * Typed holder for the filter_team_item layout, exposing the content container, the team logo and
 * three bindable values: the Team, and whether the cell is first or last. Subclasses implement the
 * three setters, so each stores its value and schedules a rebind, while the getters read the
 * fields directly. The static inflate and bind overloads supply the default binding component and
 * pass the filter_team_item layout to the framework helpers.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.model.foxsports.Team;
import tv.accedo.foxsports.hawk.view.FoxImageView;

public abstract class FilterTeamItemBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout contentContainer;
    @NonNull
    public final FoxImageView teamLogo;
    @Bindable
    public Team team;
    /**
     * Both flags default to false, so a cell that never gets them set is bound as a middle row:
     * logo shown, team name, underline.
     */
    @Bindable
    public boolean isFirstCell;
    @Bindable
    public boolean isLastCell;

    /**
     * Only two views live here; FilterTeamItemBindingImpl keeps its own teamName view.
     */
    public FilterTeamItemBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout contentContainer, FoxImageView teamLogo) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentContainer = contentContainer;
        this.teamLogo = teamLogo;
    }

    public abstract void setIsFirstCell(boolean isFirstCell);

    public boolean getIsFirstCell() {
        return isFirstCell;
    }

    public abstract void setIsLastCell(boolean isLastCell);

    public boolean getIsLastCell() {
        return isLastCell;
    }

    public abstract void setTeam(@Nullable Team team);

    @Nullable
    public Team getTeam() {
        return team;
    }

    @NonNull
    public static FilterTeamItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FilterTeamItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FilterTeamItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the root view comes back detached.
        return ViewDataBinding.<FilterTeamItemBinding>inflateInternal(inflater, R.layout.filter_team_item, null, false, component);
    }

    @Deprecated
    @NonNull
    public static FilterTeamItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FilterTeamItemBinding>inflateInternal(inflater, R.layout.filter_team_item, root, attachToRoot, component);
    }

    public static FilterTeamItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FilterTeamItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an existing view against filter_team_item using the given component.
        return (FilterTeamItemBinding) bind(component, view, R.layout.filter_team_item);
    }
}
