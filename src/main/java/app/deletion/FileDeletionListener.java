/*
 * Callbacks a deletion run uses to report each deleted asset and the end.
 */
package app.deletion;

import com.briridor.virtuososdk.manager.FileManager;

public interface FileDeletionListener
{
	void deleteComplete();
	void itemDeleted(int assetId,
					 FileManager.FileDeletionObject deletionObject);
}
