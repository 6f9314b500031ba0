package com.briridor.virtuososdk.client;

/**
 * An asset downloaded as one file.
 */
public interface IFile extends IAsset {

    String getFilePath();
}
