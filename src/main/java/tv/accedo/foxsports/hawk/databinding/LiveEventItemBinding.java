/*
 * Gives typed access to the live_event_item layout, whose only view is an image, and exposes a
 * LiveEvent layout variable. The variable is set through the abstract setLiveEvent, and the
 * concrete subclass turns it into an image URL on the next rebind. getLiveEvent returns whatever
 * was last set, or null. The static factories inflate the layout or wrap an existing view through
 * ViewDataBinding, using DataBindingUtil's default component when none is given.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.model.foxsports.LiveEvent;
import tv.accedo.foxsports.hawk.view.FoxImageView;

public abstract class LiveEventItemBinding extends ViewDataBinding {

    @NonNull
    public final FoxImageView liveSpecialEventsImage;

    @Bindable
    public LiveEvent mLiveEvent;

    public LiveEventItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FoxImageView liveSpecialEventsImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.liveSpecialEventsImage = liveSpecialEventsImage;
    }

    /**
     * Implementations must record the value, flag it dirty and request a rebind; a null event is
     * allowed.
     */
    public abstract void setLiveEvent(@Nullable LiveEvent liveEvent);

    @Nullable
    public LiveEvent getLiveEvent() {
        return mLiveEvent;
    }

    @NonNull
    public static LiveEventItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component to the overload that owns the layout id.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LiveEventItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates unattached, without a parent's layout params.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LiveEventItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.live_event_item, null, false, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static LiveEventItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.live_event_item, root, attachToRoot, bindingComponent);
    }

    public static LiveEventItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LiveEventItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The cast assumes the view was inflated from live_event_item.
        return (LiveEventItemBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.live_event_item);
    }
}
