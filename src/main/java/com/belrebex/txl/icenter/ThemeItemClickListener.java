/*
 * Applies the tapped theme on the ChangeSkin screen, using the second element of
 * PinyinHelper.toPinyinPair of the entry's skinName as the theme name. The name "jingdianzhuti" is
 * applied at once with no apk. A theme whose apk is already in the files directory is installed.
 * Otherwise the apk is downloaded and SkinDownloadHandler installs it when the reply arrives.
 */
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

	ThemeItemClickListener(ChangeSkin skin) {
		this.skin = skin;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			String skinName = skin.themeList.getJSONObject(position)
					.optString("skinName");
			String pinyinPair[] = PinyinHelper.toPinyinPair(skinName);
			String themeName = pinyinPair[1];
			Log.i("tu", (new StringBuilder()).append("name = ")
					.append(themeName).toString());
			// This branch saves the name in shared preferences and refreshes the grid and styles
			// without reading or writing any file.
			if (themeName.equals("jingdianzhuti")) {
				skin.broadcastSkinChange();
				SharedPrefsUtil.putString(skin,
						"whichThemeINeed", "whichThemeINeed", themeName);
				skin.themeGrid.setAdapter(skin.themeAdapter);
				skin.updateThemeStyle();
			} else if (ContactUtils.fileExists((new StringBuilder()).append(
					skin.getFilesDir()).append("/").append(themeName).append(".apk")
					.toString())) {
				skin.showProgress("加载主题资源中...");
				// The progress shown just above is hidden by RefreshRunnable 400 ms later.
				skin.installTheme(themeName);
				(new Handler()).postDelayed(new RefreshRunnable(this), 400L);
			} else {
				((TextView) view.findViewById(R.id.theme_state))
						.setText("下载中");
				((ImageView) view.findViewById(R.id.theme_button))
						.setBackgroundResource(R.drawable.button_bjdj_press);
				// The row is marked as downloading before the request goes out. The reply comes
				// back with code 3 and the theme name as its extra, so the apk is written to the
				// same path the fileExists check above looks at.
				skin.showProgress("正在下载主题...");
				String apkPath = skin.themeList.getJSONObject(position)
						.optString("apkPath");
				JSONObject params = new JSONObject();
				params.put("token", Validate.token);
				params.put("url", URLEncoder.encode(apkPath, "UTF-8"));
				HttpClient.getAsyncWithExtra(
						ContactsApi.downloadSkinUrl, params,
						3, skin.skinDownloadHandler, themeName);
			}

		} catch (Exception e) {
			// Any failure, such as a bad position or an encoding error, is only logged.
			e.printStackTrace();
		}
	}
}
