/*
 * Draws one row of a team filter list: the Team's logo and name, an underline on every row but the
 * last, and on the first row a centred clear-selection label with the logo hidden. The three
 * setters set bits 0x1 (team), 0x2 (isLastCell) and 0x4 (isFirstCell), and invalidateAll sets 0x8.
 * executeBindings combines these bits into masks, so a view is rewritten only when a value it
 * depends on changed. No field is observed, so changes inside a Team appear only after setTeam
 * runs again.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.model.foxsports.Team;
import tv.accedo.foxsports.hawk.view.FoxImageView;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public class FilterTeamItemBindingImpl extends FilterTeamItemBinding {
    @Nullable
    public static final SparseIntArray viewIndexes;

    static {
        viewIndexes = new SparseIntArray();
        // Only the container needs an id lookup; the root, logo and name take slots 0 to 2 of the
        // four.
        viewIndexes.put(R.id.contentContainer, 3);
    }

    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final FoxTextView teamName;
    public long dirtyFlags = -1L;

    public FilterTeamItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIndexes));
    }

    private FilterTeamItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[3]
                , (FoxImageView) bindings[1]
        );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The name view is held here, and executeBindings has a local String of the same name, so
        // this.teamName is the view there.
        this.teamName = (FoxTextView) bindings[2];
        this.teamName.setTag(null);
        this.teamLogo.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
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
        if (32 == variableId) {
            setTeam((Team) variable);
        } else if (18 == variableId) {
            setIsLastCell((boolean) variable);
        } else if (17 == variableId) {
            setIsFirstCell((boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setIsFirstCell(boolean isFirstCell) {
        this.isFirstCell = isFirstCell;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    public void setIsLastCell(boolean isLastCell) {
        this.isLastCell = isLastCell;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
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
        Team team = this.team;
        boolean isLastCell = this.isLastCell;
        boolean isFirstCell = this.isFirstCell;
        Drawable isLastCellUnderlineDrawable = null;
        int teamNameAndroidGravity = 0;
        String teamTeamLogoUrl = null;
        int teamNameVisibilityLogoVisible = 0;
        String teamName = null;

        // 0x9 = 0x1|0x8, so the logo URL is re-read only on a team change or a full pass.
        if ((dirtyFlags & 0x9L) != 0) {
            if (team != null) {
                // read team.teamLogoUrl
                teamTeamLogoUrl = team.getTeamLogoUrl();
            }
        }
        // 0xa = 0x2|0x8: the underline depends on isLastCell alone, and for the last cell the
        // drawable stays null.
        if ((dirtyFlags & 0xaL) != 0) {
            if ((dirtyFlags & 0xaL) != 0) {
                if (isLastCell) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            // every cell but the last one gets an underline
            if (!isLastCell) {
                isLastCellUnderlineDrawable = AppCompatResources.getDrawable(this.rootLayout.getContext(), R.drawable.underline);
            }
        }
        // 0xd = 0x1|0x4|0x8: the name depends on both the team and isFirstCell, while gravity and
        // logo visibility (mask 0xc) depend on isFirstCell alone.
        if ((dirtyFlags & 0xdL) != 0) {
            if ((dirtyFlags & 0xcL) != 0) {
                if (isFirstCell) {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0xdL) != 0) {
                if (isFirstCell) {
                    // For a cell that is not first, bit 0x400 is added to the local copy, and that
                    // bit decides below whether the team's name is read.
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0xcL) != 0) {
                // Gravity.CENTER : Gravity.CENTER_VERTICAL
                teamNameAndroidGravity = isFirstCell ? 0x11 : 0x10;
                teamNameVisibilityLogoVisible = isFirstCell ? View.GONE : View.VISIBLE;
            }
        }
        // Example: a first cell after invalidateAll starts with dirty 0x8 and gets 0x800, so
        // getName is skipped and the label becomes clear_selection. A middle cell gets 0x400 and
        // shows team.getName(), or null when team is null.
        if ((dirtyFlags & 0x400L) != 0) {
            if (team != null) {
                // read team.name
                teamName = team.getName();
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // the first cell clears the selection instead of naming a team
            if (isFirstCell) {
                teamName = this.teamName.getResources().getString(R.string.clear_selection);
            }
        } else {
            // Outside the 0xd mask the name is not written below, so this null never reaches the
            // view.
            teamName = null;
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // A null drawable for the last cell clears any underline set by an earlier bind of
            // this view.
            ViewBindingAdapter.setBackground(this.rootLayout, isLastCellUnderlineDrawable);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // Gravity and logo visibility are written together because both follow isFirstCell.
            this.teamName.setGravity(teamNameAndroidGravity);
            this.teamLogo.setVisibility(teamNameVisibilityLogoVisible);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.teamName, teamName);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.teamLogo.setImageUrl(teamTeamLogoUrl);
        }
    }
}
