package com.cyleren.android.ads.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A folder of files kept under a size bound: after each write, the least recently written files
 * are deleted until the folder fits.
 */
public class DiskLruCache {

	private final File mDir;
	private final long mMaxBytes;

	private DiskLruCache(File dir, long maxBytes) {
		mDir = dir;
		mMaxBytes = maxBytes;
	}

	/**
	 * Returns null when the folder can't be made or written.
	 */
	public static DiskLruCache openCache(Context context, File dir, long maxBytes) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (dir.isDirectory() && dir.canWrite()) {
			return new DiskLruCache(dir, maxBytes);
		}
		return null;
	}

	public File putHTML(String name, String html) throws IOException {
		File file = new File(mDir, name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(html.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		trimToSize();
		return file;
	}

	private void trimToSize() {
		File[] files = mDir.listFiles();
		if (files == null) {
			return;
		}
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < files.length && size > mMaxBytes; i++) {
			size -= files[i].length();
			files[i].delete();
		}
	}
}
