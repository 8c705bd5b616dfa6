/*
 * Keeps decoded bitmaps by url and tracks their total byte size. Each put adds the new size and
 * subtracts any replaced entry, then evicts least recently used entries until the total fits the
 * limit.
 */
package com.belrebex.txl.imageloader;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
	
	/**
	 * The true flag selects access order, so get moves an entry to the end and trimToSize's
	 * iteration starts at the least recently used.
	 */
	private Map cache = Collections.synchronizedMap(new LinkedHashMap(10, 1.5f, true));
	private long cacheSize = 0;
	private long cacheLimit = 1000000;
	
	public MemoryCache() {
		// A tenth of the heap maximum, e.g. a 64 MB heap gives about 6.7 MB, replacing the field's
		// initial 1,000,000.
		long maxMemeory = Runtime.getRuntime().maxMemory();
		setCacheLimit(maxMemeory / 10);
	}
	
	private void trimToSize() {
		Log.i("MemoryCache", "cache size=" + cacheSize + " length=" + cache.size());
        if (cacheSize > cacheLimit) {
            Iterator iterator = cache.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                cacheSize = cacheSize - sizeOf((Bitmap) entry.getValue());
                iterator.remove();
                if (cacheSize <= cacheLimit)
                    break;
            }
            Log.i("MemoryCache", "Clean cache. New size " + cache.size());
        }
	}
	
	/**
	 * Bytes per row times rows: a 100x100 ARGB_8888 bitmap is 400 x 100 = 40,000 bytes; null
	 * entries count as 0.
	 */
	long sizeOf(Bitmap bitmap) {
		return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
	}
	
	public Bitmap get(String url) {
		try {
			// containsKey does not count as an access; only the following get moves the entry to
			// the most recent end.
			if (!cache.containsKey(url)) {
				return null;
			} else {
				return (Bitmap) cache.get(url);
			}
		} catch (NullPointerException e) {
			return null;
		}
	}
	
	public void setCacheLimit(long limit) {
		cacheLimit = limit;
	}
	
	public void put(String url, Bitmap bitmap) {
	    synchronized (cache) {
	        try {
	            // Subtracting the old size first keeps cacheSize equal to the sum over current
	            // entries when a url is stored again.
	            if (cache.containsKey(url)) {
	                cacheSize = cacheSize - sizeOf((Bitmap) cache.get(url));
	            }
	            cache.put(url, bitmap);
	            cacheSize = cacheSize + sizeOf(bitmap);
	            trimToSize();
	        } catch (Throwable throwable) {
	            throwable.printStackTrace();
	        }
	    }
	}
	
	
}
