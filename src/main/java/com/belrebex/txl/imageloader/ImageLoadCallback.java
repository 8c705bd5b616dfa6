/*
 * Receives the view and url once a queued image load finishes.
 */
package com.belrebex.txl.imageloader;

import android.widget.ImageView;

public interface ImageLoadCallback {

	public void onImageLoaded(ImageView imageView, String url);
	
}
