/*
 * Pairs the url to load with its target view for a queued load task.
 */
package com.belrebex.txl.imageloader;

import android.widget.ImageView;

class PhotoToLoad {

	final ImageLoader loader;
	public String url;
	public ImageView view;

	public PhotoToLoad(ImageLoader loader, String url, ImageView view) {
		this.loader = loader;
		this.url = url;
		this.view = view;
	}

}
