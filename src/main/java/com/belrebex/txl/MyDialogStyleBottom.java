package com.belrebex.txl;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.analytics.agent.Analytics;
import com.belrebex.txl.contacts.ContactDatabase;

import java.util.ArrayList;

public class MyDialogStyleBottom extends Activity implements View.OnClickListener{
	
	public static String firstName;
	public static String name;
	public static String jobTitle;
	public static String company;
	public static String phone;
	public static String secondaryPhone;
	public static String fax;
	public static String homePhone;
	public static String address;
	public static String tertiaryPhone;
	public static String mobilePhone;
	public static String email;
	
	
	public static ArrayList existingNames = new ArrayList();
	public static ArrayList contactNames = new ArrayList();
	
    public static boolean userChoseCommon = false;
    public static boolean saveCommonChoice = true;
    
    Button cancelCommonButton;
    Button setCommonButton;
    Button saveToLocalButton;
    Button sendCardButton;
    Button cancelButton;
    
    boolean contactExists;
    
    Context context = null;
	
    
    private static final String[] CONTACT_PROJECTION = new String[] {
    	ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		ContactsContract.CommonDataKinds.Phone.NUMBER,
		ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
		ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    };
    
    public static ArrayList queryPhoneContacts(Context context) {
    	String name = "";
        String pnumber = "";
        ArrayList<String> phoneNumbers = new ArrayList<String>();
        Cursor curPhone= context.getContentResolver().query(
        		ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
        		CONTACT_PROJECTION, null, null,
                null);
        
        if (null != curPhone) {
            while (curPhone.moveToNext()) {
                pnumber = curPhone.getString(1);
                if (TextUtils.isEmpty(pnumber)) {
                    continue;
                }
                name = curPhone.getString(0);
                Long contactId = curPhone.getLong(3);
                phoneNumbers.add(name);
                phoneNumbers.add(pnumber);
                
            }
            
            curPhone.close();
        } 
        return phoneNumbers;
    }
    
    
    private void deleteLocalContact(Context context,String name)
    {
    	//按显示名查出raw_contact_id，逐个删除对应的联系人
		Cursor cursor = MyDialogStyleBottom.this.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
			    new String[] { ContactsContract.Data.RAW_CONTACT_ID },
			    ContactsContract.Data.DISPLAY_NAME + "=?",
			    new String[] { name },
			    null);
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		if(cursor.moveToFirst()) 
		{
		   do 
		   {
		      long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
		  
		    operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id)).build());
		    
		      try 
		      {
		         MyDialogStyleBottom.this.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
		      } catch (Exception e)
		      {
		     
		      }
		  } while(cursor.moveToNext());
		  cursor.close();
		}
		checkContactExists();
		Toast.makeText(MyDialogStyleBottom.this, "", 1500).show();
		finish();

		
    }
    
    public void saveToContacts() {
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType("vnd.android.cursor.dir/person");
		intent.setType("vnd.android.cursor.dir/contact");
		intent.setType("vnd.android.cursor.dir/raw_contact");
		intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
		intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, jobTitle);
		intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
		if(!phone.equals("")) {
			intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, "");
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
		}
		if(!mobilePhone.equals("")) {
			intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, "");
			intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, mobilePhone);
		}
		if(!secondaryPhone.equals("")) {
			// A data row of its own, so the mobile number keeps the secondary phone slot.
			ContentValues desk = new ContentValues();
			desk.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			desk.put(ContactsContract.CommonDataKinds.Phone.NUMBER, secondaryPhone);
			ArrayList<ContentValues> deskPhones = new ArrayList<ContentValues>();
			deskPhones.add(desk);
			intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, deskPhones);
		}
		if(!tertiaryPhone.equals("")) {
			intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, "");
			intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, tertiaryPhone);
		}
		
		if(!email.equals("")) {
			intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
		}
		finish();
		startActivity(intent);

	}
    
    //发名片
	public void sendCard() {
		Uri uriSms = Uri.parse("smsto://");
		Intent sendCard = new Intent(Intent.ACTION_SENDTO, uriSms);
		Analytics.onEvent(this, "sendCard", "");
		StringBuffer buffer = new StringBuffer();
		buffer.append("" + name + "\n");
		if (!jobTitle.equals("")) {
			buffer.append("" + jobTitle + "\n");
		}
		if (!company.equals("")) {
			buffer.append("" + company + "\n");
		}
		if (!phone.equals("")) {
			buffer.append("" + phone + "\n");
		}
		if (!secondaryPhone.equals("")) {
			buffer.append("" + secondaryPhone + "\n");
		}
		if (!fax.equals("")) {
			buffer.append("" + fax + "\n");
		}
		if (!homePhone.equals("")) {
			buffer.append("" + homePhone + "\n");
		}
		if (!address.equals("")) {
			buffer.append("" + address + "\n");
		}
		if (!mobilePhone.equals("")) {
			buffer.append("" + mobilePhone + "\n");
		}
		if (!tertiaryPhone.equals("")) {
			buffer.append("" + tertiaryPhone + "\n");
		}
		if (!email.equals("")) {
			buffer.append("" + "email:" + email);
		}
		sendCard.putExtra("sms_body", buffer.toString());// 短信的内容
		startActivity(sendCard);
	}
	
	//设为常用
	public void setCommon() {
		System.out.println("sheweichangyong");
		userChoseCommon = true;
		saveCommonChoice = true;
		finish();
	}
	
	//取消常用
	public void cancelCommon() {
		System.out.println("quxiaosheweichangyong");
		userChoseCommon = true;
		saveCommonChoice = false;
		finish();
	}
	
	public boolean checkContactExists() {
		int count = 0;
		boolean exists = false;
		
		for (String string : (ArrayList<String>) MyDialogStyleBottom.existingNames) {
			if (string.equals(name))
			{
				count++;
			}
		}
		if (count > 0)
		{
			exists = true;
			contactExists = true;
		}
		else
		{
			contactExists = false;
		}
		return exists;
	}
	
    //OnClickListener
    public void onClick(View view) {
    	switch (view.getId()) {
    	case R.id.more_sheweichangyong:
    		setCommon();
    		break;
    	case R.id.more_quxiaosheweichangyong:
    		cancelCommon();
    		break;
    	case R.id.more_saveToLoaction:
    		if (contactExists)
    			deleteLocalContact(this, name);
    		else
    		    saveToContacts();
    		break;
    	case R.id.send_nameCard:
    		sendCard();
    		break;
    	case R.id.more_cancle:
    		finish();
    		break;
    	default:
    		break;
    	}
    }
    
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buttom);
        
        context = this;
        existingNames = MyDialogStyleBottom.queryPhoneContacts(context);
        checkContactExists();
        
        cancelCommonButton = (Button)findViewById(R.id.more_quxiaosheweichangyong);
        setCommonButton = (Button)findViewById(R.id.more_sheweichangyong);
        saveToLocalButton = (Button)findViewById(R.id.more_saveToLoaction);
        sendCardButton = (Button)findViewById(R.id.send_nameCard);
        cancelButton =(Button)findViewById(R.id.more_cancle);
        
        cancelCommonButton.setOnClickListener(this);
        setCommonButton.setOnClickListener(this);
        saveToLocalButton.setOnClickListener(this);
        sendCardButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        if (contactExists)
        {
        	//设置button变为删除该联系人
        	saveToLocalButton.setText("从本地删除该联系人");
        }
        
        String usuallyIds = "," + this.getSharedPreferences("addressbook", Context.MODE_PRIVATE).getString("usuallyid", "");
        ContactDatabase.matchCount = 0;
        boolean common = usuallyIds.contains("," + ContactDatabase.getUserByPhone(phone).optString("id") + ",");
        //常用联系人的button变为取消设为常用
        setCommonButton.setVisibility(common ? View.GONE : View.VISIBLE);
        cancelCommonButton.setVisibility(common ? View.VISIBLE : View.GONE);
        
    }
}
