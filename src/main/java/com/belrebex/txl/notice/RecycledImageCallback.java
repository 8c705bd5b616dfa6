/*
 * For a gallery view that was recycled, posts a SetRecycledBitmapRunnable to the Notice's handler
 * once its image loads, so the bitmap is set on that handler's thread.
 */
package com.belrebex.txl.notice;

import android.widget.ImageView;

import com.belrebex.txl.imageloader.ImageLoadCallback;

class RecycledImageCallback implements ImageLoadCallback {
	final GalleryAdapter adapter;

RecycledImageCallback(GalleryAdapter galleryAdapter) {
	adapter = galleryAdapter;
}

@Override
public void onImageLoaded(ImageView imageView, String url) {
	adapter.notice.handler.post(new SetRecycledBitmapRunnable(this, url, imageView));
}
}
