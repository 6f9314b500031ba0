package tv.accedo.foxsports.hawk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;

import java.util.concurrent.ConcurrentHashMap;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.application.FoxApplication;
import tv.accedo.foxsports.hawk.databinding.LoadingDialogBinding;

/**
 * Context-based helpers all read FoxApplication.getContext(), so they need the application to be
 * running.
 */
@SuppressWarnings("all")
public class UIUtil {

  public static final int FONT_HELVETICA_DEFAULT = 0;
  public static final int FONT_HELVETICA_BOLD = 1;
  public static final int FONT_HELVETICA_LIGHT = 2;

  /**
   * Cached per index so each font asset is loaded only once.
   */
  public static ConcurrentHashMap<Integer, Typeface> typefaceCache = new ConcurrentHashMap<>();

  /**
   * Gets the height of the action bar.
   *
   * @return the height of the action bar.
   */
  public static int getActionbarHeight() {
    TypedValue typedValue = new TypedValue();
    int[] attribute = new int[]{
        android.R.attr.actionBarSize
    };
    TypedArray array = FoxApplication.getContext().obtainStyledAttributes(typedValue.data, attribute);
    // Returns -1 if the theme does not define actionBarSize.
    int result = array.getDimensionPixelSize(0, -1);
    // The TypedArray must be recycled after reading; it is not used again after this.
    array.recycle();
    return result;
  }

  /**
   * Get the color from the given color res.
   *
   * @param colorRes the color res id of the color.
   */
  @SuppressLint("DeprecatedMethod")
  public static int getColor(@ColorRes int colorRes) {
    try {
      return FoxApplication.getContext().getResources().getColor(colorRes);
    } catch (Exception e) {
      // Returns 0 for a missing resource.
      return 0;
    }
  }

