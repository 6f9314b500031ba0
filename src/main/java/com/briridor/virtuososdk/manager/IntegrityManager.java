package com.briridor.virtuososdk.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.briridor.virtuososdk.database.impl.provider.File;
import com.briridor.virtuososdk.database.impl.provider.FileSegment;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.database.impl.provider.RootManifest;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * This manager keeps the file system and the database in step. Files in the base destination
 * path that have no database entry are removed from disk, and database entries for downloaded
 * items whose files no longer exist are removed from the database.
 * 
 * 
 *
 */
public class IntegrityManager extends Thread {

	/*** the timestamp of when the last scan was run */
	public static long lastScanTime = 0L;
	/*** time period between scans (30 minutes) */
	private static final long SCAN_TIME_PERIOD = 30 * 60 * 1000;
	public static final String[] fileProjection = new String[] { "_id", "filePath", "uuid"};
	
	/*** application context */
	public Context context;
	/*** content provider authority */
	public String authority;
	
	/***
	 * Constructor for integrity manager takes context
	 * @param context application context
	 */
	public IntegrityManager(Context context, String _authority)
	{
		CnCLogger.Log.i("IntegrityManager: constructing");
		this.context = context.getApplicationContext();
		
		authority = _authority;
	}
	

	/***
	 * attempt to delete the segments, root manifest records and file record from the db.
	 * If it fails to delete it returns false.
	 * @param id
	 * @param uuid
	 * @return true if deleted from db
	 */
	public final boolean deleteFromDb2(final int id, final String uuid) 
	{
		// Any exception yields false. Rows deleted before the exception stay deleted.
		try
		{
			ContentResolver r = context.getContentResolver();				
			
			
			// delete matching fragments
			CnCLogger.Log.d("attempting to delete segments for " + uuid);
	
			String[] selectionArgs = { uuid };
			int fragments = r.delete(FileSegment.SegmentColumns.CONTENT_URI(authority), "parentUuid=?", selectionArgs);
			CnCLogger.Log.d("deleted " + fragments + " segments from the db.");
			
			CnCLogger.Log.d("attempting to delete from root manifest " + uuid);
			int deletedCount = r.delete(RootManifest.RootManifestColumns.CONTENT_URI(authority), "uuid=?", selectionArgs);
			CnCLogger.Log.d("deleted " + deletedCount + " records from root");
			
			CnCLogger.Log.d("attempting to delete " + uuid);
			deletedCount = r.delete(File.FileColumns.CONTENT_URI(authority), "_id=" + id, null);
			CnCLogger.Log.d("deleted " + deletedCount + " from db.");

			
			// deletedCount was overwritten by the file delete, so root manifest rows alone never
			// make this true. Only segment or file rows count.
			if(fragments + deletedCount > 0) return true;
		}
		catch(Exception e)
		{
			CnCLogger.Log.e("deleteFromDb(): delete issue ", e);			
		}
		
		return false;

	}
	
