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

	SkinDownloadHandler(com.belrebex.txl.icenter.ChangeSkin changeskin) {
		this.skin = changeskin;
	}

	public void handleMessage(Message msg) {
		switch (msg.arg1) {
			case 1:
				this.skin.hideProgress();
					switch (msg.arg2) {
					case 200:
						try {
							JSONArray jsonarray = (JSONArray) msg.obj;
							Log.i("tu", (new StringBuilder())
									.append("array == ")
									.append(jsonarray.toString()).toString());
							this.skin.themeList = jsonarray;
							SharedPrefsUtil.putString(
									this.skin, "themeListArray",
									"themeListArray", jsonarray.toString());
							int i = 0;
							while (i < jsonarray.length()) {
								this.skin.showProgress("加载主题列表中...");
								JSONObject jsonobject2 = new JSONObject();
								String s3 = jsonarray.getJSONObject(i)
										.optString("skinName");
								String s4 = jsonarray.getJSONObject(i)
										.optString("previewPath");
								jsonobject2.put("token", Validate.token);
								jsonobject2.put("url",
										URLEncoder.encode(s4, "UTF-8"));
								HttpClient.getAsyncWithExtra(
										ContactsApi.downloadSkinUrl,
										jsonobject2, 2, this.skin.skinDownloadHandler,
										s3);
								i++;
							}
						} catch (Exception exception1) {
							exception1.printStackTrace();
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
							JSONObject jsonobject = (JSONObject) msg.obj;
							InputStream inputstream1 = (InputStream) jsonobject
									.get("inputStream");
							String s1 = (String) jsonobject.get("fileName");
							Log.i("tu", (new StringBuilder())
									.append("name = ").append(s1).toString());
							String as1[] = PinyinHelper
									.toPinyinPair(s1);
							s1 = as1[1];
							Log.i("tu", (new StringBuilder())
									.append("name = ").append(s1).toString());
							BufferedOutputStream bufferedoutputstream1 = new BufferedOutputStream(
									new FileOutputStream(
											new File(
													(new StringBuilder())
															.append(this.skin
																	.getFilesDir())
															.append("/")
															.append(s1)
															.append(".png")
															.toString())));
							byte abyte1[] = new byte[1024];
							do {
								int k = inputstream1.read(abyte1);
								if (k == -1)
									break;
								bufferedoutputstream1.write(abyte1, 0, k);
							} while (true);
							bufferedoutputstream1.flush();
							bufferedoutputstream1.close();
							this.skin.loadThemeList();
						} catch (Exception exception2) {
							exception2.printStackTrace();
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
							JSONObject jsonobject1 = (JSONObject) msg.obj;
							InputStream inputstream = (InputStream) jsonobject1
									.get("inputStream");
							String s = (String) jsonobject1.get("fileName");
							Log.i("tu", (new StringBuilder())
									.append("name = ").append(s).toString());
							BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(
									new FileOutputStream(
											new File(
													(new StringBuilder())
															.append(this.skin
																	.getFilesDir())
															.append("/")
															.append(s)
															.append(".apk")
															.toString())));
							byte abyte0[] = new byte[1024];
							do {
								int j = inputstream.read(abyte0);
								if (j == -1)
									break;
								bufferedoutputstream.write(abyte0, 0, j);
							} while (true);
							bufferedoutputstream.flush();
							bufferedoutputstream.close();
							this.skin.installTheme(s);
						} catch (FileNotFoundException filenotfoundexception) {
							filenotfoundexception.printStackTrace();
						} catch (IOException ioexception) {
							ioexception.printStackTrace();
						} catch (JSONException jsonexception) {
							jsonexception.printStackTrace();
						}
					default:
						break;
				}
				break;
		}
	}
}
