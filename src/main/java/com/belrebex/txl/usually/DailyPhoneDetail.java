/*
 * Shows one category of service phone numbers. The "arg2" index in the launching intent picks a
 * title and one of CrashApplication's lists. That list is stored in the static categoryList and
 * handed to a GroupAdapter for the ListView. Item clicks and the back button go to separate
 * listener objects built with this activity. Custom theme drawables are applied unless the saved
 * theme is jingdianzhuti.
 */
package com.belrebex.txl.usually;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.GroupAdapter;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.util.ArrayList;

public class DailyPhoneDetail extends Activity {
	/**
	 * Static and shared by all instances; showCategory must set it before the adapter is built.
	 */
	public static ArrayList categoryList;
	TextView phoneName;
	Button backButton;
	ListView detailList;
	
	/**
	 * Field initializers run before onCreate, so these listeners get the activity before any views
	 * exist.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new PhoneCallItemClickListener(this);
	private View.OnClickListener backClickListener = new DetailFinishClickListener(this);
	
	/**
	 * 设置主题背景
	 */
	public void applyTheme() {
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.lr003);
		topBar.setBackgroundDrawable(CrashApplication.dingIcon);

		backButton.setBackgroundDrawable(CrashApplication.backBt);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rela);
		ContactsApi.applyThemeBackground(this, relativeLayout, null);
	}

	public void showCategory(int index) {
		String name = "";
		switch (index) {
		case 0:
			name = "铁路订票";
			categoryList = CrashApplication.trainTicketPhones;
			break;
		case 1:
			name = "机票预订";
			categoryList = CrashApplication.airTicketPhones;
			break;
		case 2:
			name = "旅游预订";
			categoryList = CrashApplication.travelPhones;
			break;
		case 3:
			name = "酒店预订";
			categoryList = CrashApplication.hotelPhones;
			break;
		case 4:
			name = "快递服务";
			categoryList = CrashApplication.expressPhones;
			break;
		case 5:
			name = "日常生活";
			categoryList = CrashApplication.dailyLifePhones;
			break;
		case 6:
			name = "投诉举报";
			categoryList = CrashApplication.complaintPhones;
			break;
		case 7:
			name = "银行保险";
			categoryList = CrashApplication.bankPhones;
			break;
		case 8:
			name = "通信运营商";
			categoryList = CrashApplication.carrierPhones;
			break;
		case 9:
			name = "餐饮购物";
			categoryList = CrashApplication.foodPhones;
			break;
		case 10:
			name = "企业热线";
			categoryList = CrashApplication.companyPhones;
			break;
		// An index outside 0 to 10 leaves the title empty and keeps whatever list categoryList
		// held before.
		default:
			break;
		}

		phoneName.setText(name);
	}
	
	public void applyThemeIfNeeded() {
	    // Any stored value other than jingdianzhuti, including the default used when nothing is
	    // stored, applies the custom theme.
	    String theme=SharedPrefsUtil.getString(this, "whichThemeINeed",
				"whichThemeINeed", "");
		if(!theme.equals("jingdianzhuti")){
			applyTheme();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_phone_num);

		phoneName = (TextView) findViewById(R.id.PhoneName);
		backButton = (Button) findViewById(R.id.phone_back);
		backButton.setOnClickListener(backClickListener);
		detailList = (ListView) findViewById(R.id.detailList);
		detailList.setDivider(null);
		// A missing extra selects category 0, the railway ticket list.
		int category = getIntent().getIntExtra("arg2", 0);
		showCategory(category);
		// Must follow showCategory, because the adapter captures categoryList as it is at this
		// point.
		detailList.setAdapter(new GroupAdapter(this, categoryList));
		detailList.setOnItemClickListener(itemClickListener);
		
		// Runs last because applyTheme uses backButton and the views looked up above.
		applyThemeIfNeeded();
	}
}
