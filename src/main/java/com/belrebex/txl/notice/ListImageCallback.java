/*
 * Passes a loaded list image back by posting a SetListBitmapRunnable on the adapter's handler. The
 * bitmap is then set on the thread that created that handler.
 */
package com.belrebex.txl.notice;

import android.widget.ImageView;

import com.belrebex.txl.imageloader.ImageLoadCallback;

class ListImageCallback implements ImageLoadCallback {
		final NoticeListAdapter adapter;
		
		ListImageCallback(NoticeListAdapter noticeListAdapter) {
			adapter = noticeListAdapter;
		}
	
		@Override
		public void onImageLoaded(ImageView imageView, String url) {
			adapter.handler.post(new SetListBitmapRunnable(this, url, imageView));
		}
}
