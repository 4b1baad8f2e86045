/*
 * Copies files on disk and builds paths in the app's private files directory. copy streams bytes
 * in 8 KB chunks. When the copy fails it logs and returns false instead of throwing. FileUtils
 * creates its folder under getFilesDir on every call, so a returned path always has an existing
 * parent. One method maps any key to a file named by the key's MD5, and the other names a new
 * upload image by the current time in milliseconds.
 */
package com.garvobex.utils;

import android.content.Context;

import com.garvobex.framwork.SLApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDCardFileUtils {

	/** Copies the file at from to to, creating to's folder; false when the copy fails. */
	public static boolean copy(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File target = new File(to);
			// A bare file name has no parent, so no folder is created for it.
			if (target.getParentFile() != null)
				target.getParentFile().mkdirs();
			in = new FileInputStream(from);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			Logs.e("copy " + from + " -> " + to + " failed " + e);
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}

	/** Paths in the app's own storage. */
	public static class FileUtils {

		private static File dir(Context context, String name) {
			File dir = new File(context.getFilesDir(), name);
			dir.mkdirs();
			return dir;
		}

		/** The file that stands for key (a URL, say): one file per key under the http folder. */
		public static String getFilesByName(Context context, String key) {
			// The same key always maps to the same file; the key's bytes come from the platform
			// default charset.
			return new File(dir(context, SLApplication.http_file),
					Md5Util.makeMd5Sum(key.getBytes())).getAbsolutePath();
		}

		/** A new path for an image to upload. */
		public static String getUploadImg(Context context) {
			return new File(dir(context, SLApplication.photo),
					System.currentTimeMillis() + ".jpg").getAbsolutePath();
		}
	}
}
