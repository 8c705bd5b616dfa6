/*
 * Backs a list of notes held in a JSONArray, binding each note's content, formatted finish time
 * and up to four member slots into a recycled row. The members for each row are read from the
 * local database by the note's id and passed through distinctMembers. Each shown slot gets the
 * member's name and a status icon. Every bind attaches a new click listener that carries the note
 * and that same member array, so a reused view opens the note it now shows.
 */
package com.belrebex.txl.ReleaseNotes;

import android.content.Context;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private JSONArray notes;
	/**
	 * Read by TaskItemClickListener to start the detail screen from a row tap.
	 */
	Context context;

	public TaskAdapter(Context ctx, JSONArray notes) {
		this.notes = notes;
		this.inflater = LayoutInflater.from(ctx);
		this.context = ctx;
	}

	/**
	 * readed, unread and refused each map to an icon. Any other status, including an empty one,
	 * gets the same icon as unread.
	 */
	public void setStateIcon(String status, ImageView img) {
		if (status.equals("readed")) {
			img.setBackgroundResource(R.drawable.sxgl_yiyue);
		} else if (status.equals("unread")) {
			img.setBackgroundResource(R.drawable.sxgl_weiyue);
		} else if (status.equals("refused")) {
			img.setBackgroundResource(R.drawable.sxgl_yifankui);
		} else {
			img.setBackgroundResource(R.drawable.sxgl_weiyue);
		}
	}

	/**
	 * Fills one member slot from element i. getJSONObject throws JSONException when i is past the
	 * end or the element is not an object, and getView's catch absorbs it.
	 */
	public void bindMember(JSONArray array, TextView tv, ImageView img, int i)
			throws JSONException {
		tv.setText(array.getJSONObject(i).optString("userName"));
		setStateIcon(array.getJSONObject(i).optString("memberStuta"), img);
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
			reuseView = this.inflater.inflate(R.layout.list_task, null);
		}

		TextView content = (TextView) reuseView.findViewById(R.id.content);
		TextView time = (TextView) reuseView.findViewById(R.id.time);
		TextView name1 = (TextView) reuseView.findViewById(R.id.name1);
		TextView name2 = (TextView) reuseView.findViewById(R.id.name2);
		TextView name3 = (TextView) reuseView.findViewById(R.id.name3);
		TextView name4 = (TextView) reuseView.findViewById(R.id.name4);
		ImageView img1 = (ImageView) reuseView.findViewById(R.id.im1);
		ImageView img2 = (ImageView) reuseView.findViewById(R.id.im2);
		ImageView img3 = (ImageView) reuseView.findViewById(R.id.im3);
		ImageView img4 = (ImageView) reuseView.findViewById(R.id.im4);
		ImageView more = (ImageView) reuseView.findViewById(R.id.diandiandian);
		RelativeLayout all = (RelativeLayout) reuseView.findViewById(R.id.all);
		RelativeLayout rela1 = (RelativeLayout) reuseView
				.findViewById(R.id.rela1);
		RelativeLayout rela2 = (RelativeLayout) reuseView
				.findViewById(R.id.rela2);
		RelativeLayout rela3 = (RelativeLayout) reuseView
				.findViewById(R.id.rela3);
		RelativeLayout rela4 = (RelativeLayout) reuseView
				.findViewById(R.id.rela4);

		try {
			JSONObject note = notes.getJSONObject(index);
			content.setText(note.optString("noteContent"));
			time.setText(ContactUtils.formatDateTime(note
					.optString("finishTime")));
			// The member array is counted after distinctMembers, and this same array is handed to
			// the row's click listener below.
			JSONArray array = ContactUtils
					.distinctMembers(ContactDatabase.getNoteMembers(note
							.optString("id")));
			int size = array.length();
			if (size > 0) {
				// One to four members fill that many slots in order and hide the remaining slots
				// and the ellipsis; for example, size 3 shows slots 1 to 3 and hides slot 4.
				if (size == 1) {
					rela1.setVisibility(View.VISIBLE);
					bindMember(array, name1, img1, 0);
					rela2.setVisibility(View.GONE);
					rela3.setVisibility(View.GONE);
					rela4.setVisibility(View.GONE);
					more.setVisibility(View.GONE);
				} else if (size == 2) {
					rela1.setVisibility(View.VISIBLE);
					bindMember(array, name1, img1, 0);
					rela2.setVisibility(View.VISIBLE);
					bindMember(array, name2, img2, 1);
					rela3.setVisibility(View.GONE);
					rela4.setVisibility(View.GONE);
					more.setVisibility(View.GONE);
				} else if (size == 3) {
					rela1.setVisibility(View.VISIBLE);
					bindMember(array, name1, img1, 0);
					rela2.setVisibility(View.VISIBLE);
					bindMember(array, name2, img2, 1);
					rela3.setVisibility(View.VISIBLE);
					bindMember(array, name3, img3, 2);
					rela4.setVisibility(View.GONE);
					more.setVisibility(View.GONE);
				} else if (size == 4) {
					rela1.setVisibility(View.VISIBLE);
					bindMember(array, name1, img1, 0);
					rela2.setVisibility(View.VISIBLE);
					bindMember(array, name2, img2, 1);
					rela3.setVisibility(View.VISIBLE);
					bindMember(array, name3, img3, 2);
					rela4.setVisibility(View.VISIBLE);
					bindMember(array, name4, img4, 3);
					more.setVisibility(View.GONE);
				} else {// more than four: show three and the ellipsis
					rela1.setVisibility(View.VISIBLE);
					bindMember(array, name1, img1, 0);
					rela2.setVisibility(View.VISIBLE);
					bindMember(array, name2, img2, 1);
					rela3.setVisibility(View.VISIBLE);
					bindMember(array, name3, img3, 2);
					// Slot 4 stays hidden so the ellipsis stands for every member from the fourth
					// on; for example, six members show three names.
					rela4.setVisibility(View.GONE);
					more.setVisibility(View.VISIBLE);
				}
			}
			// Set on every bind, replacing the listener a recycled view had, so a tap opens this
			// row's note.
			all.setOnClickListener(new TaskItemClickListener(this,
					note, array));
		} catch (JSONException e) {
			// On a JSON error the row is returned as far as it was bound.
			e.printStackTrace();
		}
		return reuseView;
	}

}
