/*
 * Shows a bar that sums up the active match and show downloads: a "Downloading n / m" title and a
 * clipped progress layer. While attached it listens to the shared download stats manager, taking
 * the latest list on attach and every update after that. Each change, and each forceHidden call,
 * reruns refresh, which decides visibility and recomputes the figures.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.databinding.DownloadStatusBarBinding;
import tv.accedo.foxsports.hawk.offline.DownloadItem;
import tv.accedo.foxsports.hawk.offline.DownloadStatsManager;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class DownloadStatusBar extends ConstraintLayout implements DownloadStatsManager.Listener
{
    /**
     * Layer of the progress bar's background whose clip level, from 0 to 10000, sets how much of
     * the bar is filled.
     */
    public ClipDrawable progressDrawable;

    public DownloadStatusBarBinding binding;

    public boolean hiddenByCaller = false;
    public List<? extends DownloadItem> downloadItems;

    public DownloadStatusBar(Context context)
    {
        super(context);
        initView();
    }

    public DownloadStatusBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public DownloadStatusBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView()
    {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtil.getDimension(R.dimen.download_status_bar_height));
        setLayoutParams(layoutParams);
        setBackgroundColor(getResources().getColor(R.color.primary_blue));

        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.download_status_bar, this, true);
        LayerDrawable progressDrawableOuter = (LayerDrawable)binding.downloadProgressBar.getBackground();
        progressDrawable = (ClipDrawable)progressDrawableOuter.findDrawableByLayerId(R.id.used_space_bar);
    }

    private void setProgress(float percentage)
    {
        // Maps the 0 to 1 fraction to the clip level; for example, 0.15 becomes 1500.
        progressDrawable.setLevel((int)(percentage * 10000f));
    }

    private void setTitle(String title)
    {
        binding.downloadQueueStatus.setText(title);
    }

    /**
     * When true, the bar stays gone even while downloads run; false lets refresh decide again.
     */
    public void forceHidden(boolean hiddenByCaller)
    {
        this.hiddenByCaller = hiddenByCaller;
        refresh();
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        downloadItems = DownloadStatsManager.INSTANCE.getLatestStats();
        refresh();

        // Registering after the first refresh draws the bar from the latest stats before any
        // update arrives; detaching removes the listener again.
        DownloadStatsManager.INSTANCE.addListener(this);
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        DownloadStatsManager.INSTANCE.removeListener(this);
    }

    @Override
    public void onDownloadStatsUpdate(@NotNull List<? extends DownloadItem> downloadItems)
    {
        this.downloadItems = downloadItems;
        refresh();
    }

    public void refresh()
    {
        // Gone when no stats have arrived yet or when the user is logged out.
        if (downloadItems == null || !UserManager.getInstance().isLoggedIn())
        {
            setVisibility(View.GONE);
            return;
        }

        // count and get downloaded vs total size of active downloads only
        long downloadedSize = 0;
        long totalSize = 0;
        int downloadingCount = 0;
        int queuedCount = 0;

        for (DownloadItem downloadItem : downloadItems)
        {
            // Items whose metadata is neither a match nor a show are left out of every count.
            if (!downloadItem.getMetadata().isMatch() && !downloadItem.getMetadata().isShow()) continue;

            // handling state DOWNLOADING and QUEUED
            if (downloadItem.getState() == DownloadItem.DownloadState.DOWNLOADING)
            {
                downloadingCount++;

                downloadedSize += downloadItem.getDownloadedSize();
                totalSize += downloadItem.getTotalSize();
            }
            else if (downloadItem.getState() == DownloadItem.DownloadState.QUEUED)
            {
                // Queued items add to the total size but nothing to the downloaded size, so they
                // pull the percentage down.
                queuedCount++;
                totalSize += downloadItem.getTotalSize();
            }
        }

        // Example: one item downloading 30 of 100 MB and one queued 100 MB item give "Downloading
        // 1 / 2" and progress 30/200 = 0.15. With only queued items, the bar is hidden.
        if (downloadingCount != 0 && !hiddenByCaller)
        {
            setVisibility(View.VISIBLE);
            setTitle(String.format("Downloading %d / %d", downloadingCount, downloadingCount + queuedCount));

            // A zero total would make the division meaningless, so the bar is shown empty instead.
            if (totalSize == 0)
            {
                setProgress(0F);
            }
            else
            {
                // update download progress bar
                setProgress(downloadedSize / (float)totalSize);
            }
        }
        else
        {
            setVisibility(View.GONE);
        }
    }
}
