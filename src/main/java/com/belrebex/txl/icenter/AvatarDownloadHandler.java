/*
 * Saves a downloaded avatar image and shows it as the organisation logo on the BusinessCardDetail
 * screen. Only a message with arg1 1 and arg2 200 is acted on, and every other message is ignored.
 */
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

class AvatarDownloadHandler extends Handler {
	final BusinessCardDetail detail;

	AvatarDownloadHandler(BusinessCardDetail detail) {
		this.detail = detail;
	}

	public void handleMessage(Message msg) {
		switch (msg.arg1) {
			case 1:
				switch (msg.arg2) {
					case 200:
						try {
							// The reply carries the open response stream under "inputStream" and
							// the base file name under "fileName"; a missing key makes get throw,
							// and the catch below only logs it.
							JSONObject reply = (JSONObject) msg.obj;
							InputStream input = (InputStream) reply
									.get("inputStream");
							String fileName = (String) reply.get("fileName");
							String path = this.detail.getFilesDir() + "/" + fileName
									+ ".png";
							BufferedOutputStream output = new BufferedOutputStream(
									new FileOutputStream(new File(path)));
							// Copies in 1024-byte chunks until read returns -1; for example, a
							// 2500-byte stream may be written as 1024, 1024 and 452 bytes.
							byte buffer[] = new byte[1024];
							do {
								int length = input.read(buffer);
								if (length == -1) {
									break;
								}
								output.write(buffer, 0, length);
							} while (true);
							output.flush();
							output.close();
							// The file is decoded only after it has been flushed and closed, so
							// the whole image is on disk when BitmapFactory reads it.
							Drawable drawable = new BitmapDrawable(
									BitmapFactory.decodeFile(path));
							this.detail.orgLogo.setImageDrawable(drawable);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
				}
		}
	}
}
