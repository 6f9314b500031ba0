package tv.accedo.foxsports.hawk.util;

import android.content.res.Configuration;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;

import tv.accedo.foxsports.hawk.application.FoxApplication;

@SuppressWarnings("all")
public class DeviceUtil {
  /**
   * Gets the amount of free external storage available in the device.
   *
   * @return the amount of free storage in GB's
   */
  public static float getAllFreeSpace(){
    // getExternalFilesDirs returns one entry per storage volume, and an entry is null when its
    // volume is unavailable, so nulls are skipped below.
    File[] files = FoxApplication.getContext().getExternalFilesDirs(null);
    float allFreeSpace = 0;
    // With no volumes the loop never runs and the result is 0.
    if(files != null && files.length > 0) {
      for (File file : files) {
        if (file != null) {
          float freeSpace = getFreeSpace(file.getAbsolutePath());
          if (freeSpace >= 0) {
            allFreeSpace += freeSpace;
          }
        }
      }
    }
    return allFreeSpace;
  }

  /**
   * Gets the total amount of external storage space available in the device.
   *
   * @return the total amount of storage in GB's
   */
  public static float getAllTotalSpace(){
    // Same volume walk as getAllFreeSpace, but summing total capacity instead of free space.
    File[] files = FoxApplication.getContext().getExternalFilesDirs(null);
    float allTotalSpace = 0;
    if(files != null && files.length > 0) {
      for (File file : files) {
        if (file != null) {
          float totalSpace = getTotalSpace(file.getAbsolutePath());
          if (totalSpace >= 0) {
            allTotalSpace += totalSpace;
          }
        }
      }
    }
    return allTotalSpace;
  }

  public static int getDeviceDensity() {
    DisplayMetrics metrics = FoxApplication.getContext().getResources().getDisplayMetrics();
    return metrics.densityDpi;
  }

  public static String getDeviceId() {
    return Settings.Secure.getString(FoxApplication.getContext().getContentResolver(),
        Settings.Secure.ANDROID_ID);
  }

  /**
   * Gets the amount of free external storage available in the device.
   *
   * @param dir a specific directory in the external storage
   * @return the amount of free storage in GB's
   */
  public static float getFreeSpace(String dir){
    // Returns -1 when StatFs cannot read the path, for example a missing directory.
    long freeBlocks, blockSize;
    try {
      StatFs stat = new StatFs(dir);
      freeBlocks = stat.getAvailableBlocksLong();
      blockSize = stat.getBlockSizeLong();
      // The float divisor makes the division floating point, so fractions of a GB survive. For
      // example, 1,000,000 blocks × 4096 bytes / 1,073,741,824 ≈ 3.81.
      return freeBlocks * blockSize / (1024 * 1024 * 1024f);
    } catch (Exception e){
      return -1;
    }
  }

  /**
   * Gets the total amount of external storage space available in the device.
   *
   * @param dir a specific directory in the external storage
   * @return the total amount of storage in GB's
   */
  public static float getTotalSpace(String dir){
    long totalBlocks, blockSize;
    try {
      StatFs stat = new StatFs(dir);
      // Counts every block, not just the available ones; -1 on failure.
      totalBlocks = stat.getBlockCountLong();
      blockSize = stat.getBlockSizeLong();
      return totalBlocks * blockSize / (1024 * 1024 * 1024f);
    } catch (Exception e){
      return -1;
    }
  }

  public static boolean isGooglePlayServicesAvailable() {
    // Returns false before the application context exists instead of passing null on.
    if(FoxApplication.getContext() == null) {
      return false;
    }
    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    int resultCode = apiAvailability.isGooglePlayServicesAvailable(FoxApplication.getContext());
    // Only SUCCESS counts, so any other result code, such as one asking for an update, yields
    // false.
    return (resultCode == ConnectionResult.SUCCESS);
  }

  public static boolean isOrientationLocked() {
    try {
      // A value of 1 means auto-rotate is on; any other value is treated as locked, and a missing
      // setting as unlocked.
      return Settings.System.getInt(FoxApplication.getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) != 1;
    } catch (Settings.SettingNotFoundException e) {
      return false;
    }
  }

  public static boolean isPhone() {
    // isPhone and isTablet split at 600dp, so exactly one is true; a width of exactly 600 counts
    // as a tablet.
    return (FoxApplication.getContext().getResources().getConfiguration().smallestScreenWidthDp) < 600;
  }

  public static boolean isPortrait() {
    return (FoxApplication.getContext().getResources().getConfiguration().orientation) == Configuration.ORIENTATION_PORTRAIT;
  }

  public static boolean isTablet() {
    return (FoxApplication.getContext().getResources().getConfiguration().smallestScreenWidthDp) >= 600;
  }
}
