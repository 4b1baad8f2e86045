/*
 * Debug logging wrappers around android.util.Log that all check the shared IS_DEBUG flag, plus a
 * helper that appends a line of text to a file.
 */
package com.garvobex.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Logs {
	/**
	 * Public and mutable; setting it false silences every log method here, but not saveLogs, which
	 * writes regardless of the flag.
	 */
	public static boolean IS_DEBUG = true;
	public static final String LOGTAG = "laughing";
	public static final String LOGTAG_XMPP = "_xmpp";

	public static void i(String msg) {
		if (IS_DEBUG) {
		    // Case-sensitive substring test: "xmpp connected" goes to tag _xmpp, "XMPP connected"
		    // to laughing; a null msg throws here, though only while IS_DEBUG is true.
		    if(msg.contains("xmpp")){
		       Log.i(LOGTAG_XMPP, msg);
            }else{
               Log.i(LOGTAG, msg);
            }
		}
	}

	public static void e(String msg) {
		if (IS_DEBUG) {
		    if(msg.contains("xmpp")){
               Log.e(LOGTAG_XMPP, msg);
            }else{
               Log.e(LOGTAG, msg);
            }
		}
	}

	public static void i(String tag, String msg) {
		if (IS_DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (IS_DEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void d(String text) {
		if (IS_DEBUG) {
			Log.d(LOGTAG, text);
		}
	}

	public static void d(String tag, String text) {
		if (IS_DEBUG) {
			Log.d(tag, text);
		}
	}

	public static void saveLogs(String text, String dirPath, String fileName) {
        OutputStream stream = null;
        try {
            // Null or empty arguments end the call silently before any directory is created.
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
                return;
            }
            text += "\n";
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // Plain string concatenation, so dirPath must end with a separator: "/logs/" plus
            // "a.txt" gives /logs/a.txt, while "/logs" gives /logsa.txt.
            File file = new File(dirPath + fileName);
            // true opens in append mode, so each call adds one newline-terminated line after the
            // existing content.
            stream = new FileOutputStream(file, true);
            stream.write(text.getBytes(HLPConstants.CHARSET_UTF8));
            stream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
	
	public static void saveApiLogs(String text1, String text2) {
    }
}
