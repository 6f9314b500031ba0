/*
 * Extends FileInputStream to remember the path it was opened from, which attachedFile() returns;
 * the path is copied into a new String.
 */
package com.briridor.virtuososdk.proxy;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class VirtuosoFileInputStream extends FileInputStream {
	public String filePath = null;
	public VirtuosoFileInputStream(File file) throws FileNotFoundException {
		super(file);
		if (file != null) {
			filePath = new String(file.getPath());
		}
	}
	public String attachedFile() {
		return filePath;
	}
	/**
	 * A stream opened from a descriptor has no path, so attachedFile() returns null.
	 */
	public VirtuosoFileInputStream(FileDescriptor fd) {
		super(fd);
	}
	public VirtuosoFileInputStream(String filePath) throws FileNotFoundException {
		super(filePath);
		this.filePath = new String(filePath);
	}
}
