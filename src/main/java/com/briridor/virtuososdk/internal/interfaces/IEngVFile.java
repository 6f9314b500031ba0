package com.briridor.virtuososdk.internal.interfaces;

import android.content.ContentResolver;
import android.content.Context;

import com.briridor.virtuososdk.client.IFile;

/**
 * A single-file asset as the engine handles it.
 */
public interface IEngVFile extends IEngVAsset, IFile {

    /** the path the file is written to */
    String internalFilePath();

    void setFilePath(String path);

    void regenerateFilePath(ContentResolver cr, String path, Context context);
}
