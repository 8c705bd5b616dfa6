/*
 * Supplies the image views for the notice screen's gallery, one per entry in the Notice's
 * topNewsList. Each view loads its picture through an ImageLoader, using the item's image path
 * appended to https, the current host and port 8089. When the loader reports the image, a callback
 * posts a runnable to the Notice's handler, and that runnable sets the cached bitmap. Fresh views
 * and recycled views use different callback classes.
 */
package com.belrebex.txl.notice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belrebex.txl.MainActivity;
import com.belrebex.txl.R;
import com.belrebex.txl.imageloader.ImageLoader;

class GalleryAdapter extends BaseAdapter {
	final Notice notice;

	 private Context context;
	 ImageLoader imageLoader;
	 @SuppressWarnings({ "deprecation", "deprecation" })
	public GalleryAdapter(Notice notice, Context context) {
		this.notice = notice;
		 this.context = context;
		 imageLoader = new ImageLoader(context);
	 }
	 
	 private int selected = 0;
	 
	 @SuppressWarnings("deprecation")
	@Override
	 public int getCount() {
	        // Reads topNewsList on each call instead of keeping a copy, so the adapter follows
	        // whichever list the Notice currently holds.
	        return notice.topNewsList.size();
	 }
	 
	 @Override
	 public Object getItem(int position) {
	        // Returns the position itself, not the NewsItem, so callers look items up in
	        // topNewsList by position.
	        return position;
	 }
	 
	 @Override
	 public long getItemId(int position) {
	        return position;
	 }
	 
	 @SuppressWarnings({ "deprecation", "deprecation", "deprecation" })
	@Override
	 public View getView(int position, View convertView, ViewGroup parent) {
	        View view = convertView;
	        // A new ImageView gets the placeholder background and NewImageCallback. A recycled one
	        // keeps its view and is tagged with its position.
	        if(view == null) {
	            view = new ImageView(context);
	            view.setBackgroundResource(R.drawable.news_datupian_bg);
	            imageLoader.displayImage("https://"+MainActivity.hostName+":8089"+notice.topNewsList.get(position).getImageUrl(), (ImageView)view, false, true, new NewImageCallback(this));
	            ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
	            view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
	        }
	        else {
	            imageLoader.displayImage("https://"+MainActivity.hostName+":8089"+notice.topNewsList.get(position).getImageUrl(), (ImageView)convertView, false, true, new RecycledImageCallback(this));
	            ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
	            view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
	            view.setTag(position);
	        }
	        return view;
	    }
}
