/*
 * Process-wide singleton that records a float status for each image key and forwards each new
 * value to the callback registered for that key. Values from 0 to 1 are download fractions, while
 * 100, 200 and -1 mark success, a completed load and failure.
 */
package com.garvobex.utils.bitmaputils;

import java.util.Hashtable;

public class ImageProgressing {
    public static final float DOWNLOADED = 200.f;
    public static final float DOWNLOAD_SUCCESS = 100.f;
    public static final float DOWNLOAD_FAILED = -1.f;
    private static ImageProgressing imageProgressing;
    public Hashtable<String, Float> progressMap = new Hashtable<String, Float>();
    public Hashtable<String, ProgressObject> callbacks = new Hashtable<String, ProgressObject>();

    private ImageProgressing() {
    }

    public static synchronized ImageProgressing getImageProgressing() {
        if (imageProgressing == null) {
            imageProgressing = new ImageProgressing();
        }
        return imageProgressing;
    }

    /**
     * The callback runs on the caller's thread while this object's lock is held.
     */
    public synchronized void put(String key, Float value) {
        progressMap.put(key, value);
        refreshProgress(key);
    }
    
    private void refreshProgress(String key){
    	if (callbacks != null) {
            ProgressObject progressObject = callbacks.get(key);
            if(progressObject!=null){
            	progressObject.callback.onProgressing(progressMap.get(key));
            }
        }
    }

    /**
     * A key with no recorded value makes the unboxing throw, so call put first.
     */
    public synchronized float getProgress(String key) {
        return progressMap.get(key);
    }

    public synchronized void addProgressObj(String key, ProgressObject value) {
        callbacks.put(key, value);
    }

    public synchronized void remove(String key) {
        progressMap.remove(key);
        callbacks.remove(key);
    }
}
