package com.garnovan.easytaxi.lib.android.downloader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Meta data of one download, kept by ResourceManager in its .meta file. The data go to
 * ResourceManager.getResourceFileNameByURL(url), appended so that a resume continues the file.
 */
public class Resource implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url;
	private long contentLength = -1;
	private transient FileOutputStream dataFile;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getContentLength() {
		return contentLength;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	public void writeData(byte[] buffer, int offset, int length) throws IOException {
		if (dataFile == null) {
			dataFile = new FileOutputStream(ResourceManager.getInstance().getResourceFileNameByURL(url), true);
		}
		dataFile.write(buffer, offset, length);
	}

	public void closeDataFile() throws IOException {
		if (dataFile != null) {
			dataFile.close();
			dataFile = null;
		}
	}
}
