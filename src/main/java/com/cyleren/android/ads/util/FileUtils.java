/*
 * Provides file helpers for an Android app: picking a cache directory, reading and writing text in
 * app-private internal storage, storing an HTML string in a DiskLruCache, and reading or writing
 * one shared text file in a fixed folder on external storage. The external-storage pair checks the
 * mount state first. storeFile builds the folder with createDirectory and writes the file that
 * getResourceStream later opens for readFromFile. Most failures are caught and come back as an
 * empty string, false or null rather than an exception.
 */
package com.cyleren.android.ads.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {
	private static final String BASE_DIR = "Cyleren";
	private static final String FILE_NAME = "/CylerenUniversal.txt";

	public static File getDiskCacheDir(Context context, String uniqueName) {
		File diskCacheFile = null;
		// The external files directory is used only when storage is mounted writable and that
		// directory is non-null; otherwise the internal cache directory is used, so uniqueName
		// "cache" yields either <externalFiles>/cache or <cacheDir>/cache.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& (getExternalFilesDir(context) != null)) {
			// Make sure the external cache is available and is mounted
			final String cachePath = getExternalFilesDir(context).getAbsolutePath();
			diskCacheFile = new File(cachePath + File.separator + uniqueName);
		} else {
			final String cachePath = context.getCacheDir().getPath();
			diskCacheFile = new File(cachePath + File.separator + uniqueName);
		}
		return diskCacheFile;
	}

	private static File getExternalFilesDir(Context context) {
		return context.getExternalFilesDir(null);
	}

	// ///////////////////////////////////////////////////////////////////////////////

	public static String readFileFromInternalStorage(Context context,
			String fileName) {
		BufferedReader reader = null;
		StringBuffer buffer = new StringBuffer();
		String line;
		String result = null;
		String newline = System.getProperty("line.separator");
		try {
			reader = new BufferedReader(new InputStreamReader(
					context.openFileInput(fileName)));
			// Each line gets the platform line separator appended, so the result ends with a
			// separator even if the file did not; a missing file or any read error yields ""
			// rather than null.
			while ((line = reader.readLine()) != null) {
				buffer.append(line + newline);
			}
			result = buffer.toString();
		} catch (Exception e) {
			result = "";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static void writeFileToInternalStorage(Context context,
			String fileName, String fileContents) {
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new OutputStreamWriter(
					context.openFileOutput(fileName, Context.MODE_PRIVATE)));
			// MODE_PRIVATE replaces any earlier contents; an exception while opening or writing is
			// dropped without logging, and the method returns nothing that reports it.
			bw.write(fileContents);
		} catch (Exception e) {
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static DiskLruCache saveFileInCache(String htmlResponseString,
			String cacheFileName, Context context) {
		DiskLruCache cache = null;
		try {
			// The size limit 5242880 is 5 * 1024 * 1024 bytes, or 5 MB; any exception while
			// opening or storing makes the method return null instead of the cache.
			cache = DiskLruCache.openCache(context, FileUtils.getDiskCacheDir(
					context, "cache"), 5242880L);

			if (cache != null) {
				 cache.putHTML(cacheFileName, htmlResponseString);
			}// Try and put the file into cache

		}catch(Exception e)
		{
			cache = null;
		}
		return cache;
	}

	public static final int NO_SD_CARD = 0;

	public static final int SD_CARD_READ_ONLY = 1;

	public static final int SD_CARD_READ_WRITE = 2;

	/**
	 * Any state other than mounted or mounted read-only, such as removed, counts as no card.
	 */
	private static int getSDcardInfo() {
		String ext_storage_state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(ext_storage_state)) {
			return SD_CARD_READ_WRITE;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY
				.equals(ext_storage_state)) {
			return SD_CARD_READ_ONLY;
		} else {
			return NO_SD_CARD;
		}

	}

	public static String readFromFile(Context context) {

		String ret = "";
		int sdcard = getSDcardInfo();
		// Reading happens only when storage is mounted writable; a read-only state also returns an
		// empty string.
		if (sdcard == NO_SD_CARD || sdcard == SD_CARD_READ_ONLY) {
			return "";
		}

		InputStream inputStream = null;
		try {
			inputStream = getResourceStream(context);

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ((receiveString = bufferedReader.readLine()) != null) {
					// Lines are joined without separators, so a file holding "a" and "b" on two
					// lines reads back as "ab", unlike readFileFromInternalStorage.
					stringBuilder.append(receiveString);
				}

				ret = stringBuilder.toString();
			}
		} catch (FileNotFoundException e) {
			ret = "";
			Log.e("login activity", "File not found: " + e.toString());
		} catch (IOException e) {

			// ret keeps its initial empty value when reading fails.
			Log.e("login activity", "Can not read file: " + e.toString());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	public static boolean storeFile(Context context, String content) {
		FileOutputStream fileOut = null;
		boolean result = false;
		int sdcard = getSDcardInfo();
		// Without writable storage nothing is written and false is returned.
		if (sdcard == SD_CARD_READ_WRITE) {
			try {
				File dir = createDirectory();
				// getPath drops the trailing slash and FILE_NAME supplies the leading one, giving
				// Cyleren/CylerenUniversal.txt, the same file getResourceStream opens.
				File file = new File(dir.getPath() + FILE_NAME);
				if (!file.exists()) {
					file.createNewFile();
				}
				fileOut = new FileOutputStream(file);
				// The bytes use the platform default charset, and the stream is opened without
				// append, so existing contents are overwritten.
				fileOut.write(content.getBytes());
				// The finally block closes the stream again; closing an already closed
				// FileOutputStream has no effect.
				fileOut.close();

				result = true;

			} catch (FileNotFoundException e) {
				result = false;
				e.printStackTrace();

			} catch (IOException e) {
				result = false;
				e.printStackTrace();

			} finally {
				try {
					if (fileOut != null) {
						fileOut.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Builds <external storage root>/Cyleren/ and creates any missing parent directories; the
	 * result of mkdirs is not checked.
	 */
	private static File createDirectory() {
		File dir = null;
		File sdDir = Environment.getExternalStorageDirectory();
		if (sdDir != null) {
			dir = new File(sdDir.getPath() + "/" + BASE_DIR + "/");

			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		return dir;

	}

	private static InputStream getResourceStream(Context context) {

		// Uses the same path that storeFile writes; if the file is missing, null is returned after
		// printing the stack trace, and readFromFile then returns an empty string.
		String rootDir = Environment.getExternalStorageDirectory().getPath();

		rootDir = rootDir + "/" + BASE_DIR + "/";

		InputStream inputStream = null;
		File dir = new File(rootDir);

		if (dir != null) {
			try {

				File file = new File(rootDir + FILE_NAME);

				inputStream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				inputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
				inputStream = null;
			}
		}
		return inputStream;
	}
}
