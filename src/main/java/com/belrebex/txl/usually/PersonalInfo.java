/*
 * Shows one person's card, built from the first entry of DeptForSearch.cachedDepts, and offers
 * actions on it: marking them as a frequent contact on the server, saving them to or deleting them
 * from the phone's contacts, sending the card as an SMS, adding them to a locally stored group,
 * and setting a cropped avatar. Avatar editing is a chain of activity results: pick or capture
 * (request 2 or 1), then crop (request 3), then save to app storage and show a round copy.
 * memberNames holds the phone's contact names and decides which save/delete state the location
 * button shows; it is reloaded after each change. mobileNumber and nameSpell together form the
 * avatar file name, so they must be set in onCreate before any avatar is loaded, saved or deleted.
 */
package com.belrebex.txl.usually;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.Analytics;
import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.MyDialogStyleBottom;
import com.belrebex.txl.R;
import com.belrebex.txl.Validate;
import com.belrebex.txl.alldepartment.AllDept;
import com.belrebex.txl.alldepartment.DeptAdapter;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.department.DeptForSearch;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.InnerListView;
import com.belrebex.txl.utils.PersonalInfoAdapter;
import com.belrebex.txl.utils.PinyinHelper;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.http.HttpClient;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfo extends BaseActivity {
	private ImageView avatarView;
	private File photoFile;
	/**
	 * True while a custom avatar is shown: set from loadLocalAvatar in onCreate and after a
	 * successful crop, cleared by deleteAvatar.
	 */
	boolean avatarChanged = false;
	InnerListView personalList;
	String mobileNumber;
	String nameSpell;
	Button btnBack;
	/**
	 * Display names of the phone's contacts from MyDialogStyleBottom.queryPhoneContacts;
	 * isLocationSaved searches it for this person's name.
	 */
	ArrayList memberNames;
	TextView fullNameView;
	TextView titleView;
	TextView departmentView;
	ScrollView scrollView;
	Button addGroupButton;
	private View.OnClickListener backListener = new PersonalInfoFinishClickListener(this);
	private View.OnClickListener avatarListener = new ChooseImageClickListener(this);
	Context context;
	PersonalInfoAdapter contactAdapter;
	ImageView setUsualView;
	ImageView sendCardView;
	ImageView saveLocationView;
	String workNumber;
	/**
	 * groupNames, popupWindow and popupId are filled by showGroupPopup for use after a group is
	 * chosen.
	 */
	String[] groupNames;
	String userId;
	int groupIndex;
	PopupWindow popupWindow;
	int popupId;

	/**
	 * Deletes every raw contact that has a data row whose display name equals displayName, so
	 * two phone contacts with the same name are both removed.
	 */
	void deleteContact(Context ctx, String displayName) {
		// Matching on display_name, so every raw contact with this exact name is deleted, not only
		// the one this screen saved.
		Cursor cursor = this.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				new String[] { "raw_contact_id" },
				"display_name=?",
				new String[] { displayName }, null);
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		if (cursor.moveToFirst()) {
			do {
				long rawContactId = cursor.getLong(cursor
						.getColumnIndex("raw_contact_id"));

				// The list keeps growing across rows, and a batch is applied after each row is
				// added.
				operations.add(ContentProviderOperation
						.newDelete(
								ContentUris.withAppendedId(
										ContactsContract.RawContacts.CONTENT_URI,
										rawContactId)).build());

				try {
					this.getContentResolver().applyBatch(ContactsContract.AUTHORITY,
							operations);
				} catch (Exception e) {
				}

			} while (cursor.moveToNext());
			cursor.close();
		}

		isLocationSaved();
		Toast.makeText(this, "删除成功", 1500).show();
		// Reloads the contact names so that refreshLocationButton sees the removal and switches
		// back to the save state.
		memberNames = MyDialogStyleBottom.queryPhoneContacts(this);
		refreshLocationButton();
	}

	/**
	 * Asks a crop activity for a square image whose side is a quarter of the screen width, e.g.
	 * 1080 gives 270 by 270; with return-data the bitmap comes back in the "data" extra, handled
	 * under request code 3.
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", MainActivity.screenWidth / 4);
		intent.putExtra("outputY", MainActivity.screenWidth / 4);
		intent.putExtra("outputFormat", "JPEG");
	
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Rejects null, the literal text "null" and the empty string; a blank string such as " " still
	 * counts as valid.
	 */
	public static boolean isValid(String s) {
		return ((s != null) && !s.equals("null") && (s.length() > 0));
	}

	/**
	 * Must run after setContentView, since every lookup here needs the inflated layout.
	 * memberNames starts as an empty list so isLocationSaved can iterate before the first contact
	 * query.
	 */
	private void bindViews() {
		setUsualView = (ImageView) findViewById(R.id.setUsual);
		sendCardView = (ImageView) findViewById(R.id.send_card);
		saveLocationView = (ImageView) findViewById(R.id.save_location);
		personalList = (InnerListView) findViewById(R.id.personal_list);
		fullNameView = (TextView) findViewById(R.id.tvUsername);
		titleView = (TextView) findViewById(R.id.tvTitle);
		departmentView = (TextView) findViewById(R.id.tvDepartmentName);
		btnBack = (Button) findViewById(R.id.btnback);
		btnBack.setOnClickListener(backListener);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		memberNames = new ArrayList();
		sendCardView.setOnClickListener(sendCardListener);
		addGroupButton = (Button) findViewById(R.id.add_group);
		avatarView = (ImageView) findViewById(R.id.imageView1);
		avatarView.setBackgroundResource(R.drawable.touxiang);
		avatarView.setOnClickListener(avatarListener);
		addGroupButton.setOnClickListener(new GroupAddClickListener(this));
	}

	private boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	 /**
	  * 设置常用联系人
	  */
	  final void addFrequentContact() {
		// Chooses the phone number from ContactUtils.getDisplayPhone(userId), or the trimmed text
		// of the work phone button when that is null or "null". It posts the token as params and
		// the number in the body; the reply reaches updateHandler tagged 2017.
		try {
			showLoading();
			String displayPhone = ContactUtils.getDisplayPhone(userId);
			if (displayPhone == null || displayPhone.equals("null")) {
				Button workPhoneButton = (Button) findViewById(R.id.tvWorkPhone);
				displayPhone = workPhoneButton.getText().toString().trim();
			}
			JSONObject params = new JSONObject();
			params.put("token", Validate.token);
			String body = "frequentPhone=" + displayPhone;
			HttpClient.postAsync(AllDept.frequentUserUrl , params, body, 2017, updateHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /**
	  * 取消常用联系人
	  */
	  final void removeFrequentContact() {
		// Mirrors addFrequentContact, but posts to the unfrequent URL, and the reply reaches
		// updateHandler tagged 2018.
		try {
			showLoading();
			JSONObject params = new JSONObject();
			params.put("token", Validate.token);
			String displayPhone = ContactUtils.getDisplayPhone(userId);
			if (displayPhone == null || displayPhone.equals("null")) {
				Button workPhoneButton = (Button) findViewById(R.id.tvWorkPhone);
				displayPhone = workPhoneButton.getText().toString().trim();
			}
			String body = "frequentPhone=" + displayPhone;
			HttpClient.postAsync(AllDept.unfrequentUserUrl, params, body, 2018, updateHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteAvatar() {
		// Same path that saveAvatar writes, so deleting it drops the saved picture.
		File file = new File(getFilesDir() + "/" + mobileNumber + nameSpell
				+ ".jpg");
		if (file.exists()) {
			ImageView imageView = (ImageView) findViewById(R.id.imageView1);
			file.delete();
			String whichTheme = SharedPrefsUtil.getString(PersonalInfo.this,
					"whichThemeINeed", "whichThemeINeed", "");
			// Outside that theme the themed default avatar drawable is restored; inside it, the
			// packaged default image is restored.
			if (!whichTheme.equals("jingdianzhuti")) {
				imageView.setImageDrawable(null);
				imageView.setBackgroundDrawable(CrashApplication.avatar);
			} else {
				imageView.setImageDrawable(null);
				imageView.setBackgroundResource(R.drawable.touxiang);
			}
		}
		// Cleared even when no file existed.
		avatarChanged = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Rebuilt on every result so the capture branch can find the camera's output file, even if
		// this instance was recreated while the camera was open.
		photoFile = new File(Environment.getExternalStorageDirectory(),
				mobileNumber + ".jpg");
		// Result codes 70, 80 and 90 are checked before any request code, so they take precedence;
		// these branches read getExtras without a null check.
		if (resultCode == 70) {
			if (data.getExtras().getBoolean("delete")) {
				deleteAvatar();
			}
		} else if (resultCode == 80) {
			if (data.getExtras().getBoolean("photo")) {
				captureImage();
			}
		} else if (resultCode == 90) {
			if (data.getExtras().getBoolean("gallery")) {
				pickImage();
			}
		} else if (requestCode == 2) {
			if (data != null) {
				Uri uri = data.getData();
				cropImage(uri);
			}
		} else if (requestCode == 1) {
			if (isSdCardMounted() && ContactUtils.fileExists(photoFile + "")) {
				Uri uri = Uri.fromFile(photoFile);
				cropImage(uri);
			} else {
				Toast.makeText(this, "设置头像失败！", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 3) {
			if (data != null) {
				Bitmap photo = (Bitmap) data.getParcelableExtra("data");
				if (photo != null) {
					saveAvatar(photo);
					Bitmap roundBitmap = ContactUtils.toRoundBitmap(photo,
							photo.getWidth() / 2);
					avatarChanged = true;
					avatarView.setImageBitmap(roundBitmap);
				}
			}
			try {
				// The temporary camera file is deleted whether or not a bitmap came back.
				photoFile.delete();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private View.OnClickListener sendCardListener = new SendCardClickListener(this);
	private View.OnClickListener addUsualListener = new AddUsualContactClickListener(this);
	private View.OnClickListener removeUsualListener = new RemoveUsualContactClickListener(this);
	private View.OnClickListener removeLocationListener = new DeleteContactClickListener(this);
	private View.OnClickListener saveLocationListener = new InsertContactClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		bindViews();
		// Every field comes from entry 0 of the cached list; if a key is missing, the
		// JSONException skips the remaining assignments, leaving those fields null while the steps
		// below still run.
		try {
			workNumber = getWorkcell();
			contactAdapter = new PersonalInfoAdapter(this, DeptForSearch.cachedDepts);
			personalList.setAdapter(contactAdapter);
			personalList.setCacheColorHint(Color.TRANSPARENT);
			personalList.setBackgroundDrawable(null);
			personalList.setParentScrollView(scrollView);
			personalList.setMaxHeight(1000);
			context = this;
			// Unlike getWorkcell, no length check is applied here before decrypting.
			mobileNumber = NumberConfusedUtil.decryptIfValid(DeptForSearch.cachedDepts.getJSONObject(0).getString("workcell"));
			userId = DeptForSearch.cachedDepts.getJSONObject(0).getString("id");
			fullNameView.setText(DeptForSearch.cachedDepts.getJSONObject(0).getString("fullname"));
			titleView.setText(DeptForSearch.cachedDepts.getJSONObject(0).getString("title"));
			departmentView.setText(DeptForSearch.cachedDepts.getJSONObject(0).getString("departname"));
			nameSpell = PinyinHelper.toPinyinPair(DeptForSearch.cachedDepts.getJSONObject(0).getString("fullname"))[1];
		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (BadHanyuPinyinOutputFormatCombination ex) {
			ex.printStackTrace();
		}
		// Must precede refreshLocationButton, which reads memberNames.
		memberNames = MyDialogStyleBottom.queryPhoneContacts(this);
		refreshLocationButton();
		refreshUsualButton();
		// Relies on mobileNumber and nameSpell set above to find the stored avatar.
		avatarChanged = ContactUtils.loadLocalAvatar(context, mobileNumber, nameSpell, avatarView);
		applyThemeIfNeeded();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-queried on return because insertContact and deleteContact change the phone's contacts
		// while this screen is away or open.
		memberNames = MyDialogStyleBottom.queryPhoneContacts(this);
		refreshUsualButton();
		refreshLocationButton();
	}

	Handler updateHandler = new PersonalInfoHandler(this);

	/**
	 * Lists the group names, stored comma-separated under "groupName", in a popup placed at offset
	 * x, y from the top-left; an empty preference still yields one empty name.
	 */
	public void showGroupPopup(int x, int y, final Activity activity, final int anchorId, final int idx, final Handler handler) {
		String groupNameList = SharedPrefsUtil.getString(activity, "groupName", "groupName", "");
		final String[] names = groupNameList.split(",");
		LinearLayout dialogView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog, null);
		final ListView lv = (ListView) dialogView.findViewById(R.id.lv_dialog);
		lv.setAdapter(new ArrayAdapter(activity, R.layout.text, R.id.tv_text, names));
		final PopupWindow groupPopup = new PopupWindow(activity);
		// PopupWindow only closes on outside touches and back presses when it has a background, so
		// an empty drawable is set.
		groupPopup.setBackgroundDrawable(new BitmapDrawable());
		groupPopup.setWidth(activity.getWindowManager().getDefaultDisplay().getWidth() / 2);
		// Row height is a fifteenth of the screen height on tall screens, e.g. 1920 / 15 = 128, so
		// 3 groups give 384; below 1000 each row is 80. At exactly 1000 no height is set.
		if (MainActivity.screenHeight > 1000) {
			groupPopup.setHeight(MainActivity.screenHeight / 15 * names.length);
		} else if (MainActivity.screenHeight < 1000) {
			groupPopup.setHeight(80 * names.length);
		}
		groupPopup.setOutsideTouchable(true);
		groupPopup.setFocusable(true);
		groupPopup.setContentView(dialogView);
		// x and y are offsets from the top-left corner of the window.
		groupPopup.showAtLocation((View) activity.findViewById(anchorId), Gravity.TOP | Gravity.LEFT, x, y);
		this.groupNames = names;
		popupId = idx;
		this.popupWindow = groupPopup;
		// The listener receives idx, the names and the caller's handler to act on the chosen
		// group.
		lv.setOnItemClickListener(new GroupItemClickListener(this, idx, activity, names, handler));
	}

	/**
	 * 显示弹窗列表界面
	 */
	public void showPopupAt(Activity activity, int anchorId, int idx, Handler handler) {
		// The x offset is one and a half times the anchor's bottom and the y offset a quarter of
		// the display width, e.g. bottom 200 and width 1080 give x 300 and y 270.
		RelativeLayout anchorLayout = (RelativeLayout) activity.findViewById(anchorId);
		anchorLayout.getTop();
		int bottom = anchorLayout.getBottom();
		showGroupPopup(bottom * 3 / 2, activity.getWindowManager().getDefaultDisplay().getWidth() / 4, activity, anchorId, idx, handler);
	}

	/**
	 * Stores the members of group groupNames[groupIndex] as a JSON array of {"id": n}. Adding an id that is
	 * already present leaves one copy, and the stored order follows the HashSet and not insertion
	 * order.
	 */
	public void saveGroupMember(Activity activity, String groupNames[], int groupIndex, int memberId, PopupWindow popup) {
		// Ids are read with optInt, so an entry without "id" is stored back as 0.
		try {
			String groupMember = SharedPrefsUtil.getString(activity, "groupMember", groupNames[groupIndex], "");
			JSONArray members = new JSONArray();
			if (!groupMember.equals("")) {
				JSONArray savedMembers = new JSONArray(groupMember);
				Set memberIds = new HashSet();
				for (int i = 0; i < savedMembers.length(); i++) {
					memberIds.add(savedMembers.getJSONObject(i).optInt("id"));
				}
				memberIds.add(memberId);
				ArrayList idList = new ArrayList(memberIds);
				int j = 0;
				while (j < idList.size()) {
					int id = (Integer) idList.get(j);
					JSONObject member = new JSONObject();
					member.put("id", id);
					members.put(member);
					j++;
				}
			} else {
				JSONObject member = new JSONObject();
				member.put("id", memberId);
				members.put(member);
			}
			SharedPrefsUtil.putString(activity, "groupMember", groupNames[groupIndex], members.toString());
			// The popup stays open if the stored JSON cannot be parsed.
			popup.dismiss();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存图片至本地
	 */

	public void saveAvatar(Bitmap bitmap) {
		// JPEG at quality 80, overwriting any earlier avatar of this person; deleteAvatar removes
		// the same file.
		try {
			File file = new File(this.getFilesDir() + "/" + mobileNumber + nameSpell + ".jpg");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Result arrives under request code 2.
	 */
	public void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}

	public void captureImage() {
		// Without mounted storage no output file is given, and the request 1 branch then reports
		// failure.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (isSdCardMounted()) {
			photoFile = new File(Environment.getExternalStorageDirectory(),
					mobileNumber + ".jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		}
		startActivityForResult(intent, 1);
	}

	/**
	 * Ids marked as frequent are kept comma-separated under "usuallyid". Each id that doesn't
	 * match sets the "set" state, and the first match sets "cancel" and returns, so the final
	 * state is "cancel" exactly when userId is in the list; an empty userId leaves the button
	 * untouched.
	 */
	public void refreshUsualButton() {
		String usuallyIds = SharedPrefsUtil.getString(PersonalInfo.this, "addressbook", "usuallyid", "");
		if (!"".equals(userId)) {
			String[] usuallyId = usuallyIds.split(",");
			for (String u : usuallyId) {
				if (u.equals(userId)) {
					if (DeptAdapter.isDefaultTheme(context)) {
						setUsualView.setImageDrawable(CrashApplication.btnCancelUsual);
					} else {
						setUsualView
								.setImageResource(R.drawable.btn_for_cancle_usual);
					}
					setUsualView.setOnClickListener(removeUsualListener);
					return;
				} else {
					if (DeptAdapter.isDefaultTheme(context)) {
						setUsualView.setImageDrawable(CrashApplication.btnSetUsual);
					} else {
						setUsualView
								.setImageResource(R.drawable.btn_for_set_usual);
					}
					setUsualView.setOnClickListener(addUsualListener);
				}
			}
		}
	}

	/**
	 * Values that are null, "null" or up to 10 characters long give ""; e.g. an 11-character value
	 * is passed to decryptIfValid.
	 */
	public String getWorkcell() throws JSONException {
		String workcell = DeptForSearch.cachedDepts.getJSONObject(0)
				.optString("workcell");
		if (workcell == null || workcell.equals("null")
				|| workcell.length() <= 10)
			return "";
		return NumberConfusedUtil.decryptIfValid(workcell);
	}

	/**
	 * Shows the delete state when the name is already among the phone's contacts, otherwise the
	 * save state; the themed drawable is used under the default theme.
	 */
	public void refreshLocationButton() {
		if (isLocationSaved()) {
			if (DeptAdapter.isDefaultTheme(context)) {
				saveLocationView.setImageDrawable(CrashApplication.btnDeleteLocation);
			} else {
				saveLocationView
						.setImageResource(R.drawable.btn_delete_location);
			}
			saveLocationView.setOnClickListener(removeLocationListener);
		} else if (!isLocationSaved()) {
			if (DeptAdapter.isDefaultTheme(context)) {
				saveLocationView.setImageDrawable(CrashApplication.btnSaveLocation);
			} else {
				saveLocationView.setImageResource((R.drawable.btn_for_save_location));
			}
			saveLocationView.setOnClickListener(saveLocationListener);
		}
	}

	/**
	 * True when any phone contact name equals the trimmed name shown on screen; duplicate names
	 * only raise the count.
	 */
	public boolean isLocationSaved() {
		boolean saved = false;
		int count = 0;
		for (Iterator iterator = this.memberNames.iterator(); iterator
				.hasNext();) {
			String contactName = (String) iterator.next();
			if (contactName.equals(fullNameView.getText().toString().trim())) {
				count++;
			}
		}
		if (count > 0)
			saved = true;
		return saved;
	}

	public void insertContact() {
		// Each setType replaces the one before, so the intent ends with the raw_contact type.
		Intent add = new Intent(Intent.ACTION_INSERT);
		add.setType("vnd.android.cursor.dir/person");
		add.setType("vnd.android.cursor.dir/contact");
		add.setType("vnd.android.cursor.dir/raw_contact");
		add.putExtra(Intents.Insert.NAME, fullNameView.getText().toString().trim());
		add.putExtra(Intents.Insert.JOB_TITLE, titleView.getText().toString().trim());
		add.putExtra(Intents.Insert.COMPANY, departmentView.getText().toString().trim());
		ArrayList<ContentValues> deskPhones = new ArrayList<ContentValues>();
		for (int i = 0; i < PersonalInfoAdapter.infoItems.size(); i++) {
			// Items are "key-value"; the split limit of 2 keeps later dashes in the value, e.g.
			// "workphone-0571-123" gives "workphone" and "0571-123".
			String[] info = ((String) PersonalInfoAdapter.infoItems.get(i)).split("-", 2);
			if (info[0].equals("workcell")) {
				add.putExtra(Intents.Insert.PHONE_TYPE, "手机");
				add.putExtra(Intents.Insert.PHONE, NumberConfusedUtil.decryptIfValid(info[1]));
			} else if (info[0].equals("privatecell")) {
				add.putExtra(Intents.Insert.SECONDARY_PHONE_TYPE,"私人手机");
				add.putExtra(Intents.Insert.SECONDARY_PHONE,NumberConfusedUtil.decryptIfValid(info[1]));
			} else if (info[0].equals("workphone")) {
				// A data row of its own, so the private cell keeps the secondary phone slot.
				ContentValues desk = new ContentValues();
				desk.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				desk.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
				desk.put(ContactsContract.CommonDataKinds.Phone.LABEL, "固话1");
				desk.put(ContactsContract.CommonDataKinds.Phone.NUMBER, NumberConfusedUtil.decryptIfValid(info[1]));
				deskPhones.add(desk);
			} else if (info[0].equals("virtualCellPhone")) {
				add.putExtra(Intents.Insert.TERTIARY_PHONE_TYPE, "手机短号");
				add.putExtra(Intents.Insert.TERTIARY_PHONE, info[1]);
			}
		}
		// The desk phones go in as extra data rows next to the named phone extras.
		add.putParcelableArrayListExtra(Intents.Insert.DATA, deskPhones);
		startActivity(add);
	}

	/**
	 * Builds a plain-text card, one "label:value" line per item, and opens the SMS composer with
	 * it as the body. Title and department lines are left out when blank, and keys not listed
	 * below are written as "key:value".
	 */
	public void sendCard() {
		Uri smsToUri = Uri.parse("smsto://");
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO,smsToUri);
		Analytics.onEvent(this, "sendCard", "发送名片");
		StringBuffer buffer = new StringBuffer();
		buffer.append("姓名:" + fullNameView.getText().toString().trim() + "\n");
		if (!titleView.getText().toString().trim().equals("")) {
			buffer.append("职位:" + titleView.getText().toString().trim() + "\n");
		}
		if (!departmentView.getText().toString().trim().equals("")) {
			buffer.append("部门:" + departmentView.getText().toString().trim() + "\n");
		}
		// Lines follow the order of PersonalInfoAdapter.infoItems; only some values pass through
		// decryptIfValid.
		for (int i = 0; i < PersonalInfoAdapter.infoItems.size(); i++) {
			String[] info = ((String) PersonalInfoAdapter.infoItems.get(i)).split("-", 2);
			if (info[0].equals("workphone")) {
				buffer.append("固定电话:" +  NumberConfusedUtil.decryptIfValid(info[1]) + "\n");
			} else if (info[0].equals("shortphone")) {
				buffer.append("固话虚拟网:" + info[1] + "\n");
			} else if (info[0].equals("privatecell")) {
				buffer.append("手机2:" + NumberConfusedUtil.decryptIfValid(info[1]) + "\n");
			} else if (info[0].equals("email")) {
				buffer.append("邮箱:" + info[1] + "\n");
			} else if (info[0].equals("virtualCellPhone")) {
				buffer.append("手机短号:" + info[1] + "\n");
			} else if (info[0].equals("workcell")) {
				buffer.append("手机:" + NumberConfusedUtil.decryptIfValid(info[1]) + "\n");
			} else if (info[0].equals("homephone")) {
				buffer.append("宅电:" + info[1] + "\n");
			}  else if (info[0].equals("workphone2")) {
				buffer.append("固定电话2:" + NumberConfusedUtil.decryptIfValid(info[1]) + "\n");
			} else if (info[0].equals("shortphone2")) {
				buffer.append("固话虚拟网2:" + info[1] + "\n");
			}else {
				buffer.append(info[0] + ":" + info[1] + "\n");
			}
		}
		sendIntent.putExtra("sms_body",buffer.toString());
		this.startActivity(sendIntent);
	}

	/**
	 * Replaces the back button, add-group button, header, avatar and send-card images with
	 * drawables held by CrashApplication, then lets ContactsApi set the page background.
	 */
	public void applyTheme() {
		btnBack.setBackgroundDrawable(CrashApplication.backBt);
		addGroupButton.setBackgroundDrawable(CrashApplication.btnAddGroup);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout2_person);
		relativeLayout.setBackgroundDrawable(CrashApplication.dingIcon);
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		imageView.setBackgroundDrawable(CrashApplication.avatar);
		sendCardView.setImageDrawable(CrashApplication.btnSendCard);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.personal);
		ContactsApi.applyThemeBackground(PersonalInfo.this, layout, null);
	}

	/**
	 * Any stored value other than "jingdianzhuti", including the default "", applies the themed
	 * drawables; that value keeps the packaged default avatar.
	 */
	public void applyThemeIfNeeded() {
		String whichTheme = SharedPrefsUtil.getString(PersonalInfo.this,
				"whichThemeINeed", "whichThemeINeed", "");
		if (!whichTheme.equals("jingdianzhuti")) {
			applyTheme();
		} else {
			ImageView imageView = (ImageView) findViewById(R.id.imageView1);
			imageView.setBackgroundResource(R.drawable.touxiang);
		}
	}
}
