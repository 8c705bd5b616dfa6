/*
 * Displays one business card passed in through intent extras and offers call, SMS,
 * save-to-contacts and send-as-SMS actions. onCreate reads the extras, fills the views from them,
 * and loads the organisation logo from a cached file or starts a download whose outcome goes to
 * handler. The actions read their data back from the TextViews, so whatever initViews put there is
 * what gets dialled, saved or sent.
 */
package com.belrebex.txl.icenter;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.feedback.PhoneActions;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.io.File;

/**
 * 我的_移动名片_名片展示
 * 
 * 
 */
public class BusinessCardDetail extends BaseActivity implements View.OnClickListener{
	private TextView titleView = null;
	private Button backButton = null;
	ImageView orgLogo = null;

	private ImageView callButton = null;
	private ImageView messageButton = null;
	private ImageView saveContactButton = null;
	private ImageView sendCardButton = null;
	
	private TextView nameView = null;
	private TextView orgNameView = null;
	private TextView workCellView = null;
	private TextView privateCellView = null;
	private TextView workPhoneView = null;
	private TextView emailView = null;
	private TextView addressView = null;
	private TextView remarkView = null;
	
	/**
	 * readIntentExtras overwrites these defaults; getStringExtra returns null for a missing extra,
	 * so they can become null.
	 */
	private String name = "";// 姓名
	private String phone = "";// 电话
	private String orgName = "";// 公司
	
	Handler handler=new AvatarDownloadHandler(this);

	/**
	 * Must run before initViews, which copies these fields into the views and uses phone and
	 * orgName for the logo.
	 */
	public void readIntentExtras(){
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		phone = intent.getStringExtra("phone");
		orgName = intent.getStringExtra("orgName");
	}

	/**
	 * With the doublecard preference set, ACTION_DIAL only opens the dialer with the number filled
	 * in; otherwise ACTION_CALL places the call at once, which Android allows only with the
	 * CALL_PHONE permission.
	 */
	public void dialPhone(String phone){
		boolean result=SharedPrefsUtil.getBoolean(this, "doublecard", "double",false);
		if (result){
			Uri callUri = Uri.parse("tel:" + phone);
			Intent callIntent = new Intent(Intent.ACTION_DIAL, callUri);
			startActivity(callIntent);
		}else{
			Uri callUri = Uri.parse("tel:" + phone);
			Intent callIntent = new Intent(Intent.ACTION_CALL, callUri);
			startActivity(callIntent);
		}
	}

    public void initViews() {
    	titleView = (TextView) findViewById(R.id.tvTitle);
    	titleView.setText("名片详情");
    	backButton  = (Button)this.findViewById(R.id.btnLeft);
    	backButton.setOnClickListener(this);
    	orgLogo = (ImageView) findViewById(R.id.org_logo);
    	
    	callButton = (ImageView)this.findViewById(R.id.qbmp_bddh);
    	messageButton = (ImageView)this.findViewById(R.id.qbmp_fsxx);
    	saveContactButton = (ImageView)this.findViewById(R.id.qbmp_bcbd);
    	sendCardButton = (ImageView)this.findViewById(R.id.qbmp_fsmp);
    	callButton.setOnClickListener(this);
    	messageButton.setOnClickListener(this);
    	saveContactButton.setOnClickListener(this);
    	sendCardButton.setOnClickListener(this);

    	nameView = (TextView)findViewById(R.id.text_name);
    	orgNameView = (TextView)findViewById(R.id.textorgName);
    	nameView.setText(name);
    	orgNameView.setText(orgName);
    	
    	workCellView = (TextView)findViewById(R.id.workcell);
    	privateCellView = (TextView)findViewById(R.id.privateCell);
    	workPhoneView = (TextView)findViewById(R.id.workPhone);
    	emailView = (TextView)findViewById(R.id.email);
    	addressView = (TextView)findViewById(R.id.orgAddress);
    	remarkView = (TextView)findViewById(R.id.beizhu);

    	// Only the work cell view is filled from the extras; the other detail views keep the text
    	// the layout gives them.
    	workCellView.setText(phone);
    	
    	// Logos are cached as <files dir>/<orgName>.png, so cards of one organisation share one
    	// file.
    	String logoFilePath=this.getFilesDir()+"/"+orgName+".png";
		File logoFile=new File(logoFilePath);
		if(logoFile.exists()){
			Drawable d = new BitmapDrawable(BitmapFactory.decodeFile(logoFilePath));
			orgLogo.setImageDrawable(d);
		}else{
			// Without a cached file, the logo URL is looked up by the card's phone number and
			// downloaded under orgName, with the result sent to handler as request 1.
			String logoUrl=ContactDatabase.getCardLogoUrl(phone);
			ContactsApi.downloadOrgLogo(logoUrl, orgName, handler, 1);
		}
    }
    
