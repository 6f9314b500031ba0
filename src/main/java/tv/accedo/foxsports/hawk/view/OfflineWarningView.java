/*
 * Full-size offline notice whose view-downloads button reports taps to a Listener. initView
 * inflates the layout, passes the login state to the binding and wires up the button. The listener
 * can be set at any time, because the click handler reads it only when tapped.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.databinding.OfflineWarningBinding;

/**
 * Display warning message when offline.
 */
public class OfflineWarningView extends ConstraintLayout {

    public interface Listener {
        void onViewDownloadsClicked();
    }

    public Listener listener;

    public OfflineWarningBinding binding;

    public OfflineWarningView(Context context) {
        super(context);
        initView();
    }

    public OfflineWarningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OfflineWarningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        // MATCH_PARENT in both directions by default; params that a parent gives when adding the
        // view replace these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.offline_warning, this, true);

        // Read once at construction, so a later login or logout does not update this view.
        binding.setIsLoggedIn(UserManager.getInstance().isLoggedIn());

        binding.viewDownloadsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the tap is ignored.
                if (listener != null) {
                    listener.onViewDownloadsClicked();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
