/*
 * Formats contact names with colored spans and starts dial and SMS intents, counting those actions
 * in shared preferences. Each highlight helper copies the name into a SpannableStringBuilder and
 * colors one of the following: a single index, the first match of a substring, every uppercase
 * letter, or the first match found in the name's T9-digit form. dialNumber and sendSms bump
 * per-kind counters through incrementCallCount before handing the number to the system.
 */
package com.belrebex.txl.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.belrebex.txl.MainActivity;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.utils.AddressBookLogger;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.StringUtils;

public class PhoneActions {

    /**
     * Shared logger; StatsHandler also uses it for its success message.
     */
    static final AddressBookLogger logger = AddressBookLogger.getInstance();



    /**
     * Colors only the character at index, so index must lie within the name; for example, "Anna"
     * with 2 colors the first 'n'.
     */
    public static SpannableStringBuilder highlightCharAt(String name, int index){
    	SpannableStringBuilder ssb = new SpannableStringBuilder(name);
    	ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7800")), index, index+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    	return ssb;
    }

    /**匹配高亮字符*/
    public static SpannableStringBuilder highlightSubstring(String name, String highlight){
    	SpannableStringBuilder ssb = new SpannableStringBuilder(name);
    	// Only the first occurrence is colored; when highlight is absent, indexOf returns -1 and
    	// the name comes back uncolored. For example, "Bob Lee" with "Lee" colors offsets 4 to 7.
    	int begin = name.indexOf(highlight);
    	if(begin >= 0){
    		int end = highlight.length() + begin;
    		begin = begin > name.length() ? name.length() : begin;
    		// Caps end at the name length so setSpan always gets a range inside the text.
    		end = end > name.length() ? name.length() : end;
    		ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7800")), begin, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    	}
    	return ssb;
    }
    
    /**匹配大写字符*/
    public static SpannableStringBuilder highlightUppercase(String name, String highlight){
    	SpannableStringBuilder ssb = new SpannableStringBuilder(name);
    	int len = name.length();
    	// Each uppercase character gets its own one-character span, so "McDonald" colors 'M' and
    	// 'D'.
    	for (int i = 0; i < len; i++) {
    		if(Character.isUpperCase(name.charAt(i))){
    			ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7800")), i, i+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    		}
		}
    	return ssb;
    }

    
    /**匹配字符并转换成数字后高亮字符*/
    public static SpannableStringBuilder highlightSubstringNormalized(String name, String highlight){
    	SpannableStringBuilder ssb = new SpannableStringBuilder(name);
    	// The match is searched in the string StringUtils.toT9Digits returns for the name, and the
    	// offsets found there are applied to the original name.
    	String normalized = StringUtils.toT9Digits(name);
    	int begin = normalized.indexOf(highlight);
    	if(begin >= 0){
    		int end = highlight.length() + begin;
    		begin = begin > normalized.length() ? normalized.length() : begin;
    		end = end > normalized.length() ? normalized.length() : end;
    		ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7800")), begin, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    	}
    	return ssb;
    }
    
    public static void dialNumber(Activity activity, String number) {
    	// The number's length picks the counter: 11 characters goes to cellPhoneCounts, 8 to
    	// fixedPhoneCounts and 6 to virtualPhoneCounts; any other length is dialed without
    	// counting.
    	if(number.length()==11){
    		incrementCallCount(activity, "savePhoneNum", "cellPhoneCounts");
    	}else if(number.length()==8){
    		incrementCallCount(activity, "savePhoneNum", "fixedPhoneCounts");
    	}else if(number.length()==6){
    		incrementCallCount(activity, "savePhoneNum", "virtualPhoneCounts");
    	}
    	
    	//判断双卡双待存根
    	SharedPreferences sharedPreferences = activity.getSharedPreferences("doublecard", Context.MODE_PRIVATE);
    	//取值
    	boolean isDualCard = sharedPreferences.getBoolean("double", false);
    	// When the "double" flag in the "doublecard" preferences is true, ACTION_DIAL opens the
    	// dialer with the number filled in; otherwise ACTION_CALL places the call directly.
    	if (isDualCard) {
    		//双卡
    		Uri url = Uri.parse("tel:"+number);
            Intent intent = new Intent(Intent.ACTION_DIAL, url);
            activity.startActivity(intent);
        	
		}else {//单卡单待
			Uri url = Uri.parse("tel:"+number);
			activity.startActivity(new Intent(Intent.ACTION_CALL, url));
		}
    	
    }
    


	/**
	 * Read-modify-write of an int in the preferences file named pagekey, starting from 0 when the
	 * key is absent, so a stored 4 becomes 5.
	 */
	public static void incrementCallCount(Activity activity,String pagekey,String key) {
		int count = SharedPrefsUtil.getInt(activity,pagekey,key, 0);
		SharedPrefsUtil.putInt(activity,pagekey, key, ++count);
    }
    
    public static void sendSms(Activity activity, String number) {
    	incrementCallCount(activity, "savePhoneNum", "smCounts");
    	//存储发短信的号码
    	String smsNumber = number+",";
		SharedPrefsUtil.putString(activity, SharedPrefsUtil.smsNubKey, "sms", smsNumber);
		
    	Intent intentPhone = new Intent();
    	intentPhone.setAction(Intent.ACTION_SENDTO);

    	
    	System.out.println("Phonesendmessage === "+PrefsHolder.getInstance().isSmsContentEnabled(activity));
    	// When the SMS-content setting is on, the text saved under "SmsContent" (empty if none) is
    	// prefilled as the message body.
    	if(PrefsHolder.getInstance().isSmsContentEnabled(activity)){
    		String signature = SharedPrefsUtil.getString(activity, "SmsContent", "SmsContent","");
        	intentPhone.putExtra("sms_body",signature);
    	}
    	// ACTION_SENDTO with an smsto: URI opens a messaging compose screen addressed to the
    	// number.
    	intentPhone.setData(Uri.parse("smsto:"+number));
    	activity.startActivity(intentPhone);
    	
    }
    
    /**
     * Same compose intent as sendSms, but with the caller's body and without counting or saving
     * the number.
     */
    public static void sendSmsWithBody(Activity activity, String number, String body) {
    	Intent intentPhone = new Intent();
    	intentPhone.setAction(Intent.ACTION_SENDTO);


    	System.out.println("Phonesendmessage === "+PrefsHolder.getInstance().isSmsContentEnabled(activity));
    	intentPhone.putExtra("sms_body",body);
    	intentPhone.setData(Uri.parse("smsto:"+number));
    	activity.startActivity(intentPhone);
    }

    /**
     * Concatenated once at class initialization, using the hostName value at that moment.
     */
    public static String statsUrl = "https://" + MainActivity.hostName + "/contacts/api/system/stats";
    /**
     * Created when the class loads; StatsHandler logs the result codes of messages posted to it.
     */
    private static Handler handler = new StatsHandler();
}
