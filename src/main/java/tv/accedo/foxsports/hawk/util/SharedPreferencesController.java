/*
 * Wraps one private SharedPreferences file named by Constants.DEFAULT_PREFS behind a lazily
 * created shared instance. Getters return the caller's default when a read throws, and every save
 * writes synchronously with commit.
 */
package tv.accedo.foxsports.hawk.util;

import android.content.Context;
import android.content.SharedPreferences;

import tv.accedo.foxsports.hawk.application.FoxApplication;

@SuppressWarnings("all")
public class SharedPreferencesController {

  public static SharedPreferencesController instance;

  /**
   * Lazy creation without synchronisation; the first call needs FoxApplication.getContext() to be
   * ready because the constructor opens the file.
   */
  public static SharedPreferencesController getInstance() {
    if (instance == null) {
      instance = new SharedPreferencesController();
    }
    return instance;
  }

  /**
   * Only drops the shared reference; stored values stay on disk and the next getInstance reopens
   * the same file.
   */
  public static void onDestroy(){
    instance = null;
  }

  public SharedPreferences preferences;

  public SharedPreferencesController(){
    preferences = FoxApplication.getContext().getSharedPreferences(Constants.DEFAULT_PREFS, Context.MODE_PRIVATE);
  }

  public boolean contains(String key) {
    return preferences.contains(key);
  }

  public Boolean getBoolean(String key, Boolean defValue) {
    Boolean value = defValue;
    // A stored value of another type makes SharedPreferences throw ClassCastException, which falls
    // back to defValue; a null defValue throws NullPointerException on unboxing here, so null is
    // returned even when a value is stored.
    try {
      value = preferences.getBoolean(key, defValue);
    }catch (Exception e){
    }
    return value;
  }

  public int getInt(String key, int defValue) {
    int value = defValue;
    try {
      value = preferences.getInt(key, defValue);
    }catch (Exception e){
    }
    return value;
  }

  public long getLong(String key, long defValue) {
    long value = defValue;
    try {
      value = preferences.getLong(key, defValue);
    }catch (Exception e){
    }
    return value;
  }

  public String getString(String key, String defValue) {
    String value = defValue;
    try {
      value = preferences.getString(key, defValue);
    }catch (Exception e){
    }
    return value;
  }

  public void remove(String key){
    preferences.edit().remove(key).commit();
  }

  public void saveBoolean(String key, Boolean value) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(key, value);
    // commit blocks until the write finishes, and its success result is ignored.
    editor.commit();
  }

  public void saveInt(String key, int value){
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(key, value);
    editor.commit();
  }

  public void saveLong(String key, long value){
    preferences.edit().putLong(key, value).commit();
  }

  public void saveString(String key, String value){
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(key, value);
    editor.commit();
  }

}
