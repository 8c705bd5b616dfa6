/*
 * Posted by RecycledImageCallback to set a recycled gallery view's bitmap from ImageLoader's
 * shared memory cache, looked up by url.
 */
package com.belrebex.txl.notice;

import android.widget.ImageView;

import com.belrebex.txl.imageloader.ImageLoader;

class SetRecycledBitmapRunnable implements Runnable {
		private final String url;
        private final ImageView imageView;
        final RecycledImageCallback callback;

        SetRecycledBitmapRunnable(RecycledImageCallback recycledImageCallback, String url, ImageView imageView) {
    	    callback = recycledImageCallback;
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void run() {
		// When the url is no longer cached, the recycled view keeps its previous image.
		if (ImageLoader.memoryCache.get(url) != null) 
            imageView.setImageBitmap(ImageLoader.memoryCache.get(url));
        }
}
