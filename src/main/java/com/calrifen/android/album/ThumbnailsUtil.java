/*
 * Static in-memory map from an integer id to a thumbnail string, shared across the process.
 * putThumbnail stores or overwrites an entry, getThumbnail returns the stored string or, for an
 * unknown id, the original passed in, and clearCache empties the map.
 */
package com.calrifen.android.album;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class ThumbnailsUtil {
	@SuppressLint("UseSparseArrays") 
	private static HashMap<Integer, String> theThumbnailHashMap = new HashMap<Integer, String>();
	
	public static String getThumbnail(int id, String orignal) { 
        return theThumbnailHashMap != null && theThumbnailHashMap.containsKey(id) ? 
        		theThumbnailHashMap.get(id) : orignal;
    }
	
	public static void clearCache() {
		theThumbnailHashMap.clear();
	}
	
	public static void putThumbnail(Integer key,String str) {
		theThumbnailHashMap.put(key, str);
	}
}
