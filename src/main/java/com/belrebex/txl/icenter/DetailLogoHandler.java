package com.belrebex.txl.icenter;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Saves the downloaded organisation logo as files/<orgName>.png and shows it, as
 * AvatarDownloadHandler does for BusinessCardDetail.
 */
class DetailLogoHandler extends Handler {
	final MatchingDetail detail;

	DetailLogoHandler(MatchingDetail matchingdetail) {
		this.detail = matchingdetail;
	}

	public void handleMessage(Message msg) {
		switch (msg.arg1) {
			case 1:
				switch (msg.arg2) {
					case 200:
						try {
							JSONObject jsonobject = (JSONObject) msg.obj;
							InputStream inputstream = (InputStream) jsonobject
									.get("inputStream");
							String s = (String) jsonobject.get("fileName");
							String s1 = this.detail.getFilesDir() + "/" + s
									+ ".png";
							BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(
									new FileOutputStream(new File(s1)));
							byte abyte0[] = new byte[1024];
							int i;
							while ((i = inputstream.read(abyte0)) != -1) {
								bufferedoutputstream.write(abyte0, 0, i);
							}
							bufferedoutputstream.flush();
							bufferedoutputstream.close();
							Drawable drawable = new BitmapDrawable(
									BitmapFactory.decodeFile(s1));
							this.detail.orgLogo.setImageDrawable(drawable);
						} catch (Exception exception) {
							exception.printStackTrace();
						}
						break;
				}
		}
	}
}
