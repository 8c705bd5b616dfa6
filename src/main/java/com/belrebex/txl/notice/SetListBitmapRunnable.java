/*
 * Runs on the list adapter's handler to put a loaded thumbnail into its row ImageView. The bitmap
 * is read by url from ImageLoader's static memory cache.
 */
package com.belrebex.txl.notice;

import android.widget.ImageView;

import com.belrebex.txl.imageloader.ImageLoader;

class SetListBitmapRunnable implements Runnable {
		private final String url;
        private final ImageView imageView;
        final ListImageCallback callback;

        SetListBitmapRunnable(ListImageCallback listImageCallback, String url, ImageView imageView) {
    	    callback = listImageCallback;
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void run() {
		// If the cache no longer holds the url, the view keeps whatever it already shows.
		if (ImageLoader.memoryCache.get(url) != null) 
            imageView.setImageBitmap(ImageLoader.memoryCache.get(url));
        }
}
