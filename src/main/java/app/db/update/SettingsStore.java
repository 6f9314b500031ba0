/*
 * Keeps one record of settings in memory, loaded from and saved through a content provider at the
 * URI that getUri builds from the key. Saved values live in values, while unsaved edits collect in
 * pendingValues. saveChanges either inserts the merged record when no _id is known yet, or updates
 * the row by _id with only the pending edits. load reads the first row, or seeds defaults and
 * saves them when the provider has none, then registers a ChangeObserver so any later change to
 * the URI reloads the record.
 */
package app.db.update;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.internal.interfaces.IPersistable;
import com.briridor.virtuososdk.internal.interfaces.IResettable;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

public abstract class SettingsStore implements IPersistable, IResettable
{
  /**
   * Registers itself in its constructor and, when notified for the URI or any descendant, reloads
   * the owning store.
   */
  public static class ChangeObserver extends ContentObserver
  {
    public Context context;
    public SettingsStore owner;
    
    public ChangeObserver(  Context ctx, SettingsStore store, ContentResolver resolver, Uri uri)
    {
      // No Handler is given, so onChange runs on the thread that delivers the notification.
      super(null);
      context = ctx;
      owner = store;
      resolver.registerContentObserver( uri, true, this );
    }         
    @Override
    public void onChange(boolean selfChange) {
      owner.load();
    }         
  }
  
  public ContentValues values = new ContentValues();
  /**
   * Edits not yet written; cleared only after a successful insert or update, so failed edits stay
   * queued for the next save.
   */
  public ContentValues pendingValues = new ContentValues();
  public final String key;
  public ChangeObserver observer = null;
  public boolean loaded = false;
  public final Context context;

  public SettingsStore(Context ctx, String key)
  {    
    this.key = key;
    // Falls back to the application context when none is given.
    this.context = ctx!=null?ctx:CommonUtil.getApplicationContext();
  }
  
  public abstract void setDefaults();

  public abstract String[] getProjection();
  
  public abstract void loadFromProvider();

  /**
   * Save pending values through the settings content provider
   *
   * 
   * @param ctx the Context under which to save
   * @return true if successful
   */
  public synchronized boolean saveChanges( Context ctx )
  {
    // With nothing pending, returns true without touching the provider.
    if ( pendingValues.size() > 0 )
    {
      ContentResolver cr = ctx.getContentResolver();
      Uri uri = getUri(key);
      // Merged into values before the write is attempted, so values holds the edits even if the
      // save fails.
      values.putAll(pendingValues);
      boolean success = false;
      ContentProviderClient cpc = null;
      try
      {
        cpc = cr.acquireContentProviderClient(uri);
        if ( cpc != null )
        {
          if (!values.containsKey("_id"))
          {
            Uri myUri = cpc.insert(uri, values);
            if ( myUri == null )
            {
              CnCLogger.Log.w(Settings.class.getName(), "Failed to insert settings, null id");
            }
            else
            {
              String id = myUri.getLastPathSegment();
              // The new row id is the last URI segment; a non-numeric segment throws, which the
              // catch logs and reports as false.
              values.put("_id", Integer.parseInt(id));
              success = true;
            }
          }
          else
          {
            String where = "_id=" + values.getAsInteger("_id");
            // Only the pending edits are sent; an update count of zero, such as when no row has
            // this _id, reports failure.
            int cnt = cpc.update(uri, pendingValues, where, null);
            if ( cnt > 0 )
            {
              success = true;
            }
          }
        }
        if ( success )
        {
          pendingValues.clear();
        }
      }catch( Exception x )
      {
        CnCLogger.Log.w(SettingsStore.class.getSimpleName(), "Failed to persist values: ", x);
      }finally
      {
        if (cpc != null)
        {
          cpc.release();
        }
      }
      return success;
    }
    return true;
  }

  public synchronized boolean isLoaded()
  {
    // Tries loadFromProvider on each call until it sets loaded; exceptions are logged and leave
    // the store unloaded.
    if ( !loaded )
    {
      try
      {
        loadFromProvider();
      }catch(Exception x )
      {
        CnCLogger.Log.w(SettingsStore.class.getName(), "isLoaded: Error loading content");
      }
    }
    return loaded && values != null;
  }
    
  public synchronized void load()
  {
    Cursor c = null;
    ContentResolver cr = context.getContentResolver();
    Uri uri = getUri(key);
    ContentProviderClient cpc = null;
    try
    {
      cpc = cr.acquireContentProviderClient(uri);
      if ( cpc == null )
      {
        return;
      }
      c = cpc.query( uri, getProjection(), null, null, null );
      // Only the first row is used.
      if ( c != null && c.getCount() > 0 )
      {
        c.moveToFirst();
        values.clear();
        DatabaseUtils.cursorRowToContentValues(c, values);
      }
      else
      {
        // An empty or missing result seeds the defaults and writes them.
        setDefaults();
        saveChanges(context);
      }
      // Because onChange calls load, each reload registers a fresh observer and unregisters the
      // one held before, so the store keeps one observer reference.
      ChangeObserver observer = new ChangeObserver(context,this,cr,uri);
      // replace any previously registered observer
      if (this.observer != null)
      {
        try
        {
          this.observer.context.getContentResolver().unregisterContentObserver(this.observer);
        } catch (Exception x) {}
        this.observer = null;
      }
      this.observer = observer;
      // Left false if any step throws, so isLoaded reports false.
      loaded = true;
    }catch (Exception x)
    {
      CnCLogger.Log.d(Settings.class.getName(), "load exception: ", x);
    }finally
    {
      if ( c != null )
      {
        c.close();
      }
      if (cpc != null)
      {
        cpc.release();
      }
    }
  }
  
  @Override
  public void finalize() throws Throwable
  {
    // Unregisters the observer when the store is finalized, ignoring any error.
    if (observer != null) {
      try {
        observer.context.getContentResolver().unregisterContentObserver(observer);
      } catch (Exception x) {}
      observer = null;
    }
    super.finalize();
  }
  
  /**
   * Restores the defaults and writes them through persist, returning this store.
   */
  @Override
  public synchronized IPersistable reset()
  {
    setDefaults();
    persist();
    return this;
  }
  
  public abstract Uri getUri( String key );
}
