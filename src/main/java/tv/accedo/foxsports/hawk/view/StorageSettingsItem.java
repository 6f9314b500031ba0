/*
 * Shows device storage use and lets the user pick a download storage cap in whole gigabytes on a
 * seek bar. refreshStorageStatus reads total and free space, draws the used-space bar, sets the
 * bar's range from app usage plus free space, then restores the saved cap. Dragging updates the
 * shown value and warning, and releasing saves the cap through D2GModel in megabytes.
 */
package tv.accedo.foxsports.hawk.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import tv.accedo.foxsports.hawk.Injector;
import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.StorageSettingsItemBinding;
import tv.accedo.foxsports.hawk.offline.D2GModel;
import tv.accedo.foxsports.hawk.util.DeviceUtil;

public class StorageSettingsItem extends ConstraintLayout implements SeekBar.OnSeekBarChangeListener {

    public StorageSettingsItemBinding binding;

    public D2GModel model = Injector.INSTANCE.provideD2GModel();

    /**
     * Holds the free space from the last refreshStorageStatus call. It stays 0 until then, which
     * caps the displayed allocation at the app's used storage.
     */
    public float freeStorage;

    public StorageSettingsItem(Context context) {
        super(context);
        initView();
    }

    public StorageSettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StorageSettingsItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private float getUsedStorageGB() {
        return (float)model.getUsedStorageMB() / 1024f;
    }

    /**
     * Whole values print without decimals: 3.0 gives 3GB, while 2.5 gives 2.50GB.
     */
    public final String formatGB(float gb) {
        return gb % 1f == 0f ? String.format("%dGB", (int)gb) : String.format("%.2fGB", gb);
    }

    public final void initView() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.storage_settings_item, this, true);
        binding.allocatedStorageSeekbar.setOnSeekBarChangeListener(this);

        binding.appStorageUsageValue.setText(formatGB(getUsedStorageGB()));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The shown value is clamped to used plus free storage. The warning appears whenever the
        // choice does not exceed what the app already uses, so with 2 GB used, progress 2 shows
        // it.
        binding.allocatedStorageValue.setText(formatGB(Math.min(progress, getUsedStorageGB() + freeStorage)));
        binding.warningMessage.setVisibility(progress <= getUsedStorageGB() ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress counts gigabytes, so the value is saved in MB by multiplying by 1024: 5 becomes
        // 5120.
        model.saveMaxStorageAllowedMB(seekBar.getProgress() * 1024);
    }

    public void refreshStorageStatus() {
        final float totalSpace = DeviceUtil.getAllTotalSpace();
        freeStorage = DeviceUtil.getAllFreeSpace();

        binding.usedSpace.setText("Used | " + formatGB(totalSpace - freeStorage));
        binding.freeSpace.setText("Available | " + formatGB(freeStorage));

        LayerDrawable drawable = (LayerDrawable) binding.availableSpaceIndicator.getBackground();
        ClipDrawable clipDrawable = (ClipDrawable) drawable.findDrawableByLayerId(R.id.used_space_bar);
        // ClipDrawable levels run from 0 to 10000, so the used fraction is scaled to that range:
        // 48 used of 64 gives 7500.
        clipDrawable.setLevel((int) ((totalSpace - freeStorage) * 10000f / totalSpace));

        final float totalStorageAvailable = getUsedStorageGB() + freeStorage;

        // A fractional total is rounded up, so 12.5 gives a maximum of 13 and the whole available
        // amount can be picked.
        if (totalStorageAvailable % 1f == 0f) {
            binding.allocatedStorageSeekbar.setMax((int) totalStorageAvailable);
        } else {
            binding.allocatedStorageSeekbar.setMax((int) totalStorageAvailable + 1);
        }

        // Integer division drops any partial gigabyte of the saved cap, so 5632 MB shows as 5.
        binding.allocatedStorageSeekbar.setProgress((int)(model.getMaxStorageAllowedMB() / 1024L));
    }
}
