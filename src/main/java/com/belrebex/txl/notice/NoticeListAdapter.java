/*
 * Builds the notice list rows from a list of NewsItem objects, with a fixed header view always
 * occupying position 0. Each row's thumbnail is loaded asynchronously from the current host at
 * port 8089. ListImageCallback then uses this adapter's handler to set the bitmap on the thread
 * that constructed the adapter.
 */
package com.belrebex.txl.notice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrebex.txl.MainActivity;
import com.belrebex.txl.R;
import com.belrebex.txl.imageloader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;
	private View headerView;
	Context context;
	Handler handler;
	ImageLoader imageLoader;

	public NoticeListAdapter(Context context, List items, View headerView) {
		inflater = LayoutInflater.from(context);
		this.headerView = headerView;
		this.context = context;
		this.items = items;
		handler = new Handler();
		imageLoader = new ImageLoader(context);
	}
	
	@Override
	public int getCount() {
		// The extra slot is the header, so 5 items give 6 positions.
		return (items.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result;
		if (position == 0) {
			result = headerView;
		} else {
			// Each row is inflated fresh and convertView is not reused.
			result = inflater.inflate(R.layout.listview_notice, null);
			ImageView image = (ImageView) result.findViewById(R.id.notice_image);
	        TextView content = (TextView) result.findViewById(R.id.notice_content);
	        TextView time = (TextView) result.findViewById(R.id.notice_time);
	        TextView title = (TextView) result.findViewById(R.id.notice_title);
	        try {
	        	// Any failure while starting the image load is swallowed, so the row still shows
	        	// its text.
	        	imageLoader.displayImage("https://"+MainActivity.hostName+":8089"+((NewsItem)items.get(position-1)).getImageUrl(), image,false,true, new ListImageCallback(this));
	        } catch (Exception e) {
	        }
			//设置标题
			title.setText(((NewsItem) items.get(position-1)).getTitle());
			//设置内容
			if(((NewsItem) items.get(position-1)).getContent().length()>24){
				content.setText(((NewsItem) items.get(position-1)).getContent().substring(0, 22)+"...");
			}else{
				content.setText(((NewsItem) items.get(position-1)).getContent());
			}
			//设置时间
			time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(((NewsItem) items.get(position-1)).getSendTime()))));
		}
		return result;
	}
}
