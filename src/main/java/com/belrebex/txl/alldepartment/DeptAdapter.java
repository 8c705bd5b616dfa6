/*
 * Binds a JSON array of mixed rows, department entries and user entries marked by isUser, to list
 * row views. getView reuses recycled rows through a ViewHolder, fills title, subtitle and avatar
 * by row type, and applies a title text size read from shared preferences. The row array and the
 * checked map are static, so each new adapter replaces them for every user of the class.
 */
package com.belrebex.txl.alldepartment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.PinyinHelper;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeptAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	public static JSONArray data;
	/**
	 * Maps row position to a checked flag; the constructor seeds each index with false so the cast
	 * in getView finds a value for every row.
	 */
	public static Map checkedMap;

	public DeptAdapter(Context context, JSONArray data) {
		super();
		this.context = context;
		if (data == null) {
			this.data = new JSONArray();
		} else {
			this.data = data;
		}

		this.inflater = LayoutInflater.from(context);
		this.checkedMap = new HashMap();
		for (int i = 0; i < this.data.length(); i++) {
			checkedMap.put(i, false);
		}
	}

	/**
	 * Returns false only when the stored theme preference equals one specific key; a missing
	 * preference reads as an empty string and counts as the default theme.
	 */
	public static boolean isDefaultTheme(Context context) {
		if (SharedPrefsUtil.getString(context, "whichThemeINeed",
				"whichThemeINeed", "").equals("jingdianzhuti")) {
			return false;
		}
		return true;
	}

	@Override
	public int getCount() {
		return this.data.length();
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
		ViewHolder holder = null;
		// With no recycled row a new one is inflated and its child views cached in a holder set as
		// the tag; recycled rows get their holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = this.inflater.inflate(R.layout.qlistitems, null);

			holder.checkBox = (CheckBox) convertView.findViewById(R.id.deptcheck);
			holder.title = ((TextView) convertView.findViewById(R.id.title));
			holder.content = ((TextView) convertView.findViewById(R.id.content));
			holder.image = ((ImageView) convertView.findViewById(R.id.image));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			if (this.data.getJSONObject(position) != null) {
				JSONObject item = this.data.getJSONObject(position);
				if (item.optBoolean("isUser")) {
					holder.content.setText((this.data.getJSONObject(position)
							.getString("title")));

					holder.title.setText(this.data.getJSONObject(position)
							.getString("fullname"));

					String name = this.data.getJSONObject(position).getString(
							"fullname");

					// The path is the files directory, a slash, the decoded workcell value, then
					// the second element of the name's pinyin pair and ".jpg"; files dir /d,
					// decoded A and element B give /d/AB.jpg.
					String imageUrl = this.context.getFilesDir()
							+ "/"
							+ NumberConfusedUtil.decryptIfValid(item.optString("workcell"))
							+ PinyinHelper.toPinyinPair(name)[1] + ".jpg";

					ContactUtils.loadAvatar(imageUrl, holder.image, this.context);
				} else {
					holder.image.setImageDrawable(null);
					if (isDefaultTheme(this.context)) {
						holder.image
								.setBackgroundDrawable(CrashApplication.deptAvatar);
					} else {
						holder.image
								.setBackgroundResource(R.drawable.bumentouxiang);
					}

					holder.content.setText(this.data.getJSONObject(position)
							.getString("num"));

					holder.title.setText(this.data.getJSONObject(position)
							.getString("departname"));
				}

				// Checked state is restored from the map, but the box is hidden on each bound row.
				holder.checkBox
						.setChecked((Boolean) checkedMap.get(position));
				holder.checkBox.setVisibility(View.INVISIBLE);
			}

			// Values 1, 2 and 3 give 16, 20 and 24 sp; any other value leaves the title at its
			// previous size, which on a recycled row is what the last binding set.
			int size = SharedPrefsUtil.getInt(this.context, "setTextSize",
					"type", 1);
			if (size == 1) {
				holder.title.setTextSize(16.0F);
			} else if (size == 2) {
				holder.title.setTextSize(20.0F);
			} else if (size == 3) {
				holder.title.setTextSize(24.0F);
			}
		} catch (Exception e) {
		}
		return convertView;
	}
}
