/*
 * Shows images in an ImageView from a static cache shared by every loader, or queues a background
 * load on a five-thread pool. With shouldCallback the url is downloaded and the callback fires on
 * the pool thread. Otherwise the url is decoded as a local file and the callback fires through a
 * CallbackHandler on the thread that called displayImage.
 */
package com.belrebex.txl.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("unchecked")
public class ImageLoader {
	  
    //不阻塞调用者的情况下载入图片
	Handler handler;
    /**
     * A failed load stores null, which get reports as a miss, so the next displayImage call for
     * that url queues it again.
     */
    public static MemoryCache memoryCache = new MemoryCache();
	//用来保存image和url的关系，可能同一个url对应不同的image
    private Map imageViews = Collections.synchronizedMap(new WeakHashMap());
	//维持线程池
    private ExecutorService executor; 

    private Context context;
    public ImageLoader(Context context){
        this.context=context;
        //默认重用5条线程
        executor=Executors.newFixedThreadPool(5);
    }
    
    /**
     * 将url下载到本地，并返回相应的bitmap图片
     */
    final Bitmap loadBitmap(String imageUrl) {
    	// Exceptions from downloading are swallowed, so callers get null on any failure.
    	try {
    		Bitmap bitmap = BitmapDecoder.downloadBitmap(imageUrl);
    		if (bitmap != null) {
            	return bitmap;
    		}
        } catch (Exception exception) {}
        return null;
    }
    
    private void queuePhoto(String url, ImageView imageView) {
        PhotoToLoad photoToLoad = new PhotoToLoad(this, url, imageView);
        executor.submit(new PhotoLoadTask(this, photoToLoad));
    }
    
    private void queuePhotoWithCallback(String url, ImageView imageView, ImageLoadCallback callback) {
        PhotoToLoad photoToLoad = new PhotoToLoad(this, url, imageView);
        executor.submit(new CallbackLoadTask(this, photoToLoad, callback));
    }
    
    public void displayImage(String url, ImageView imageView, boolean cacheOnly, boolean shouldCallback, ImageLoadCallback callback) {
    	imageViews.put(imageView, url);
    	Bitmap bitmap = memoryCache.get(url);
        // A hit sets the bitmap at once and queues nothing, so no callback runs in that case.
        if(bitmap != null)
            imageView.setImageBitmap(bitmap);
        else if (!cacheOnly) {
        	// Each PhotoLoadTask keeps the handler set here for its own view when it is queued.
        	handler = new CallbackHandler(this, callback, imageView, url);
        	if (shouldCallback) {
        		queuePhotoWithCallback(url, imageView, callback);
        	} else {
        		Bitmap foundBitmap = memoryCache.get(url);
        		if (foundBitmap != null) {
        			imageView.setImageBitmap(foundBitmap);
        		} else {
        			queuePhoto(url, imageView);
        		}
        	}
        }
    }
    
}
