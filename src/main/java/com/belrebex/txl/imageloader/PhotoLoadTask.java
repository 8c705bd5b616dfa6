/*
 * Decodes the file at the photo's url at full size, because maxArea is 0, and caches it. It then
 * sends an empty message to the handler captured at construction, which runs the callback on that
 * handler's thread.
 */
package com.belrebex.txl.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class PhotoLoadTask implements Runnable {

	final ImageLoader loader;
	PhotoToLoad photo;
	final Handler handler;

	PhotoLoadTask(ImageLoader loader, PhotoToLoad photo) {
		this.loader = loader;
		this.photo = photo;
		this.handler = loader.handler;
	}

	@Override
	public void run() {
		Bitmap bitmap = BitmapDecoder.decodeSampled(photo.url, 0);
		ImageLoader.memoryCache.put(photo.url, bitmap);
		Message message = new Message();
		handler.sendMessage(message);
	}

}
