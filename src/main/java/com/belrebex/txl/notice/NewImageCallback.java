/*
 * When the image loader finishes a gallery image for a freshly created view, posts a
 * SetNewBitmapRunnable to the Notice's handler so the bitmap is set on that handler's thread.
 */
package com.belrebex.txl.notice;

import android.widget.ImageView;

import com.belrebex.txl.imageloader.ImageLoadCallback;

class NewImageCallback implements ImageLoadCallback {
	final GalleryAdapter adapter;

     NewImageCallback(GalleryAdapter galleryAdapter) {
        adapter = galleryAdapter;
     }

     @Override
     public void onImageLoaded(ImageView imageView, String url) {
     adapter.notice.handler.post(new SetNewBitmapRunnable(this, url, imageView));
     }
}
