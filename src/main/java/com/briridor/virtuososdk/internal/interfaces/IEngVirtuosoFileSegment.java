/*
 * Declares the engine's contract for one segment: its file path, sizes, download state, headers,
 * type and raw manifest fields. update writes changes through a Context.
 */
package com.briridor.virtuososdk.internal.interfaces;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.client.ISegment;

/**
 * A segment as the engine handles it: its file, sizes, state and the raw manifest data it
 * carries.
 */
public interface IEngVirtuosoFileSegment extends ISegment {

    int getDuration();

    void generateFilePath();

    String internalFilePath();

    void setFilePath(String path);

    void setRemotePath(String value);

    boolean saveOnCompleteMessage(Context c);

    double FractionCompleteOfParent();

    double percentWeighting();

    double getExpectedSize();

    void setExpectedSize(double size);

    void setContentLength(double size);

    void setCurrentSize(double size);

    void setDownloadStatus(int status);

    void setPending(boolean value);

    /**
     * update takes a Context and a flag for including headers and returns a boolean. updatevalues
     * builds ContentValues, with a flag for whether all values are included.
     */
    boolean update(Context c, boolean includeHeaders);

    ContentValues updatevalues(boolean allValues);

    String encryptData();

    String encryptMethod();

    Bundle getCustomHeaders();

    void setCustomHeaders(Bundle b);

    int getLastStatusCode();

    void setStatusCode(int v);

    boolean isRawDataSegment();

    String getRawTag();

    String getRawData();

    String getRawAttribs();

    int getRawId();

    int getRawParent();

    /**
     * The type is an int and the subtype a String, the same pair of types that the int overload of
     * getSegmentsForTypes takes.
     */
    int getType();

    void setType(int newType);

    String getMimeType();

    void setMimeType(String type);

    String getSubtype();

    void setSubtype(String s);

    String getTemplatedSubtypeSub();

    String getTemplatedSubtypeSubTag();

    /**
     * The completion mark can be read, set to either value with setMarkedComplete, or set by
     * markComplete with no argument.
     */
    boolean isMarkedComplete();

    void setMarkedComplete(boolean markComplete);

    void markComplete();
}
