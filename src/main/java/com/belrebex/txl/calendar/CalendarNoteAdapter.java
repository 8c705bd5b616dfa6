/*
 * Binds each JSON object in the notes array to a list_calendar_note row, showing content,
 * formatted finish time, publisher, reminder icon, priority icon, unread or expired marker, and a
 * morning, afternoon or night icon. Only one row at a time can show the expanded priority panel,
 * and selectedPosition picks it. The click listeners installed here set that index and call
 * notifyDataSetChanged, which rebuilds the rows through getView. The Handler passed in is shared
 * with those listeners for their requests and messages.
 */
package com.belrebex.txl.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.R;
import com.belrebex.txl.utils.ContactUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程管理ListView的适配器
 * 
 * 
 */
public class CalendarNoteAdapter extends BaseAdapter {
	private Context context;
	private Activity activity;
	private LayoutInflater inflater;
	private JSONArray notes;
	Handler handler;
	/**
	 * Position of the row whose priority panel is expanded; -1 matches no row.
	 */
	int selectedPosition = -1;
	

	public CalendarNoteAdapter(Activity activity, JSONArray notes, Handler handler) {
		this.notes = notes;
		this.inflater = LayoutInflater.from(activity);
		context = activity;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return this.notes.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
		
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as given, so every visibility, icon, listener and color below
		// is set on each call.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.list_calendar_note,
					null);
		}	
		
		TextView contentText = (TextView) convertView
				.findViewById(R.id.text_content);		//日志内容
		// The layout's original text colors are stored once per row view under the text_content
		// key. A recycled row that was grayed out can then get them back below.
		if (contentText.getTag(R.id.text_content) == null) {
			contentText.setTag(R.id.text_content, contentText.getTextColors());
		}
		final TextView timeText = (TextView) convertView
				.findViewById(R.id.note_time);			//日志时间
		
		TextView hostName = (TextView) convertView.findViewById(R.id.hostName);
		
		ImageView newState = (ImageView) convertView.findViewById(R.id.note_state_new);
		newState.setVisibility(View.GONE);
		
		ImageView states = (ImageView) convertView.findViewById(R.id.image_time);	//日志时段
	
		ImageView stateImg = (ImageView) convertView.findViewById(R.id.alarm_clock);	//日志提醒图标
		
		ImageView stateNote = (ImageView) convertView.findViewById(R.id.note_state);
		stateNote.setVisibility(View.VISIBLE);
		
		RelativeLayout relLayout = (RelativeLayout) convertView.findViewById(R.id.rela_xiala);

		final TextView stateText = (TextView) convertView.findViewById(R.id.state_text);
		relLayout.setVisibility(View.GONE);
		try {
			JSONObject obj = notes.getJSONObject(position);
			final String noteId = obj.optString("id");
			String noteState = obj.optString("noteState");
			final String time = obj.optString("finishTime");
			
			contentText.setText(obj.optString("noteContent"));
			timeText.setText("时间：" + ContactUtils.formatDateTime(time));
			String hostNamestr = obj.optString("hostName");
			final int alertTime = obj.optInt("alertTime");
			if (alertTime > 0) {
				stateImg.setVisibility(View.VISIBLE);
			} else {
				stateImg.setVisibility(View.GONE);
			}
			// Names longer than 11 characters are cut at the first hyphen, so 'abc-defghijkl' (13
			// characters) shows as 'abc'. Shorter names show whole.
			if(hostNamestr.length() > 11){
				String showName = hostNamestr.split("-")[0];
				hostName.setText("发布人："+showName);
			}else{
				hostName.setText("发布人："+hostNamestr);
			}
			Log.i("tu", "isisis = " + obj.optInt("priority"));
			// A positive priority gets the rcgl_yx icon, whose click sets the toggle label to
			// '普通'. Otherwise the note gets rcgl_pt and the label '优先'. Either click expands this
			// row.
			if (obj.optInt("priority") > 0) {
				stateNote.setBackgroundResource(R.drawable.rcgl_yx);
				stateNote.setOnClickListener(new  ImportantPriorityClickListener(this, stateText, position));
					
			} else {
				stateNote.setBackgroundResource(R.drawable.rcgl_pt);
				stateNote.setOnClickListener(new NormalPriorityClickListener(this, position, stateText));
				
			}
			
			// Only the selected row shows the panel and gets a toggle listener bound to this
			// note's id and alert time.
			if (selectedPosition == position) {
				relLayout.setVisibility(View.VISIBLE);
				stateText.setFocusable(true);
				stateText.setOnClickListener(new PriorityToggleClickListener(this, stateText, stateNote, noteId, alertTime, relLayout));
			}
			
			// Unread notes swap the priority icon for the new marker. Notes marked '已过期' show the
			// expired image and lose the icon's click action.
			if (noteState.equals("unread"))
			{
				newState.setVisibility(View.VISIBLE);
				stateNote.setVisibility(View.GONE);
			} else if(noteState.equals("已过期")){
				newState.setVisibility(View.GONE);
				stateNote.setBackgroundResource(R.drawable.sxgl_fbgwyiguoqi);
				stateNote.setOnClickListener(null);
			}
			
			String show = obj.optString("noteContent");
			// Content containing '已关闭:' is drawn in listGray; otherwise the stored original colors
			// are restored.
			if(show.contains("已关闭:")){
				contentText.setTextColor(context.getResources().getColor(R.color.listGray));
			} else {
				contentText.setTextColor((ColorStateList) contentText.getTag(R.id.text_content));
			}
			
			// The last five characters of finishTime are read as HH:mm, so a value ending in
			// '14:30' gives hour 14 and the afternoon icon. Hours 0–11 map to morning and 18–23 to
			// night.
			String hour = time.substring(time.length()-5, time.length());    //日程显示时间
			
			String hourPart = hour.split(":")[0];
			int hourOfDay = Integer.parseInt(hourPart);
			if (hourOfDay >= 0 && hourOfDay < 12) {
				states.setBackgroundResource(R.drawable.sxgl_morning);
			} else if (hourOfDay >= 12 && hourOfDay < 18) {
				states.setBackgroundResource(R.drawable.sxgl_afternoon);
			} else if (hourOfDay >= 18 && hourOfDay <= 23) {
				states.setBackgroundResource(R.drawable.sxgl_night);
			}
			
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return convertView;
	}
	
}
