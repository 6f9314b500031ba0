/*
 * Robolectric tests of the settings page, each run on a fresh StandInHost started in setUp and
 * stopped in tearDown, with the device set up so the storage figures are known. open() pushes a
 * new SettingsFragment through the app's fragment transaction helper and returns the one the host
 * shows. Calling it twice therefore gives a fresh fragment, which must rebuild its state from what
 * was stored. The tests cover the saved network, quality and storage choices, the storage figures
 * after a media broadcast, and the About texts and privacy link.
 */
package tv.accedo.foxsports.hawk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;

import tv.accedo.foxsports.hawk.StandInHost;
import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.splash.AppStart;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;
import tv.accedo.foxsports.hawk.view.StorageSettingsItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    StandInHost host;

    @Before
    public void setUp() throws Exception {
        host = new StandInHost().start();
        // the start's device: its ANDROID_ID and a 32 GB volume with 8 GB free
        AppStart.setUpDevice();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /** Opens the settings page of the config's main menu, as its menu item does. */
    SettingsFragment open() {
        FragTransacTask.newTask(0, host.activity).takeFragment(SettingsFragment.newInstance("page-settings"))
                .attachTo(android.R.id.content).replace(true).start();
        return host.shown(SettingsFragment.class);
    }

    @Test
    public void eachChoiceIsSavedAndShownOnReopening() {
        SettingsFragment settings = open();
        // Before any choice is made, Wi-Fi only and high quality are the selected defaults.
        assertTrue(settings.networkPreferenceBinding.wifiOnly.isSelected());
        assertTrue(settings.downloadQualityBinding.videoQualityHigh.isSelected());

        settings.networkPreferenceBinding.wifiAndCellular.performClick();
        settings.downloadQualityBinding.videoQualityLow.performClick();
        StorageSettingsItem storage = settings.storageSettingsBinding.storageSettings;
        SeekBar limit = storage.binding.allocatedStorageSeekbar;
        // The slider's maximum follows the 8 GB free from setUp, one step per gigabyte, as the
        // later check of progress 3 reading "3GB" shows.
        assertEquals(8, limit.getMax());
        limit.setProgress(3);
        // onStopTrackingTouch is called by hand, as when a finger lifts off the slider, so the
        // limit goes through the same save path as a drag.
        storage.onStopTrackingTouch(limit);

        // Reopening builds a new fragment instance, so every assertion below reads back stored
        // values rather than the clicked views.
        settings = open();
        assertFalse(settings.networkPreferenceBinding.wifiOnly.isSelected());
        assertTrue(settings.networkPreferenceBinding.wifiAndCellular.isSelected());
        assertTrue(settings.downloadQualityBinding.videoQualityLow.isSelected());
        assertFalse(settings.downloadQualityBinding.videoQualityMed.isSelected());
        assertFalse(settings.downloadQualityBinding.videoQualityHigh.isSelected());
        storage = settings.storageSettingsBinding.storageSettings;
        assertEquals(3, storage.binding.allocatedStorageSeekbar.getProgress());
        assertEquals("3GB", storage.binding.allocatedStorageValue.getText().toString());
    }

    @Test
    public void storageIsShownAgainWhenMediaChanges() {
        StorageSettingsItem storage = open().storageSettingsBinding.storageSettings;
        assertEquals("Available | 8GB", storage.binding.freeSpace.getText().toString());

        // ShadowStatFs uses 4096-byte blocks, so 8 << 20 blocks make 32 GB in total and 1 << 20
        // free and available blocks make 4 GB; used space is then 32 - 4 = 28 GB.
        ShadowStatFs.registerStats(host.activity.getExternalFilesDir(null), 8 << 20, 1 << 20, 1 << 20);
        host.activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/card")));
        // Runs the queued broadcast delivery so the storage item has read the new figures before
        // the labels are checked.
        StandInHost.idle();
        assertEquals("Used | 28GB", storage.binding.usedSpace.getText().toString());
        assertEquals("Available | 4GB", storage.binding.freeSpace.getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsLinks() {
        SettingsFragment settings = open();
        String texts = StandInHost.texts(settings.getView()).toString();
        for (String text : Arrays.asList("Download over", "Download quality", "Storage", "About", "Version", "V1.7.0#81", "Privacy")) {
            // The label doubles as the failure message, so a miss names the text that was not
            // found.
            assertTrue(text, texts.contains(text));
        }

        View privacy = null;
        ViewGroup items = settings.fragmentBinding.settingsItemContainer;
        // Scans only the direct children of the settings container for a link item whose text is
        // Privacy; if several match, the last one wins.
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item.getId() == R.id.httpLinkItem && ((TextView) item).getText().toString().equals("Privacy")) privacy = item;
        }
        privacy.performClick();
        // Robolectric records started activities instead of launching them, so the intent the
        // click produced is read back here.
        Intent opened = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The link is the service's privacy page, with the device id set up in setUp passed as the
        // viewer parameter.
        assertEquals(host.standIn.getBaseUrl() + "/web/page/privacy?viewer=" + AppStart.DEVICE_ID, opened.getDataString());
    }
}
