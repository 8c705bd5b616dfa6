/*
 * Delivers a load-finished notification on the Looper thread that created this handler, calling
 * the callback with the view and url fixed at construction; the message content is ignored.
 */
package com.belrebex.txl.imageloader;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class CallbackHandler extends Handler {
	
	final ImageLoader loader;
    private final ImageLoadCallback callback;
    private final ImageView view;
    private final String url;

    CallbackHandler(ImageLoader loader, ImageLoadCallback callback, ImageView view, String url) {
    	super();
    	this.loader = loader;
        this.callback = callback;
        this.view = view;
        this.url = url;
    }

    @Override
    public void handleMessage(Message message) {
    	callback.onImageLoaded(view, url);
    }
    
}
