/*
 * Turns an image into a Bitmap either by downloading a URL or by decoding a local file, which can
 * be downsampled so its pixel area stays near a limit. Both paths return null when the connection
 * fails, decoding yields nothing, or memory runs out.
 */
package com.belrebex.txl.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 提供一些图片处理常用方法
 */
public class BitmapDecoder {
	
	private static int timeout = 10000;
	
	private static int computeInSampleSize(String filePath, BitmapFactory.Options options, int maxArea) {
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int inSimpleSize = 0;
		if ((options.outWidth * options.outHeight) > maxArea) {
			// Integer division happens before the square root: a 2000x1500 image with maxArea
			// 1,000,000 gives 3,000,000 / 1,000,000 = 3, and sqrt(3) = 1.73 becomes 1.
			inSimpleSize = (int) Math.sqrt((options.outWidth * options.outHeight) / maxArea);
		}
		return inSimpleSize;
	}
	
	public static Bitmap downloadBitmap(String imageUrl) {
		InputStream in = null;
		try {
			HttpURLConnection connection = HttpHelper.openConnection(imageUrl, null, 1005);
			// These 30-second timeouts replace the 20-second ones set by openConnection, which has
			// not connected yet because no content was passed.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setInstanceFollowRedirects(true);
			in = connection.getInputStream();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Bitmap bitmap = null;
		if (in != null) {
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (OutOfMemoryError e) {

			}
		}
		return bitmap;
	}
	
	/**
	 * 对图片进行压缩
	 */
	public static Bitmap decodeSampled(String path, int maxArea){
		BitmapFactory.Options options = new BitmapFactory.Options();
		int inSimpleSize = (maxArea == 0) ? 0 : computeInSampleSize(path, options, maxArea);
		if (inSimpleSize > 1) {
			options.inSampleSize = inSimpleSize;
		} else if (inSimpleSize == 1) {
			// A factor of 1 still means the area is over the limit, so it becomes 2; a result of 0
			// (area within the limit, or maxArea 0) decodes at full size.
			options.inSampleSize = inSimpleSize + 1;
		} else {
			options.inSampleSize = 1;
		}
		// computeInSampleSize left bounds-only mode on, and in that mode decodeFile returns no
		// bitmap.
		options.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
		}
		return bitmap;
	}
}
