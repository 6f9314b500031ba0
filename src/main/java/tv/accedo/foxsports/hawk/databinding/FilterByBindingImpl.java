/*
 * Loads a Team's logo URL into filterTeamLogo on the filter_by layout; the other views are only
 * located. setTeam stores the team, sets dirty bit 0x1 and requests a rebind, and executeBindings
 * later clears the flags and pushes the URL. No field is observed, so edits inside a Team object
 * appear only after setTeam or invalidateAll runs again.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.model.foxsports.Team;
import tv.accedo.foxsports.hawk.view.FoxImageView;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public class FilterByBindingImpl extends FilterByBinding {
    /**
     * Six ids map to slots 2 to 7; slot 0 is the root LinearLayout and slot 1 the logo view, eight
     * slots in all.
     */
    @Nullable
    public static final SparseIntArray viewIndexes;

    static {
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.yearFL, 2);
        viewIndexes.put(R.id.tagYear, 3);
        viewIndexes.put(R.id.plus_icon2, 4);
        viewIndexes.put(R.id.teamFL, 5);
        viewIndexes.put(R.id.tag, 6);
        viewIndexes.put(R.id.plus_icon, 7);
    }

    @NonNull
    public final LinearLayout rootLayout;
    /**
     * Bit 0x1 marks a team change and 0x2 a full invalidation from invalidateAll.
     */
    public long dirtyFlags = -1L;

    public FilterByBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, viewIndexes));
    }

    private FilterByBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields means the Team is a plain variable, not watched for changes.
        super(bindingComponent, root, 0
                , (FoxImageView) bindings[1]
                , (ImageView) bindings[7]
                , (ImageView) bindings[4]
                , (FoxTextView) bindings[6]
                , (FoxTextView) bindings[3]
                , (FrameLayout) bindings[5]
                , (FrameLayout) bindings[2]
        );
        this.filterTeamLogo.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 32 is the only id accepted; any other returns false.
        if (32 == variableId) {
            setTeam((Team) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTeam(@Nullable Team Team) {
        this.team = Team;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        tv.accedo.foxsports.hawk.model.foxsports.Team team = this.team;
        java.lang.String teamTeamLogoUrl = null;

        // 0x3 matches either a team change or a full pass; with a null team the URL stays null,
        // and that null is still passed to setImageUrl.
        if ((dirtyFlags & 0x3L) != 0) {


            if (team != null) {
                // read Team.teamLogoUrl
                teamTeamLogoUrl = team.getTeamLogoUrl();
            }
        }
        // The same mask as the read, so the URL is pushed only in a pass that refreshed it.
        if ((dirtyFlags & 0x3L) != 0) {

            this.filterTeamLogo.setImageUrl(teamTeamLogoUrl);
        }
    }
}