  /**
   * Gets the dimension of the given dimen res.
   *
   * @param dimenRes the dimen res to fetch.
   */
  public static int getDimension(@DimenRes int dimenRes) {
    try {
      return FoxApplication.getContext().getResources().getDimensionPixelSize(dimenRes);
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Example: 3725 gives "01:02:05", and 125 with showHours false gives "02:05". Hours are not
   * wrapped, so 100 hours prints three digits.
   */
  public static String getDurationString(int seconds, boolean showHours) {
    int hours = seconds / 3600;
    int minutes = (seconds / 60) % 60;
    seconds = seconds % 60;


    if (hours > 0 || showHours) {
      return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    } else {
      return String.format("%02d:%02d", minutes, seconds);
    }
  }

  /**
   * Gets the navigation bar size from the difference between the physical and the usable screen size.
   * The boolean is true when the difference lies in the height.
   */
  public static Pair<Boolean, Integer> getNavigationBarHeight() {
    boolean isHeightBased;
    int navigationHeight;

    // Width is checked first, so a bar at the side in landscape is reported with false. Example: a
    // real height of 2340 and a usable height of 2214 gives (true, 126).
    if (getPhysicalScreenWidth() > getUsableScreenWidth()) {
      isHeightBased = false;
      navigationHeight = getPhysicalScreenWidth() - getUsableScreenWidth();
    } else if (getPhysicalScreenHeight() > getUsableScreenHeight()) {
      isHeightBased = true;
      navigationHeight = getPhysicalScreenHeight() - getUsableScreenHeight();
    } else {
      // Returns (false, 0) when the usable size equals the physical size.
      navigationHeight = 0;
      isHeightBased = false;
    }

    return new Pair<>(isHeightBased, navigationHeight);

  }

  public static int getPhysicalScreenHeight() {
    WindowManager wm = (WindowManager) FoxApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    Point point = new Point();

    // With using `getRealSize` you will get the physical dimensions of the screen
    display.getRealSize(point);

    return point.y;
  }

  public static Point getPhysicalScreenSize() {
    WindowManager wm = (WindowManager) FoxApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    Point point = new Point();

    // With using `getRealSize` you will get the physical dimensions of the screen
    display.getRealSize(point);

    return point;
  }

  public static int getPhysicalScreenWidth() {
    WindowManager wm = (WindowManager) FoxApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    Point point = new Point();

    // With using `getRealSize` you will get the physical dimensions of the screen
    display.getRealSize(point);

    return point.x;
  }

  /**
   * Gets the aspect ratio of the screen.
   *
   * @return the aspect ratio of the screen dimensions
   */
  public static float getScreenAspectRatio() {
    WindowManager wm = (WindowManager) FoxApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    Point point = new Point();

    // With using `getRealSize` you will get the physical dimensions of the screen
    display.getRealSize(point);

    // Dividing the longer side by the shorter keeps the ratio at or above 1 in either orientation;
    // 2340×1080 gives about 2.17.
    float maxRatio = Math.max(point.x, point.y);
    float minRatio = Math.min(point.x, point.y);
    return maxRatio / minRatio;
  }

  public static int getStatusBarHeight() {
    int result = 0;
    int resourceId = FoxApplication.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
    // getIdentifier returns 0 when the platform dimen is absent, leaving the result at 0.
    if (resourceId > 0) {
      result = FoxApplication.getContext().getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }

  /**
   * Get the string from the given string res.
   *
   * @param stringRes the string res id for the string.
   */
  public static String getString(@StringRes int stringRes) {
    try {
      return FoxApplication.getContext().getResources().getString(stringRes);
    } catch (Exception e) {
      // Returns an empty string instead of throwing for an unknown id.
      return "";
    }
  }

  public static Typeface getTypefaceByIndex(int index) {
    if (typefaceCache.get(index) == null) {
      String font = "Helvetica-Default.ttf";
      switch (index) {
        // An unknown index loads the default font but is cached under that same unknown index.
        default:
        case FONT_HELVETICA_DEFAULT:
          break;
        case FONT_HELVETICA_BOLD:
          font = "Helvetica-Bold.ttf";
          break;
        case FONT_HELVETICA_LIGHT:
          font = "Helvetica-Light.ttf";
          break;
      }

      typefaceCache.put(index, Typeface.createFromAsset(FoxApplication.getContext().getAssets(), font));
    }
    return typefaceCache.get(index);
  }

  public static int getUsableScreenHeight() {
    WindowManager wm = (WindowManager) FoxApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    Point point = new Point();

    display.getSize(point);

    return point.y;
  }

  public static int getUsableScreenWidth() {
    WindowManager wm = (WindowManager) FoxApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    Point point = new Point();

    display.getSize(point);

    return point.x;
  }

  public static AlertDialog newLoadingDialog(Context context, String message) {

    LoadingDialogBinding binding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.loading_dialog, null, false);

    View loader = binding.getRoot();

    AlertDialog dialog =
        new AlertDialog.Builder(context).setView(loader).create();
    // The message is set through the binding after the dialog is built; the caller still has to
    // show it.
    binding.setMessage(message);

    return dialog;
  }

  public static String toCamelCase(String str) {
    // Input that CommonUtil.isNull accepts is returned unchanged.
    if (CommonUtil.isNull(str)) {
      return str;
    }

    String[] words = str.split(" ");
    String newStr = "";
    for (String word : words) {
      if (word.isEmpty()) {
        continue;
      }
      // Each space-separated word gets an upper-case first letter and a lower-cased rest; "hello
      // WORLD" becomes "Hello World".
      newStr += (newStr.length() > 0 ? " " : "") + word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase();
    }

    return newStr;
  }

  /**
   * Show or hide keyboard for given EditText
   */
  public static void toggleKeyBoard(EditText editText, boolean toggle) {
    // A null EditText is ignored.
    if (editText == null) {
      return;
    }
    InputMethodManager imm = (InputMethodManager) FoxApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (!toggle) {
      imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    } else {
      // Showing requests focus on the field and then asks for the keyboard for it.
      editText.requestFocus();
      imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
  }
}
