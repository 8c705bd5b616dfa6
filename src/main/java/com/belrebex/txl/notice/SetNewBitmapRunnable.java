/*
 * Posted by NewImageCallback to set a freshly created gallery view's bitmap. It reads the bitmap
 * by url from ImageLoader's shared memory cache.
 */
package com.belrebex.txl.notice;

import android.widget.ImageView;

import com.belrebex.txl.imageloader.ImageLoader;

class SetNewBitmapRunnable implements Runnable {
	private final String url;
    private final ImageView imageView;
    final NewImageCallback callback;

    SetNewBitmapRunnable(NewImageCallback newImageCallback, String url, ImageView imageView) {
    	callback = newImageCallback;
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public void run() {
	// A cache miss leaves the view unchanged, so its background placeholder remains.
	if (ImageLoader.memoryCache.get(url) != null) {
                imageView.setImageBitmap(ImageLoader.memoryCache.get(url));
	}
    }
}
