/*
 * Backs a list of received notes held in a JSONArray, binding each note's content, formatted
 * finish time, host name and state icons into a recycled row. Its static helpers turn "yyyy-MM-dd
 * HH:mm" strings into numbers that compare in time order; the close listener also uses them to
 * test whether a finish time has passed. When a row's finish time is earlier than the current
 * minute, the row is drawn as expired and the note's stored member status is rewritten, so binding
 * a row also writes to the local database.
 */
package com.belrebex.txl.ReleaseNotes;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.R;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.ContactUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceivedNoteAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private JSONArray notes;
	private Context context;

	public ReceivedNoteAdapter(Context ctx, JSONArray notes) {
		this.notes = notes;
		this.inflater = LayoutInflater.from(ctx);
		this.context = ctx;
	}

	/**
	 * Removing dashes, spaces and colons leaves the digits yyyyMMddHHmm as one 12-digit number,
	 * and for equal-length strings numeric order matches time order. Any other character makes
	 * parseLong throw NumberFormatException.
	 */
	public static long timeToLong(String time) {
		return Long.parseLong(time.replaceAll("-", "").replaceAll(" ", "")
				.replaceAll(":", ""));
	}

	public static String currentTime() {
		// Minute precision in the default time zone, in the same layout that timeToLong expects.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sDateFormat.format(new java.util.Date(System
				.currentTimeMillis()));
	}

	/**
	 * True only when time is strictly earlier than reference; two times in the same minute give
	 * false.
	 */
	public static boolean isBefore(String time, String reference) {
		return (ReceivedNoteAdapter.timeToLong(time) - ReceivedNoteAdapter
				.timeToLong(reference)) < 0;
	}

	@Override
	public int getCount() {
		return notes.length();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int index, View reuseView, ViewGroup parent) {

		if (reuseView == null) {
			reuseView = this.inflater.inflate(R.layout.list_receivr_note, null);
		}

		TextView textBriefContent = (TextView) reuseView
				.findViewById(R.id.text_content);
		// The row's original text colors are saved once per inflated view, so a recycled row that
		// was grayed can get them back.
		if (textBriefContent.getTag(R.id.text_content) == null) {
			textBriefContent.setTag(R.id.text_content, textBriefContent.getTextColors());
		}
		TextView textTime = (TextView) reuseView.findViewById(R.id.note_time);
		TextView textHostName = (TextView) reuseView
				.findViewById(R.id.hostName);
		ImageView imageView = (ImageView) reuseView
				.findViewById(R.id.note_state);
		ImageView newView = (ImageView) reuseView
				.findViewById(R.id.note_state_new);
		ImageView timeBG = (ImageView) reuseView.findViewById(R.id.image_time);
		RelativeLayout layout = (RelativeLayout) reuseView
				.findViewById(R.id.all);

		try {
			JSONObject note = notes.getJSONObject(index);
			String state = note.optString("noteState");
			String time = note.optString("finishTime");
			String content = note.optString("noteContent");
			textBriefContent.setText(content);
			textTime.setText(ContactUtils.formatDateTime(time) + "");
			// Only the part of hostName before the first dash is shown.
			textHostName.setText(note.optString("hostName").split("-")[0] + "");
			// Content containing this marker text is grayed. All other content gets the saved
			// colors back, because a recycled view may still be gray.
			if (note.optString("noteContent").contains("已关闭:")) {
				textBriefContent.setTextColor(context.getResources().getColor(
						R.color.listGray));
			} else {
				textBriefContent.setTextColor((ColorStateList) textBriefContent.getTag(R.id.text_content));
			}
			// The state icon is visible by default and hidden only for unread or unrecognised
			// states, which show the new badge instead.
			imageView.setVisibility(View.VISIBLE);
			if (state.equals("refused")) {
				imageView.setBackgroundResource(R.drawable.sxgl_fbgwyifankui);
				newView.setVisibility(View.GONE);
			} else if (state.equals("readed")) {
				imageView.setBackgroundResource(R.drawable.sxgl_fbgwyiyue);
				newView.setVisibility(View.GONE);
			} else if (state.equals("已过期")) {
				imageView.setBackgroundResource(R.drawable.sxgl_fbgwyiguoqi);
				newView.setVisibility(View.GONE);
			} else if (state.equals("unread")) {
				imageView.setVisibility(View.GONE);
				newView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.GONE);
				newView.setVisibility(View.VISIBLE);
			}
			// Both values have minute precision, so a finish time in the current minute is not
			// treated as past.
			long old = timeToLong(time);
			long now = timeToLong(currentTime());
			Log.i("", "(old - now) === " + (old - now));
			// A past finish time overrides the state icons set above and stores the same state
			// string that the expired branch tests for.
			if (old - now < 0) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setBackgroundResource(R.drawable.sxgl_fbgwyiguoqi);
				ContactDatabase.updateMemberStatus(note.optString("id"), "已过期",
						true, "", "");
				newView.setVisibility(View.GONE);
			}
			// icon for the time of day taken from the hour of the finish time
			String hourMinute = time.substring(time.length() - 5, time.length());
			String hourStr = hourMinute.split(":")[0];
			int hours = Integer.parseInt(hourStr);
			// Hours 0 to 11 pick the morning icon, 12 to 17 afternoon, and 18 to 23 night; any
			// other value keeps the recycled view's previous icon.
			if (hours >= 0 && hours < 12) {
				timeBG.setBackgroundResource(R.drawable.sxgl_morning);
			} else if (hours >= 12 && hours < 18) {
				timeBG.setBackgroundResource(R.drawable.sxgl_afternoon);
			} else if (hours >= 18 && hours <= 23) {
				timeBG.setBackgroundResource(R.drawable.sxgl_night);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reuseView;
	}
}