	/***
	 * (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	public void run()
	{
		long now = System.currentTimeMillis(); 
		// lastScanTime is static, so the 30 minute throttle applies across every IntegrityManager
		// in the process. Zero means no scan has run yet. Example: after a scan at t=0, a run at
		// 20 minutes returns at once and a run at 30 minutes proceeds.
		if(now - lastScanTime < SCAN_TIME_PERIOD && lastScanTime != 0L) return;
		// The time is stamped before any work, so a scan that stops early still counts toward the
		// period.
		lastScanTime = now;
		
		CnCLogger.Log.i("Integrity scan: Start");
		
		//get the base destination path
		RegistryInstance registry = new RegistryInstance(context.getContentResolver(), authority);
		
		String base = registry.GetRegistryBaseDestinationPath(context);
		CnCLogger.Log.d("Retrieved Base Destination Path : " + base);
		
		int deleted = 0;
		try
		{
			//remove orphaned fragments
			ContentResolver r = context.getContentResolver();
			// Orphaned fragments are cleared even when no base path is set. A failure here is
			// logged and the scan goes on.
			deleted = r.delete(FileSegment.SegmentColumns.ORPHANED_FRAGMENT_URI(authority), null, null);
			if(deleted != 0)
			{
				CnCLogger.Log.w("Deleted orphaned fragments from database: " + deleted);
			}
		}
		catch(Exception e)
		{
			CnCLogger.Log.e("Exception caught while doing orphaned segment checks ", e);
		}
		
		// A null or empty base path skips both the disk sweep and the database check.
		if(!TextUtils.isEmpty(base))
		{
			//get all children of content
			java.io.File root = new java.io.File(base);
			java.io.File[] directories = root.listFiles();
			
			if(directories != null)
			{
				ContentResolver r = context.getContentResolver();
				for(java.io.File f : directories)
				{
					String fullPath = f.getAbsolutePath();
					if(f.isDirectory())
					{
						// filePath is matched exactly, so a directory is found only if its stored
						// path ends in "/".
						fullPath = fullPath + "/";
					}
					//query to see if this file pair exists in our db
					Cursor c = null;
					try
					{
						c = r.query(File.FileColumns.CONTENT_URI(authority), fileProjection, "filePath=?", new String[] {fullPath}, null);
						// A null cursor is treated like no match, so the entry is deleted from
						// disk.
						if(c == null || c.getCount() == 0)
						{
							//no entry for this file in the db. delete it from disk
							CnCLogger.Log.i("deleting orphaned content: " + f.toString());
							boolean isDeleted = false;
							if(f.isFile())
							{
								isDeleted = f.delete();
							}
							else if(f.isDirectory())
							{
								// A directory must be empty before delete() succeeds, so its
								// direct children go first. A child that is itself a non-empty
								// directory stays, and the parent delete then returns false.
								java.io.File[] contents = f.listFiles();
								if(contents != null && contents.length > 0)
								{
									for(java.io.File j : contents)
										j.delete();
								}
								isDeleted = f.delete();
							}
							if(!isDeleted)
							{
								CnCLogger.Log.w("delete failed: " + fullPath);
							}
						}
					}
					finally
					{
						if(c != null) c.close();
					}

				}
				
				// now for each downloaded item verify it still exists on disk
				Cursor c = null;
				try
				{
				
					// Only rows matching these pending, errorType and contentState values are
					// checked against the disk.
					c = r.query(File.FileColumns.CONTENT_URI(authority), fileProjection, "pending=0 AND errorType != 11 AND contentState=0"
							, null, null);
				
					if(c != null && c.getCount() > 0)
					{
						c.moveToFirst();
						do
						{
							int id = c.getInt(c.getColumnIndex("_id"));
							String uuid = c.getString(c.getColumnIndex("uuid"));
							String filePath = c.getString(c.getColumnIndex("filePath"));
							
							CnCLogger.Log.i("Checking to see if downloaded item at " + filePath + " still exists on disk.");
							
							java.io.File toDelete = new java.io.File(filePath);
							if(!toDelete.exists())
							{
								CnCLogger.Log.i("Downloaded content was deleted, but database item still exists.  Deleting database item."); 
								boolean wasDeleted = deleteFromDb2(id, uuid);
								if(!wasDeleted)
								{
									CnCLogger.Log.w("delete from db failed for uuid: " + uuid);
								}
								else
								{
									//use the notification directly on this thread
									Uri deleteNotificationURI = Uri.parse("content://" + authority + "/assets/downloaded"); 
									// One change notification is sent per database item removed.
									context.getContentResolver().notifyChange(deleteNotificationURI, null);
								}
							}
						}while(c.moveToNext());
					}
				}
				finally
				{
					if(c != null) c.close();
				}

			}
		}

		CnCLogger.Log.i("Integrity scan: Stop");

			
		
	}
}
