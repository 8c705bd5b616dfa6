/*
 * Static helpers for the contact screens. They cover avatar rounding and loading, date labels,
 * JSON member lists, department path lookups, the personal-info view, back-key handling,
 * select-all list toggling and string joins. The date helpers chain: formatDateTime parses with
 * parseDateTime, then asks getRelativeDayLabel for the day part. bindPersonalInfo stores its
 * activity in a static field that findView reads, so views can be looked up only after a bind.
 * buildEncodedDeptPath joins department names with "--", the same separator getDeptIdByName splits
 * on. The two toggle methods change static check maps owned by the list adapters, keeping key 0 as
 * the select-all row.
 */
package com.belrebex.txl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.alldepartment.DeptAdapter;
import com.belrebex.txl.calendar.widget.DateFormatter;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.search.ResultViewHolder;
import com.belrebex.txl.search.SearchResultAdapter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUtils {
	/**
	 * Shared logger for the relative-day debug output and for failures in binding and department
	 * lookup.
	 */
	private static final AddressBookLogger logger = AddressBookLogger
			.getInstance();
	/**
	 * Set by bindPersonalInfo and read by findView; it keeps pointing at the last bound activity
	 * after that call returns.
	 */
	private static Activity activity = null;
	/**
	 * Time of the last first back press, kept across calls; starting at 0 means the first press
	 * always takes the toast branch.
	 */
	private static long lastBackPressTime = 0;

	/**
	 * Masks the bitmap to a rounded rectangle of radius roundPx; for a 100x100 image with roundPx
	 * 50 the result is a circle.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap, float roundPx) {
		// 得到原图的宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 底层canvas转成圆形
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// 顶层canvas填充原图
		Canvas canvas = new Canvas(output);
		// Only the opacity of this colour matters, because SRC_IN replaces the mask's colour with
		// the source pixels.
		final int color = 0xff424242;
		final Paint paint = new Paint();
		// 截取原图大小
		final Rect rect = new Rect(0, 0, width, height);
		// 截取原图圆角大小
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Clears the output to fully transparent before the mask is drawn.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		// 画圆角区域
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the rounded mask was already painted, so the mask
		// must be drawn before this mode is set.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// 把原图以srcRect范围填充到dstRect, 各种情况下都是全图显示
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Throws until bindPersonalInfo has stored an activity.
	 */
	private static View findView(int rid) {
		if (activity == null) {
			throw new IllegalArgumentException("No activity here");
		}
		return activity.findViewById(rid);
	}

	/**
	 * Department ids use three characters per level, so a 9-character id has ancestors at its 3-
	 * and 6-character prefixes. The result is "name3--name6--ownName", URL-encoded in UTF-8.
	 */
	public static String buildEncodedDeptPath(String deptId) {
		StringBuilder builder = new StringBuilder();
		// Integer division ignores a trailing partial level. An id shorter than three characters
		// makes the array size negative and throws.
		int subLevel = deptId.length() / 3;
		String[] subDeptName = new String[subLevel - 1];

		String deptName = ContactDatabase.getDeptName(deptId);

		for (int i = 0; i < subLevel - 1; i++) {
			String subName = ContactDatabase.getDeptName(deptId
					.substring(0, (i + 1) * 3));
			subDeptName[i] = subName + "--";
		}

		for (String name : subDeptName) {
			builder.append(name);
		}

		builder.append(deptName);

		// Stays null only if the UTF-8 encoding step throws.
		String encodedDeptPath = null;
		try {
			encodedDeptPath = URLEncoder.encode(builder.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return encodedDeptPath;
	}
	
	/**
	 * Compares the given date with today and returns a tomorrow, yesterday or today label, or
	 * otherwise "month.day". For example, month 3 and day 5 two days ago give "3.5".
	 */
	public static String getRelativeDayLabel(Integer[] date) {
		// The current time goes through the same string format that parseDateTime reads, so both
		// dates are built the same way.
		String current = DateFormatter.formatMinute(System.currentTimeMillis());
		Integer[] currentDateTime = parseDateTime(current);
		
		Calendar today = Calendar.getInstance();
		today.set(currentDateTime[0], currentDateTime[1] - 1, currentDateTime[2]
				, 0, 0, 0);

		// Both midnights are kept as exact millis, and the difference is rounded to whole days
		// so that daylight saving shifts do not change the result.
		today.set(Calendar.MILLISECOND, 0);
		long todayMillis = today.getTimeInMillis();

		Calendar day = Calendar.getInstance();
		day.set(date[0], date[1] - 1, date[2], 0, 0, 0);
		day.set(Calendar.MILLISECOND, 0);

		long dayMillis = day.getTimeInMillis();
		logger.logInfo("时间间隔 = " + (todayMillis - dayMillis));
		logger.logInfo("时间间隔 / 1000= " + (todayMillis - dayMillis) / 1000);
		// A positive difference means the given day is in the past: -1 is tomorrow and 1 is
		// yesterday.
		long dayDiff = Math.round((todayMillis - dayMillis) / (24 * 3600 * 1000.0));
		if (dayDiff == -1) {
			return "明天";
		} else if (dayDiff == 1) {
			return "昨天";
		} else if (dayDiff == 0) {
			return "今天";
		} else {
			return date[1] + "." + date[2]; 
		}
	}
	
	/**
	 * Reads "Y-M-D H:M" into {year, month, day, hour, minute}. Any ":ss" after the minutes is
	 * ignored. A missing part throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
	 * NumberFormatException.
	 */
	public static Integer[] parseDateTime(String fullDatetime) {
		Integer[] datetime = new Integer[5];
		
		String[] timeParsed = null;
		String[] dateTimeParsed = fullDatetime.split("-");
		datetime[0] = Integer.parseInt(dateTimeParsed[0]); // year
		datetime[1] = Integer.parseInt(dateTimeParsed[1]); // month
		timeParsed = dateTimeParsed[2].split(" ");
		datetime[2] = Integer.parseInt(timeParsed[0]); // day
		String[] timeIntParsed = timeParsed[1].split(":");
		
		datetime[3] = Integer.parseInt(timeIntParsed[0]); // hour
		datetime[4] = Integer.parseInt(timeIntParsed[1]); // minute
		
		return datetime;
	}
	
	/**
	 * Pads hour and minute to two digits, so hour 9 and minute 5 become "09:05". A morning,
	 * afternoon or evening word then goes between the day label and the time.
	 */
	public static String formatDateTime(String fullDatetime) {
		Integer[] dateTime = parseDateTime(fullDatetime);
		String hour = "";
		String minute = "";
		
		if (dateTime[3] < 10) {
			hour = "0" + dateTime[3];
		} else {
			hour = dateTime[3] + "";
		}
		
		if (dateTime[4] < 10) {
			minute = "0" + dateTime[4];
		} else {
			minute = dateTime[4] + "";
		}
		
		// Hours 0–11, 12–17 and 18–23 pick the three period words; an hour outside 0–23 returns an
		// empty string.
		if (dateTime[3] >= 0 && dateTime[3] < 12) {
			return getRelativeDayLabel(dateTime) + " 上午 " + hour + ":" + minute;
		} else if (dateTime[3] >= 12 && dateTime[3] < 18) {
			return getRelativeDayLabel(dateTime) + " 下午 " + hour + ":" + minute;
		} else if (dateTime[3] >= 18 && dateTime[3] <= 23) {
			return getRelativeDayLabel(dateTime) + " 晚上 " + hour + ":" + minute;
		} else {
			return "";
		}
		
	}
	
	/**
	 * Removes every element equal to value from the given list in place and returns that same
	 * list.
	 */
	public static List removeAllValue(List list, int value) {
		List templist = new ArrayList();

		for (int i = 0; i < list.size(); i++) {
			// Unboxing requires each element to be a non-null Integer; anything else throws.
			if (value == (Integer)list.get(i)) {
				list.remove(i);
				// 删除后下一个元素前移，需重新检查当前位置
				i--;
			}
		}

		return list;
	}
	
	/**
	 * Each set entry must be the string form of a JSON object. A parse error stops the loop, and
	 * the objects added so far are returned.
	 */
	public static JSONArray toJsonArray(Set jsonSet) {
		JSONArray returnJsonArray = new JSONArray();
		try {
			Iterator it = jsonSet.iterator();
			while (it.hasNext()) {
				returnJsonArray.put(new JSONObject((String)it.next()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return returnJsonArray;
	}
	
	/**
	 * Drops exact duplicates by comparing each object's string form. The HashSet means the output
	 * order need not match the input.
	 */
	public static JSONArray distinctMembers(JSONArray jsonArray) {
		JSONArray returnJsonArray = new JSONArray();
		try {
			Set jsonSet = new HashSet<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempJson = jsonArray.getJSONObject(i); 
				// 不把拒绝成员加入到乐享记录中
				if (tempJson.optString("reason_note").equals("") && tempJson.optString("memberStuta").equals("refused")) {
					continue;
				} else {
					jsonSet.add(jsonArray.getJSONObject(i).toString());
				}
			}
			
			// The result is built only after the whole input has been read, so an error in the
			// first loop returns an empty array.
			Iterator it = jsonSet.iterator();
			while (it.hasNext()) {
				returnJsonArray.put(new JSONObject((String)it.next()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return returnJsonArray;
	}
	
	/**
	 * The LinkedHashSet keeps first-seen order, array1 before array2, and drops exact string
	 * duplicates. A JSONException stops collecting, but what was gathered is still converted.
	 */
	public static JSONArray mergeJsonArrays(JSONArray array1, JSONArray array2) {
		Set jsonSet = new LinkedHashSet<String>();
		try {
			for (int i = 0; i < array1.length(); i++) {
				jsonSet.add(array1.getJSONObject(i).toString());
			}
			for (int i = 0; i < array2.length(); i++) {
				jsonSet.add(array2.getJSONObject(i).toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return toJsonArray(jsonSet);
	}

	/**
	 * 设置个人资料的文字大小
	 * 
	 * @param activity
	 *            Activity
	 * @param textSizeLevel
	 *            文字大小
	 */
	public static void setTextSizeLevel(Activity activity, int textSizeLevel) {
		// setTextSize(float) treats the value as scaled pixels. Every listed view must exist in
		// the activity's layout, or a null dereference follows.
		TextView tvUsername = (TextView) activity.findViewById(R.id.tvUsername);
		TextView tvTitle = (TextView) activity.findViewById(R.id.tvTitle);
		TextView tvDepartmentName = (TextView) activity
				.findViewById(R.id.tvDepartmentName);
		Button tvWorkCellPhone = (Button) activity
				.findViewById(R.id.tvWorkCellPhone);
		Button tvPersonalCellPhone = (Button) activity
				.findViewById(R.id.tvPersonalCellPhone);
		Button tvWorkPhone = (Button) activity.findViewById(R.id.tvWorkPhone);
		Button tvPersonalPhone = (Button) activity
				.findViewById(R.id.tvPersonalPhone);
		Button tvxuniwang = (Button) activity.findViewById(R.id.tvxuniwang);
		Button tvWorkPhone2 = (Button) activity.findViewById(R.id.tvWorkPhone2);
		Button tvxuniwang2 = (Button) activity.findViewById(R.id.tvxuniwang2);
		Button duanhao = (Button) activity.findViewById(R.id.duanhao);
		TextView tvmail = (TextView) activity.findViewById(R.id.tvmail);

		tvUsername.setTextSize(textSizeLevel);
		tvTitle.setTextSize(textSizeLevel);
		tvDepartmentName.setTextSize(textSizeLevel);
		tvWorkCellPhone.setTextSize(textSizeLevel);
		tvPersonalCellPhone.setTextSize(textSizeLevel);
		tvWorkPhone.setTextSize(textSizeLevel);
		tvPersonalPhone.setTextSize(textSizeLevel);
		tvxuniwang.setTextSize(textSizeLevel);
		tvWorkPhone2.setTextSize(textSizeLevel);
		tvxuniwang2.setTextSize(textSizeLevel);
		duanhao.setTextSize(textSizeLevel);
		tvmail.setTextSize(textSizeLevel);
	}

	/**
	 * Fills the profile rows from the first object in datas and hides each row whose value counts
	 * as empty under isEmptyValue.
	 */
	public static void bindPersonalInfo(Activity act, JSONArray datas) {
		// Must come first, because every findView call below reads this field.
		activity = act;

		TextView tvUsername = (TextView) findView(R.id.tvUsername);
		TextView tvTitle = (TextView) findView(R.id.tvTitle);
		TextView tvDepartmentName = (TextView) findView(R.id.tvDepartmentName);
		Button tvWorkCellPhone = (Button) findView(R.id.tvWorkCellPhone);
		Button tvPersonalCellPhone = (Button) findView(R.id.tvPersonalCellPhone);
		Button tvWorkPhone = (Button) findView(R.id.tvWorkPhone);
		Button tvWorkPhone2 = (Button) findView(R.id.tvWorkPhone2);
		Button tvPersonalPhone = (Button) findView(R.id.tvPersonalPhone);
		Button tvxuniwang = (Button) findView(R.id.tvxuniwang);
		Button tvxuniwang2 = (Button) findView(R.id.tvxuniwang2);
		Button duanhao = (Button) findView(R.id.duanhao);
		TextView tvmail = (TextView) findView(R.id.tvmail);
		TextView textView4 = (TextView) findView(R.id.textView4);
		ListView listView = (ListView) findView(R.id.customField_list);

		try {
			JSONObject contact = datas.getJSONObject(0);

			String title = "";
			// Title is optional: a missing key leaves it blank. Every other key is read with
			// getString, so a missing one throws to the outer catch and the remaining rows stay as
			// they were.
			try {
				title = contact.getString("title"); 
			} catch (Exception e) {
			}


			tvUsername.setText(contact.getString("fullname"));
			tvTitle.setText(title);
			tvDepartmentName.setText(contact.getString("departname"));

			String workCellPhone = contact.getString("workcell");
			if(isEmptyValue(workCellPhone)){
				findView(R.id.lr1).setVisibility(View.GONE);
			}else{
				tvWorkCellPhone.setText(NumberConfusedUtil.decryptIfValid(workCellPhone));
				findView(R.id.lr1).setVisibility(View.VISIBLE);
			}
			
			String phone = contact.getString("privatecell");
			if(isEmptyValue(phone)){
				findView(R.id.lr2).setVisibility(View.GONE);
			}else{
				findView(R.id.lr2).setVisibility(View.VISIBLE);
				tvPersonalCellPhone.setText(NumberConfusedUtil.decryptIfValid(phone));
			}
			
			phone = contact.getString("workphone");
			// The second work phone is handled first because its presence decides whether
			// textView4 shows the numbered label.
			String workphone2 = contact.getString("workphone2");
			if(!isEmptyValue(workphone2)){
				textView4.setText("固定电话1");
				// Numbers of five characters or fewer are shown unchanged. Longer ones go through
				// NumberConfusedUtil.decryptIfValid.
				if (workphone2.length() > 5){
					tvWorkPhone2.setText(NumberConfusedUtil.decryptIfValid(workphone2));
				}
				else{
					tvWorkPhone2.setText(workphone2);
				}
				findView(R.id.lr8).setVisibility(View.VISIBLE);
			}else{
				findView(R.id.lr8).setVisibility(View.GONE);
				textView4.setText("固定电话");
			}
			
			if(isEmptyValue(phone)){
				findView(R.id.lr3).setVisibility(View.GONE);
			}else{
				findView(R.id.lr3).setVisibility(View.VISIBLE);
				if (phone.length() > 5){
					tvWorkPhone.setText(NumberConfusedUtil.decryptIfValid(phone));
				}
				else{
					tvWorkPhone.setText(phone);
				}
			}
			
			String homephone = contact.getString("homephone");
			if(isEmptyValue(homephone)){
				findView(R.id.lr4).setVisibility(View.GONE);
			}else{
				if (homephone.length() > 5){
					tvPersonalPhone.setText(NumberConfusedUtil.decryptIfValid(homephone));
				}
				else{
					tvPersonalPhone.setText(homephone);
				}
				findView(R.id.lr4).setVisibility(View.VISIBLE);
			}
			String virtualPhone = contact.getString("shortphone");
			String xunihao2 = contact.getString("shortphone2");
			// A second short number switches textView7 to the numbered label and shows row lr9, as
			// with the work phone pair.
			if(!isEmptyValue(xunihao2)){
				((TextView)findView(R.id.textView7)).setText("固话虚拟网1");
				tvxuniwang2.setText(xunihao2);
				findView(R.id.lr9).setVisibility(View.VISIBLE);
			}else{
				((TextView)findView(R.id.textView7)).setText("固话虚拟网");
				findView(R.id.lr9).setVisibility(View.GONE);
			}
			
			if(isEmptyValue(virtualPhone)){
				findView(R.id.lr5).setVisibility(View.GONE);
			}else{
				findView(R.id.lr5).setVisibility(View.VISIBLE);
				tvxuniwang.setText(virtualPhone);
			}
			
			String mail = contact.getString("email");
			if(isEmptyValue(mail)){
				findView(R.id.lr6).setVisibility(View.GONE);
			}else{
				tvmail.setText(mail);
				findView(R.id.lr6).setVisibility(View.VISIBLE);
			}
			
			String duanhao_temp = contact.getString("virtualCellPhone");
			if(isEmptyValue(duanhao_temp)){
				findView(R.id.lr7).setVisibility(View.GONE);
			}else{
				duanhao.setText(duanhao_temp);
				findView(R.id.lr7).setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			logger.logError("Failed to display personal info. cause:"
					+ e.getMessage());
		}
	}
	
	/**
	 * Sets the "a" flag in "dowhat", then reads the stored count, adds incrementNum and writes the
	 * sum back; a missing count starts from 0.
	 */
	public static void incrementNoteNum(Context context, int incrementNum) {
    	SharedPrefsUtil.putBoolean(context, "dowhat", "a", true);
    	int tempNoteNum = SharedPrefsUtil.getInt(context, "bewNoteNum",
    			"bewNoteNum", 0);
    	SharedPrefsUtil.putInt(context, "bewNoteNum", "bewNoteNum", tempNoteNum + incrementNum);
	}

	public static void onBackKeyPressed(Context context, int keyCode,
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) { // 覆盖返回键事件

			// Two back presses within 2000 ms act; the first only shows a toast and records its
			// time.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				if (PrefsHolder.getInstance().isHideOnBack(context)) {
					Toast.makeText(context.getApplicationContext(), "再按一次隐藏程序",
							Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				} else {
					Toast.makeText(context.getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				}
			} else {
				// Hide mode sends the user to the home screen. Otherwise the context must be an
				// Activity, because it is cast before finish and then System.exit(0).
				if (PrefsHolder.getInstance().isHideOnBack(context)) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addCategory(Intent.CATEGORY_HOME);
					context.startActivity(intent);
				} else {
					((Activity) context).finish();
					System.exit(0);
				}
			}
		}
	}

	/**
	 * Row 0 is the select-all box, and contacts fill rows 1 to length. Every key from 0 to length
	 * must already be in checkedStates, or the Boolean unboxing throws.
	 */
	public static void toggleSearchItem(View v, int position) {
		ResultViewHolder holder = (ResultViewHolder) v.getTag();
		holder.checkBox.toggle();
		// 将CheckBox的选中状况记录下来
		SearchResultAdapter.checkedStates.put(Integer.valueOf(position), holder.checkBox.isChecked());

		// 调整选定条目
		// 用于记录是否全部选中
		boolean isChecked = true;
		if (position == 0) {
			// 点击全选项时，全选框状态与其一致
			if ((Boolean) SearchResultAdapter.checkedStates.get(Integer.valueOf(0))) {
				// With 3 contacts, this writes keys 0–3 with the new select-all state.
				for (int i = 0, len = SearchResultAdapter.contacts.length() + 1; i < len; i++) {
					SearchResultAdapter.checkedStates.put(Integer.valueOf(i), true);
				}
			} else {
				for (int i = 0, len = SearchResultAdapter.contacts.length() + 1; i < len; i++) {
					SearchResultAdapter.checkedStates.put(Integer.valueOf(i), false);
				}
			}
		}
		int totalItemCount = SearchResultAdapter.contacts.length() + 1;
		// 检查当前项是否全部选中
		for (int id = 1; id < totalItemCount; id++) {
			if ((Boolean) SearchResultAdapter.checkedStates.get(Integer.valueOf(id)) == false) {
				isChecked = false;
				break;
			}
		}
		// 根据结果，调整全选按钮
		if (isChecked) {
			SearchResultAdapter.checkedStates.put(Integer.valueOf(0), true);
		} else if (position > 0) {
			SearchResultAdapter.checkedStates.put(Integer.valueOf(0), false);
		}

	}

	/**
	 * roundPx is half the width, so square images become circles.
	 */
	public static void loadAvatar(String filePath, ImageView imageView,
			Context context) {
		if (fileExists(filePath)) {
			Bitmap originalImage = BitmapFactory.decodeFile(filePath);
			Bitmap roundBitmap = ContactUtils.toRoundBitmap(originalImage,
					originalImage.getWidth() / 2);
			BitmapDrawable bd = new BitmapDrawable(roundBitmap);
			imageView.setImageDrawable(bd);
		} else {
			imageView.setImageDrawable(null); // 防止图片重复显示
			// The default theme uses the shared member avatar drawable; other themes use the
			// packaged resource.
			if (DeptAdapter.isDefaultTheme(context)) {
				imageView.setBackgroundDrawable(CrashApplication.memberAvatar);
			} else {
				imageView.setBackgroundResource(R.drawable.chengyuantouxiang);
			}
		}
	}

	/**
	 * Looks for filesDir/uid+datetime.jpg and draws it rounded. It returns false without touching
	 * the view when the file is absent, so the caller can fall back.
	 */
	public static boolean loadLocalAvatar(Context context, String uid,
			String datetime, ImageView imageView) {
		String filePath = context.getFilesDir() + "/" + uid + datetime + ".jpg";
		if (fileExists(filePath)) {
			Bitmap originalImage = BitmapFactory
					.decodeFile(context.getFilesDir() + "/" + uid + datetime
							+ ".jpg");
			Bitmap roundBitmap = ContactUtils.toRoundBitmap(originalImage,
					originalImage.getWidth() / 2);
			BitmapDrawable bd = new BitmapDrawable(roundBitmap);
			imageView.setImageDrawable(bd);
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Fills the array with the object's keys in iterator order; extra slots stay null. len must be
	 * at least the key count, or the array index overflows.
	 */
	public static String[] getJsonKeys(JSONObject jsonObj, int len) {
		JSONObject jo = null;
		String[] strArray = new String[len];
		try {
			jo = new JSONObject(jsonObj.toString());
			Iterator it = jo.keys();
			int i = 0;
			while (it.hasNext()) {
				String key = (String) it.next();
				strArray[i] = key;
				i++;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return strArray;
	}

	/**
	 * A non-numeric id throws NumberFormatException before the try, so it reaches the caller. Any
	 * other error, or a contact with no valid number, yields an empty string.
	 */
	public static String getDisplayPhone(String contactId) {
		int id = Integer.parseInt(contactId);
		String displayPhone = "";
		try {
			// 依次取手机号、私人手机、工作电话、家庭电话和短号中的第一个
			JSONArray temp = ContactDatabase.getContactById(id);
			String workPhone = temp.getJSONObject(0).optString("workphone");
			String shortPhone = temp.getJSONObject(0).optString("shortphone");
			String privatecell = temp.getJSONObject(0).optString("privatecell");
			String email = temp.getJSONObject(0).optString("email");
			String virtualCellPhone = temp.getJSONObject(0).optString("virtualCellPhone");
			String workCellPhone = temp.getJSONObject(0).optString("workcell");
			String homePhone= temp.getJSONObject(0).optString("homephone");
			StringBuilder sb = new StringBuilder();
			
			if (StringUtil.isValid(workCellPhone)) {
				sb.append(NumberConfusedUtil.decryptIfValid(workCellPhone));
			} else if (StringUtil.isValid(privatecell)) {
				sb.append(NumberConfusedUtil.decryptIfValid(privatecell));
			} else if (StringUtil.isValid(workPhone)) {
			    sb.append(NumberConfusedUtil.decryptIfValid(workPhone));
			} else if (StringUtil.isValid(homePhone)) {
				sb.append(NumberConfusedUtil.decryptIfValid(homePhone));
			} else if (StringUtil.isValid(shortPhone)) {
				// The short number is appended as stored, without the decrypt call used for the
				// other numbers.
				sb.append(shortPhone);
			}
			
			displayPhone = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return displayPhone;
	}

	/**
	 * Levels 1, 2 and 3 map to 16, 20 and 24; any other value changes nothing.
	 */
	public static void setTextSizeAll(Activity activity, int textSizeLevel) {
		if (textSizeLevel == 1) {
			ContactUtils.setTextSizeLevel(activity, 16);
		} else if (textSizeLevel == 2) {
			ContactUtils.setTextSizeLevel(activity, 20);
		} else if (textSizeLevel == 3) {
			ContactUtils.setTextSizeLevel(activity, 24);
		}
	}

	/**
	 * Same select-all logic as toggleSearchItem, applied to SelectAllAdapter.checkedMap, with row
	 * 0 for select-all and rows 1 to data.length() for the items.
	 */
	public static void toggleDepartmentItem(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.checkBox.toggle();
		SelectAllAdapter.checkedMap.put(Integer.valueOf(position), holder.checkBox.isChecked());

		// 用于记录是否全部选中
		boolean isChecked = true;
		if (position == 0) {
			// 点击全选项时，全选框状态与其一致
			if ((Boolean) SelectAllAdapter.checkedMap.get(Integer.valueOf(0))) {
				for (int i = 0, len = SelectAllAdapter.data.length() + 1; i < len; i++) {
					SelectAllAdapter.checkedMap.put(Integer.valueOf(i), true);
				}
			} else {
				for (int i = 0, len = SelectAllAdapter.data.length() + 1; i < len; i++) {
					SelectAllAdapter.checkedMap.put(Integer.valueOf(i), false);
				}
			}
		}
		int totalItemCount = SelectAllAdapter.data.length() + 1;
		// 检查当前项是否全部选中
		for (int id = 1; id < totalItemCount; id++) {
			if ((Boolean) SelectAllAdapter.checkedMap.get(Integer.valueOf(id)) == false) {
				isChecked = false;
				break;
			}
		}

		// 根据结果，调整全选按钮
		if (isChecked) {
			SelectAllAdapter.checkedMap.put(Integer.valueOf(0), true);
		} else if (position > 0) {
			SelectAllAdapter.checkedMap.put(Integer.valueOf(0), false);
		}
	}

	/**
	 * Returns null for an invalid name and for a single name not found among the children of
	 * "000".
	 */
	public static String getDeptIdByName(String deptNameStr) {
		String deptId = null;
		if (StringUtil.isValid(deptNameStr)) {
			String[] aPath = deptNameStr.split("--"); // 控制台部门名称间隔是2横杠
			if (aPath.length == 1) {
				// 只有一级部门
				JSONArray departments;
				try {
					departments = ContactDatabase.getSubDepartments("000");
					for (int i = 0; i < departments.length(); i++) {
						JSONObject dept = departments.getJSONObject(i);
						if (dept.getString("deptName").equals(deptNameStr)) {
							deptId = dept.getString("deptId");
							break;
						}
					}
				} catch (JSONException e) {
					logger.logError(
							"Failed to get frequent dept with deptNameStr " + deptNameStr + " due to " + e.getMessage());
				}
			} else if (aPath.length > 1) {
				// Walks down from "000", searching each level's children for the next name, so
				// "A--B" finds A under the top level and then B under A.
				deptId = "000";
				for (int i = 0; i < aPath.length; i++) {
					// 逐级查找部门
					JSONArray departments;
					try {
						departments = ContactDatabase.getSubDepartments(deptId);
						for (int p = 0; p < departments.length(); p++) {
							JSONObject dept = departments.getJSONObject(p);
							if (dept.getString("deptName").equals(aPath[i])) {
								deptId = dept.getString("deptId");
								break;
							}
						}
					} catch (JSONException e) {
						logger.logError("Failed to get frequent dept with deptNameStr " + deptNameStr + " due to " + e.getMessage());
						// A JSON error anywhere in the walk discards the partial id and returns
						// null.
						deptId = null;
						break;
					}
				}
			}
		}

		return deptId;
	}

	/**
	 * Any exception from building or checking the File, such as a null path, yields false.
	 */
	public static boolean fileExists(String filePath) {
		boolean isExists = true;
		try {
			File file = new File(filePath);
			isExists = file.exists();
			if (isExists) {
				return isExists;
			} else {
				return false;
			}
		} catch (Exception e) {
			isExists = false;
		}
		return isExists;
	}
	/**
	 * 如果都不为空且非0值,则返回false
	 */
	private static boolean isEmptyValue(String value) {
		// Besides null and empty, the literal "0" and "null" in any case count as empty.
		if(value == null || value.length() == 0 || value.equals("0") || value.equalsIgnoreCase("null")){
			return true;
		}
		return false;
	}

	// 拼接与拆分工具：id 列表、拼音数组。
	public static String join(List list, String separator) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					sb.append(separator);
				}
				sb.append(list.get(i));
			}
		}
		return sb.toString();
	}

	// 拼音数组转成 T9 数字串，逗号分隔，如 {"zhang","san"} -> "94264,726"
	public static String joinNumbers(String[] pinyins) {
		if (pinyins == null) {
			return "";
		}
		String[] nums = new String[pinyins.length];
		for (int i = 0; i < pinyins.length; i++) {
			// Null pinyin entries become empty strings, so their position is kept in the comma
			// list.
			nums[i] = pinyins[i] == null ? "" : StringUtils.toT9Digits(pinyins[i]);
		}
		return joinNumbers(nums, ",");
	}

	/**
	 * A null array gives "", and a null element is appended as the text "null".
	 */
	public static String joinNumbers(String[] items, String separator) {
		StringBuilder sb = new StringBuilder();
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (i > 0) {
					sb.append(separator);
				}
				sb.append(items[i]);
			}
		}
		return sb.toString();
	}

	// "12,34," -> [12, 34]
	public static List<Integer> parseIdList(String ids) {
		List<Integer> result = new ArrayList<Integer>();
		if (ids != null) {
			for (String id : ids.split(",")) {
				id = id.trim();
				if (id.length() > 0) {
					result.add(Integer.valueOf(id));
				}
			}
		}
		return result;
	}
}