    public void addToContacts() {
    	//TODO email 和 address 没有添加
    	Intent intent = new Intent(Intent.ACTION_INSERT);
    	// Each setType replaces the previous type, so the intent ends up with the raw_contact
    	// directory type.
    	intent.setType("vnd.android.cursor.dir/person");
    	intent.setType("vnd.android.cursor.dir/contact");
    	intent.setType("vnd.android.cursor.dir/raw_contact");
    	intent.putExtra(android.provider.ContactsContract.Intents.Insert.NAME, 
    			nameView.getText().toString().trim());
    	intent.putExtra(android.provider.ContactsContract.Intents.Insert.COMPANY, 
    			orgNameView.getText().toString().trim());
    	// Values are trimmed so blank views give empty strings for the length checks below.
    	String workCell = workCellView.getText().toString().trim();
    	String privateCell = privateCellView.getText().toString().trim();
    	String workPhone = workPhoneView.getText().toString().trim();
    	intent.putExtra(
    			android.provider.ContactsContract.Intents.Insert.PHONE_TYPE,
    			"手机");
    	intent.putExtra(
    			android.provider.ContactsContract.Intents.Insert.PHONE,
    			workCell);
    	if(privateCell.length()>0){
    		intent.putExtra(android.provider.ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
    		"私人手机");
    		intent.putExtra(android.provider.ContactsContract.Intents.Insert.SECONDARY_PHONE,
    		privateCellView.getText().toString().trim());
    	}
    	// Both optional numbers use the same secondary keys; when both are filled, this pair
    	// replaces the private-cell values.
    	if(workPhone.length()>0){
    		intent.putExtra(android.provider.ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
    		"固话");
    		intent.putExtra(android.provider.ContactsContract.Intents.Insert.SECONDARY_PHONE,
    		workPhoneView.getText().toString().trim());
    	}
    	startActivity(intent);
    }
    
    /**
     * Builds one labelled line per non-empty field, name always included; for example name Li,
     * work cell 123 and nothing else gives "姓名:Li\n工作手机:123\n", passed to the SMS app as sms_body.
     */
    public void sendCard() {
    	Uri smsToUri = Uri.parse("smsto://");
    	Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
    	StringBuffer smsText = new StringBuffer();
    	smsText.append("姓名:"+nameView.getText().toString().trim()+"\n");
    	if(!orgNameView.getText().toString().trim().equals("")){
    		smsText.append("公司:"+orgNameView.getText().toString().trim()+"\n");
    	}
    	if(!workCellView.getText().toString().trim().equals("")){
    		smsText.append("工作手机:"+workCellView.getText().toString().trim()+"\n");
    	}
    	if(!privateCellView.getText().toString().trim().equals("")){
    		smsText.append("工作手机2:"+privateCellView.getText().toString().trim()+"\n");
    	}
    	if(!workPhoneView.getText().toString().trim().equals("")){
    		smsText.append("固定电话:"+workPhoneView.getText().toString().trim()+"\n");
    	}
    	if(!emailView.getText().toString().trim().equals("")){
    		smsText.append("邮箱:"+emailView.getText().toString().trim()+"\n");
    	}
    	if(!addressView.getText().toString().trim().equals("")){
    		smsText.append("公司地址:"+addressView.getText().toString().trim()+"\n");
    	}
    	smsIntent.putExtra("sms_body", smsText.toString());
    	startActivity(smsIntent);
	}
    
    /**
     * Uses backButton, so initViews must have run first.
     */
    public void applyTheme(){
    	((RelativeLayout)findViewById(R.id.topBar)).setBackgroundDrawable(CrashApplication.dingIcon);
    	backButton.setBackgroundDrawable(CrashApplication.backBt);
    	LinearLayout linear = (LinearLayout) findViewById(R.id.linear);
    	ContactsApi.applyThemeBackground(this,null, linear);
	}
    
    public void applyThemeIfNeeded(){
    	String themeName = SharedPrefsUtil.getString(BusinessCardDetail.this, 
    			"whichThemeINeed", "whichThemeINeed", "");
		// An empty stored theme differs from the compared name, so the theme is applied when none
		// was saved.
		if(!themeName.equals("jingdianzhuti")){
			applyTheme();
		}
    }
    
    @Override
	public void onClick(View v) {
    	switch(v.getId()){
    		case R.id.btnLeft:{
    			this.finish();
    			break;
    		}
    		case R.id.qbmp_bddh:{
    			dialPhone(workCellView.getText().toString().trim());
    			break;
    		}
    		case R.id.qbmp_fsxx:{
    			PhoneActions.sendSms(this, workCellView.getText().toString().trim());
    			break;
    		}
    		case R.id.qbmp_bcbd:{
    			addToContacts();
    			break;
    		}
    		case R.id.qbmp_fsmp:{
    			sendCard();
    			break;
    		}
    	}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card_detail);
        readIntentExtras();
        // readIntentExtras has to come first so initViews has the card's values to show.
        initViews();
        applyThemeIfNeeded();
    }
}
