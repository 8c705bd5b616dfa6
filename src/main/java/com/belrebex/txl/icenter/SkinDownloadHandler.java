/*
 * Runs the theme download flow for ChangeSkin. A reply with arg1 1 carries the theme list, which
 * is cached before this handler starts a preview download for each theme with code 2. Each preview
 * reply is saved as a png and the theme list is reloaded. Replies with code 3, started by
 * ThemeItemClickListener, are saved as an apk and installed. Every branch hides the progress
 * indicator first and acts only on status 200.
 */
package com.belrebex.txl.icenter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belrebex.txl.Validate;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.PinyinHelper;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.http.HttpClient;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SkinDownloadHandler extends Handler {
	final ChangeSkin skin;

	SkinDownloadHandler(ChangeSkin skin) {
		this.skin = skin;
	}

	public void handleMessage(Message msg) {
		switch (msg.arg1) {
			case 1:
				this.skin.hideProgress();
					switch (msg.arg2) {
					case 200:
						try {
							// The list is kept on the activity, where ThemeItemClickListener reads
							// it by position, and is also saved in shared preferences as JSON
							// text.
							JSONArray themes = (JSONArray) msg.obj;
							Log.i("tu", (new StringBuilder())
									.append("array == ")
									.append(themes.toString()).toString());
							this.skin.themeList = themes;
							SharedPrefsUtil.putString(
									this.skin, "themeListArray",
									"themeListArray", themes.toString());
							// One request is sent per theme; for example, three themes start three
							// preview downloads. showProgress runs each time, and each code-2
							// reply hides it again.
							int i = 0;
							while (i < themes.length()) {
								this.skin.showProgress("加载主题列表中...");
								JSONObject params = new JSONObject();
								String skinName = themes.getJSONObject(i)
										.optString("skinName");
								String previewPath = themes.getJSONObject(i)
										.optString("previewPath");
								params.put("token", Validate.token);
								// The preview path is URL-encoded into the url parameter, and
								// skinName is passed to HttpClient as the extra for this request.
								params.put("url",
										URLEncoder.encode(previewPath, "UTF-8"));
								HttpClient.getAsyncWithExtra(
										ContactsApi.downloadSkinUrl,
										params, 2, this.skin.skinDownloadHandler,
										skinName);
								i++;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					default:
						break;
				}
				break;
			case 2:
				this.skin.hideProgress();
					switch (msg.arg2) {
					case 200:
						try {
							JSONObject reply = (JSONObject) msg.obj;
							InputStream input = (InputStream) reply
									.get("inputStream");
							String fileName = (String) reply.get("fileName");
							Log.i("tu", (new StringBuilder())
									.append("name = ").append(fileName).toString());
							// The png is named after the second element of toPinyinPair, the same
							// conversion ThemeItemClickListener applies to skinName.
							String pinyinPair[] = PinyinHelper
									.toPinyinPair(fileName);
							fileName = pinyinPair[1];
							Log.i("tu", (new StringBuilder())
									.append("name = ").append(fileName).toString());
							BufferedOutputStream output = new BufferedOutputStream(
									new FileOutputStream(
											new File(
													(new StringBuilder())
															.append(this.skin
																	.getFilesDir())
															.append("/")
															.append(fileName)
															.append(".png")
															.toString())));
							byte buffer[] = new byte[1024];
							// Same 1024-byte copy as above, ending when read returns -1. The
							// stream is flushed and closed before the list is reloaded, so the new
							// png is complete on disk.
							do {
								int length = input.read(buffer);
								if (length == -1)
									break;
								output.write(buffer, 0, length);
							} while (true);
							output.flush();
							output.close();
							this.skin.loadThemeList();
						} catch (Exception e) {
							e.printStackTrace();
						}
					default:
						break;
				}
				break;
			case 3:
				this.skin.hideProgress();
					switch (msg.arg2) {
					case 200:
						try {
							JSONObject reply = (JSONObject) msg.obj;
							InputStream input = (InputStream) reply
									.get("inputStream");
							// No pinyin conversion is done here because ThemeItemClickListener
							// already passes the converted theme name as the extra for apk
							// downloads.
							String fileName = (String) reply.get("fileName");
							Log.i("tu", (new StringBuilder())
									.append("name = ").append(fileName).toString());
							BufferedOutputStream output = new BufferedOutputStream(
									new FileOutputStream(
											new File(
													(new StringBuilder())
															.append(this.skin
																	.getFilesDir())
															.append("/")
															.append(fileName)
															.append(".apk")
															.toString())));
							byte buffer[] = new byte[1024];
							do {
								int length = input.read(buffer);
								if (length == -1)
									break;
								output.write(buffer, 0, length);
							} while (true);
							output.flush();
							output.close();
							// installTheme is called only after close, so the whole apk has been
							// written.
							this.skin.installTheme(fileName);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					default:
						break;
				}
				break;
		}
	}
}
