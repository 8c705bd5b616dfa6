/*
 * Fills a skin grid in which each JSON entry's skinName goes through PinyinHelper.toPinyinPair.
 * The pair's second element is the base name of the preview .png and the .apk package in the app's
 * files directory. A cell reads as downloaded when that .apk exists or the base name is
 * "jingdianzhuti"; otherwise four known names get a fixed download size. A checkmark marks the
 * skin whose base name matches the whichThemeINeed preference.
 */
package com.belrebex.txl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrebex.txl.R;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.PinyinHelper;
import com.belrebex.txl.utils.SharedPrefsUtil;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeAdapter extends BaseAdapter {
	JSONArray jsonArray;

	private LayoutInflater inflater;
	Context context;

	public ThemeAdapter(Context context, JSONArray jsonArray) {
		inflater = LayoutInflater.from(context);
		this.jsonArray = jsonArray;
		this.context = context;
	}

	@Override
	public int getCount() {
		return jsonArray.length();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.gridview_item, null);

		try {
			ImageView theme_image = (ImageView) convertView
					.findViewById(R.id.theme_image);
			JSONObject item = jsonArray.getJSONObject(position);
			String name = item.optString("skinName");

			TextView theme_name = (TextView) convertView
					.findViewById(R.id.theme_name);
			TextView theme_state = (TextView) convertView
					.findViewById(R.id.theme_state);
			ImageView theme_yixuan = (ImageView) convertView
					.findViewById(R.id.theme_yixuan);

			theme_name.setText(name);

			// If conversion throws BadHanyuPinyinOutputFormatCombination, the catch below leaves
			// the image, state and checkmark as they were.
			String str = PinyinHelper.toPinyinPair(name)[1];

			// decodeFile returns null when the preview is absent or cannot be decoded.
			Bitmap themeImage = BitmapFactory.decodeFile(context.getFilesDir()
					+ "/" + str + ".png");
			BitmapDrawable drawable = new BitmapDrawable(themeImage);
			theme_image.setBackgroundDrawable(drawable);

			String themePath = context.getFilesDir() + "/" + str + ".apk";

			// An existing .apk means downloaded; "jingdianzhuti" counts as downloaded without any
			// file.
			if (ContactUtils.fileExists(themePath)) {
				theme_state.setText("已下载");
				theme_state.setTextColor(context.getResources().getColor(
						R.color.themestate));
			} else if (str.equals("jingdianzhuti")) {
				theme_state.setText("已下载");
				theme_state.setTextColor(context.getResources().getColor(
						R.color.themestate));
			} else {
				// The download branch never sets a color, and any name outside these four gets no
				// text, so a recycled cell can keep its previous label and color.
				if (name.equals("极简酷黑"))
					theme_state.setText("下载 " + "536K");
				else if (name.equals("水墨中国"))
					theme_state.setText("下载 " + "604K");
				else if (name.equals("浪漫粉嫩"))
					theme_state.setText("下载 " + "651K");
				else if (name.equals("恭贺新春"))
					theme_state.setText("下载 " + "752K");

			}

			// The checkmark is set on every bind, so a recycled view shows only the current theme.
			if (str.equals(SharedPrefsUtil.getString(context,
					"whichThemeINeed", "whichThemeINeed", ""))) {
				theme_yixuan.setVisibility(View.VISIBLE);
			} else {
				theme_yixuan.setVisibility(View.GONE);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
