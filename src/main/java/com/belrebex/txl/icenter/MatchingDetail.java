/*
 * Shows the detail of one matched contact passed in through the intent extras name, phone, orgName
 * and group: the name and organisation, the phone area from Usually.locationDb, the organisation
 * logo, the call log entries for that exact number, and an add button only when there is no group.
 * The logo is read from "<files dir>/<orgName>.png" when present and otherwise requested through
 * ContactsApi.downloadOrgLogo with the card's logoUrl, reporting to logoHandler with code 1. Click
 * handling for the add button, the threeD layout and the back button lives in separate listener
 * classes that take this activity.
 */
package com.belrebex.txl.icenter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.adapter.CallRecordAdapter;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.contact.CallRecord;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.usually.Usually;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MatchingDetail extends BaseActivity {

	private RelativeLayout threeDLayout;
	private String personName = "";
	String phone = "";
	private String orgName = "'";
	private String fromType = "";
	private String group = "";

	private TextView titleView = null;
	private Button leftButton = null;
	private TextView personNameView = null;
	private TextView orgNameView = null;
	private ListView recordList = null;
	private TextView phoneView = null;
	private TextView fromTypeView = null;
	
	ImageView orgLogo = null;
	ImageView addButton = null;

	private List allRecords;
	private List matchedRecords;


    Handler logoHandler=new DetailLogoHandler(this);
    private View.OnClickListener addClickListener=new DetailAddClickListener(this);
    private View.OnClickListener threeDClickListener=new DetailThreeDClickListener(this);
    private View.OnClickListener backClickListener=new DetailBackClickListener(this);
	
	/**
	 * Reads the system call log newest first and turns at most the first 100 rows into CallRecord
	 * objects: 250 rows give 100 records, 40 give 40. Type 1 becomes "接听", 2 "拨出", and 3 or any
	 * other value "未接"; a null cached name becomes "未知联系人". Reading the call log needs the
	 * READ_CALL_LOG permission.
	 */
	public static List loadCallLog(Context context) {
		List records = new ArrayList();
		ContentResolver resolver = context.getContentResolver();
		// getString and getInt below read these columns by position, so reordering this array
		// changes what each index returns.
		String[] callLogProjection = new String[]{
				CallLog.Calls.NUMBER,
				CallLog.Calls.CACHED_NAME,
				CallLog.Calls.TYPE,
				CallLog.Calls.DATE,
				CallLog.Calls.DURATION
		};
		Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, callLogProjection, null, null, "date DESC");
		int limit = 0;

		if (cursor.getCount() >= 100) {
		    limit = 100;
		} else {
		    limit = cursor.getCount();
		}
		
		for (int index = 0; index < limit; index++) {
			String callTime = "";
			String callMethod = "";
			CallRecord callRecord = new CallRecord();
			cursor.moveToPosition(index);
			String name = cursor.getString(1);
			String number = cursor.getString(0);
			int methodInt = cursor.getInt(2);
			long length = cursor.getLong(4);
			String callDate = cursor.getString(3);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd  HH:mm");
			// DATE holds epoch milliseconds, formatted as month/day and 24-hour time in the
			// default time zone.
			Date date = new Date(Long.parseLong(callDate));
			callTime = simpleDateFormat.format(date);

			if (name != null) {
				callRecord.setName(name);
			} else {
				callRecord.setName("未知联系人");
			}
			callRecord.setNumber(number);
			callRecord.setTime(callTime);
			callRecord.setDuration(length);

			if (1 == methodInt) {
				callMethod = "接听";
				callRecord.setType(callMethod);
			} else if (2 == methodInt) {
				callMethod = "拨出";
				callRecord.setType(callMethod);
			} else if (3 == methodInt) {
				callMethod = "未接";
				callRecord.setType(callMethod);
			} else {
				callMethod = "未接";
				callRecord.setType(callMethod);
			}
			records.add(callRecord);
		}
		cursor.close();
		return records;
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("匹配详情");

		leftButton = (Button) findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(backClickListener);

		matchedRecords = new ArrayList();
		allRecords = loadCallLog(this);

		// All four extras are expected; group must be non-null because updateAddButton calls
		// equals on it, and phone drives both the area lookup and the record filter.
		final Intent intent = getIntent();
		personName = intent.getStringExtra("name");
		phone = intent.getStringExtra("phone");
		orgName = intent.getStringExtra("orgName");
		group = intent.getStringExtra("group");
		fromType = Usually.locationDb.getPhoneArea(phone);

		orgLogo = (ImageView)findViewById(R.id.org_logo);
		// Same naming as the personal center logo, e.g. orgName "Sales" gives "<files
		// dir>/Sales.png".
		String logoPath = getFilesDir() + "/" + orgName + ".png";
		File f = new File(logoPath);
		if (f.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(logoPath);
			Drawable drawable = new BitmapDrawable(bm);
			orgLogo.setImageDrawable(drawable);
		} else {
			String logoUrl = ContactDatabase.getCardLogoUrl(phone);
			ContactsApi.downloadOrgLogo(logoUrl, orgName, logoHandler, 1);
		}

		fromTypeView = (TextView) findViewById(R.id.phone_from_type);
		showOrgArea(fromType, fromTypeView);
		phoneView = (TextView) findViewById(R.id.phone_phone_num);
		phoneView.setText(phone);
		
		recordList = (ListView) findViewById(R.id.record_card_list);
		personNameView = (TextView) findViewById(R.id.person_card_name);
		personNameView.setText(personName);
		orgNameView = (TextView) findViewById(R.id.org_card_name);
		orgNameView.setText(orgName);

		// Keeps only records whose number equals phone exactly, so the same number stored with a
		// different prefix or spacing is not listed.
		for (Iterator iterator = allRecords.iterator(); iterator.hasNext();) {
			CallRecord callRecord = (CallRecord) iterator.next();
			if (callRecord.getNumber().equals(phone)) {
				matchedRecords.add(callRecord);
			}
		}
		recordList.setAdapter(new CallRecordAdapter(this, matchedRecords));
		
		addButton = (ImageView) findViewById(R.id.add_tianjia);
		addButton.setOnClickListener(addClickListener);
		updateAddButton(group, addButton);
		
		threeDLayout = (RelativeLayout) findViewById(R.id.threed_);
		threeDLayout.setOnClickListener(threeDClickListener);
	}

	public void applyTitleTheme() {
		
		RelativeLayout topBar = (RelativeLayout)findViewById(R.id.topbar);
		topBar.setBackgroundDrawable(CrashApplication.dingIcon);
		leftButton.setBackgroundDrawable(CrashApplication.backBt);
        ContactsApi.applyThemeBackground(this, (RelativeLayout) findViewById(R.id.rela), null);
	}
	
	/**
	 * An empty group shows the add button; any other value, "NoGroup" included, hides it.
	 */
	public void updateAddButton(String groupName, ImageView button) {
		
		//分组为空时显示 +，否则隐藏
		if (groupName.equals("")) {
			button.setVisibility(View.VISIBLE);
		} else if(!groupName.equals("")||groupName.equals("NoGroup")){

			button.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replaces "[" with "-" and drops "]", so "A[B]" becomes "A-B"; an empty area shows "未知归属地".
	 */
	public void showOrgArea(String fromType, TextView fromTypeView) {
		if (!fromType.equals("")) {
			fromTypeView.setText(fromType.replace("[", "-").replace("]", ""));
		} else {
			fromTypeView.setText("未知归属地");
		}
	}
	
	/**
	 * The title theme is applied only when the saved theme is not "jingdianzhuti".
	 */
	public void applyThemeIfNeeded(){

		if (!SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "").equals("jingdianzhuti")) {

			applyTitleTheme();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matching_detail);
		// initViews must run before applyThemeIfNeeded because applyTitleTheme uses leftButton,
		// which initViews looks up.
		initViews();
		applyThemeIfNeeded();
	}
}
