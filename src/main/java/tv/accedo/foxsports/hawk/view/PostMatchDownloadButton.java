/*
 * Shows a match's download state as an icon plus text and keeps it current from
 * DownloadStatsManager. It subscribes while attached to a window and unsubscribes on detach. Every
 * update, every attach and every setAssetId call runs refresh, which looks up the asset in the
 * latest stats and redraws from scratch, so redrawing needs nothing but assetId and the current
 * stats.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.databinding.PostmatchDownloadButtonBinding;
import tv.accedo.foxsports.hawk.offline.D2GUtilKt;
import tv.accedo.foxsports.hawk.offline.DownloadItem;
import tv.accedo.foxsports.hawk.offline.DownloadStatsManager;

/**
 * Button in post match page for downloading a match.
 */
public class PostMatchDownloadButton extends LinearLayout implements DownloadStatsManager.Listener {

    public PostmatchDownloadButtonBinding binding;

    public String assetId;

    public PostMatchDownloadButton(Context context) {
        super(context);
        initView();
    }

    public PostMatchDownloadButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PostMatchDownloadButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.postmatch_download_button, this, true);
        setBackground(getResources().getDrawable(R.drawable.selectable_item_foreground));
        setOrientation(HORIZONTAL);
    }

    public DownloadStatusIcon.State getDownloadStatusIconState() {
        // Returns whatever refresh last set on the icon.
        return binding.downloadStatusIcon.getState();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        DownloadStatsManager.INSTANCE.addListener(this);
        // Refreshing on attach covers stats that changed while the view was detached and no
        // listener was registered.
        refresh();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates while detached; refresh runs again on the next attach.
        DownloadStatsManager.INSTANCE.removeListener(this);
    }

    @Override
    public void onDownloadStatsUpdate(@NotNull List<? extends DownloadItem> itemList) {
        refresh();
    }

    public void refresh() {
        // An asset missing from the stats gives a null item, which leads to the plain Download
        // label below.
        DownloadItem item = D2GUtilKt.findItemByAssetId(
                DownloadStatsManager.INSTANCE.getLatestStats(), assetId);

        DownloadStatusIcon.State state = D2GUtilKt.getMappedDownloadStatusIconState(item);
        // Progress is applied only while downloading or paused, and before the state itself is
        // set.
        if (state == DownloadStatusIcon.State.DOWNLOADING
                || state == DownloadStatusIcon.State.PAUSED) {
            binding.downloadStatusIcon.setDownloadProgress(item.getDownloadProgressFloat());
        }
        binding.downloadStatusIcon.setState(state);

        // Logged-out users see Download even when an item is found.
        if (item == null || !UserManager.getInstance().isLoggedIn()) {
            binding.description.setText("Download");
        } else {
            binding.description.setText(D2GUtilKt.getMappedDownloadStatusMessage(item, false));
        }
    }

    public void setAssetId(String assetId) {
        // Redraws at once, so setting the id after attach needs no separate refresh.
        this.assetId = assetId;
        refresh();
    }

}
