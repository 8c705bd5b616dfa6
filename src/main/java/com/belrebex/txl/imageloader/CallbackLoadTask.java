/*
 * Downloads one image over HTTP on a pool thread, stores the result, null included, in the shared
 * cache, then calls the callback directly on that same pool thread.
 */
package com.belrebex.txl.imageloader;

import android.graphics.Bitmap;

class CallbackLoadTask implements Runnable {

	final ImageLoader loader;
	PhotoToLoad photo;
	ImageLoadCallback callback;

	CallbackLoadTask(ImageLoader loader, PhotoToLoad photo,
			ImageLoadCallback callback) {
		this.loader = loader;
		this.photo = photo;
		this.callback = callback;
	}

	@Override
	public void run() {
		Bitmap bitmap = loader.loadBitmap(photo.url);
		ImageLoader.memoryCache.put(photo.url, bitmap);
		callback.onImageLoaded(photo.view, photo.url);
	}

}
