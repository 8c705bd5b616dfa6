package com.belrebex.txl.icenter;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrebex.txl.R;
import com.belrebex.txl.Validate;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.PinyinHelper;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.http.HttpClient;

import java.net.URLEncoder;

import org.json.JSONObject;

class ThemeItemClickListener implements AdapterView.OnItemClickListener {
	final ChangeSkin skin;

	ThemeItemClickListener(com.belrebex.txl.icenter.ChangeSkin changeskin) {
		this.skin = changeskin;
	}

	public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
		try {
			String s = skin.themeList.getJSONObject(i)
					.optString("skinName");
			String as[] = PinyinHelper.toPinyinPair(s);
			String s1 = as[1];
			Log.i("tu", (new StringBuilder()).append("name = ")
					.append(s1).toString());
			if (s1.equals("jingdianzhuti")) {
				skin.broadcastSkinChange();
				SharedPrefsUtil.putString(skin,
						"whichThemeINeed", "whichThemeINeed", s1);
				skin.themeGrid.setAdapter(skin.themeAdapter);
				skin.updateThemeStyle();
			} else if (ContactUtils.fileExists((new StringBuilder()).append(
					skin.getFilesDir()).append("/").append(s1).append(".apk")
					.toString())) {
				skin.showProgress("加载主题资源中...");
				skin.installTheme(s1);
				(new Handler()).postDelayed(new RefreshRunnable(this), 400L);
			} else {
				((TextView) view.findViewById(R.id.theme_state))
						.setText("下载中");
				((ImageView) view.findViewById(R.id.theme_button))
						.setBackgroundResource(R.drawable.button_bjdj_press);
				skin.showProgress("正在下载主题...");
				String s2 = skin.themeList.getJSONObject(i)
						.optString("apkPath");
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("token", Validate.token);
				jsonobject.put("url", URLEncoder.encode(s2, "UTF-8"));
				HttpClient.getAsyncWithExtra(
						ContactsApi.downloadSkinUrl, jsonobject,
						3, skin.skinDownloadHandler, s1);
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
