/*
 * Shows a caller card overlay for calls to or from numbers found in the contact directory, and
 * sends configured text messages around calls. onReceive handles the outgoing-call broadcast and
 * phone-state broadcasts: a dialed or ringing number is looked up, and a match schedules
 * showCallerCard through DelayedCardShower 400 ms later, which adds the card window and records it
 * in the static activeViews list. Answering stores phoneState false; going idle runs
 * sendAutoReply, then clearCallViews removes every card and the static call state is reset. Static
 * fields carry the numbers and isNewCall between broadcasts, and the ringing-to-idle flag is kept
 * in preferences.
 */
package com.belrebex.txl.callservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.belrebex.txl.Loading;
import com.belrebex.txl.R;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.search.SearchIndexer;
import com.belrebex.txl.utils.AddressBookLogger;
import com.belrebex.txl.utils.DeviceHelper;
import com.belrebex.txl.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播接收器 电话广播接收器,当打入或拨出电话时，会接收到广播，然后显示名片
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
	private static final AddressBookLogger LOGGER = AddressBookLogger
			.getInstance();
	/**
	 * Shared by all cards; replaced each time a card is shown.
	 */
	private static WindowManager windowManager = null;
	/**
	 * OverlayHolder entries for every card added so far; emptied only by clearCallViews.
	 */
	private static List activeViews = new ArrayList();
	/**
	 * Normalized number of the last ringing call; reset to null on hang-up.
	 */
	private static String incomingNumber = null;
	/**
	 * Set from the outgoing broadcast and set to null as soon as the lookup is done, before the
	 * delayed card runs.
	 */
	private static String outgoingNumber = "";
	/**
	 * When both pendingName and pendingDept are non-null, an outgoing call shows a card even
	 * without a directory match; both are cleared after that and on answer, hang-up and other
	 * states.
	 */
	public static String pendingName = null;
	public static String pendingDept = null;
	/**
	 * True when no call is marked in progress; ringing and answering set it false, and the
	 * outgoing branch sets it true.
	 */
	public static boolean isNewCall = true;
	private boolean showCompany;
	private boolean showJob;
	private boolean showDepartment;
	private boolean needShow;
	private Context appContext;// 上下文
	private boolean callReplyEnabled;
	private WindowManager.LayoutParams layoutParams = null;
	/**
	 * Result of the last directory lookup, read by DelayedCardShower; an empty object means no
	 * match and suppresses the card and the number text.
	 */
	JSONObject contactInfo = new JSONObject();
	private SearchIndexer searcher = null;
	private boolean phoneStateSent = true;
	/**
	 * Number shown on the card for outgoing calls; only the outgoing branch sets it.
	 */
	private String displayNumber = "";
	private boolean isOutgoing;

	/**
	 * Strips one leading 12593, 17951 or 12590, then, only if 10 to 12 characters remain, a
	 * leading 010, 02 plus one digit, or 0 plus a digit 3-9 plus two digits. For example
	 * "0101234567" becomes "1234567", an 11-digit number not starting with 0 is kept, and null
	 * gives "".
	 */
	public static String normalizePhone(String number) {
		String phone = "";
		if (number != null) {
			phone = new String(number);
			if (phone.startsWith("12593")) {
				phone = phone.replaceFirst("12593", "");
			} else if (phone.startsWith("17951")) {
				phone = phone.replaceFirst("17951", "");
			} else if (phone.startsWith("12590")) {
				phone = phone.replaceFirst("12590", "");
			}
			// The length is measured after the first prefix is removed.
			if (10 <= phone.length() && phone.length() <= 12) {
				if (phone.startsWith("010")) {
					phone = phone.replaceFirst("010", "");
				} else if (phone.matches("^02[0-9]{8,9}")) {
					phone = phone.replaceFirst("02[0-9]", "");
				} else if (phone.matches("^0[3-9][0-9]{9,10}")) {
					phone = phone.replaceFirst("0[3-9][0-9]{2}", "");
				}
			}
		}
		return phone;
	}

	/** Remove all shown caller cards */
	final synchronized void clearCallViews() {
		Iterator itr = activeViews.iterator();
		while (itr.hasNext()) {
			OverlayHolder vh = (OverlayHolder) itr.next();
			if (vh != null && vh.windowManager != null && vh.view != null)
				vh.windowManager.removeView(vh.view);
		}
		activeViews.clear();
		ContactDatabase.closeDatabase();
	}

	/** 保存状态信息 */
	private void savePhoneState(Context context, boolean phoneState) {
		// commit writes synchronously, so the next broadcast reading phoneState sees the value;
		// PrefsHolder's prefs reference is also switched to this file.
		PrefsHolder.getInstance().prefs = context.getSharedPreferences(
				"phoneState", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = PrefsHolder.getInstance().prefs.edit();
		editor.putBoolean("phoneState", phoneState);
		editor.commit();
	}


	/** 显示来电 */
	void showCallerCard(JSONObject details, Context context) {
		String departStr = "";
		String jobStr = "";
		String nameStr = "", deptId = "";
		// 加载并定义显示界面布局文件
		LayoutInflater inflater = LayoutInflater.from(context);
		View tCallShow = inflater.inflate(R.layout.incoming, null);
		TextView tvUserName = (TextView) tCallShow.findViewById(R.id.tvUserName);
		TextView tvCompany = (TextView) tCallShow.findViewById(R.id.tvCompany);
		tvCompany.setVisibility(View.GONE);
		TextView tvDept = (TextView) tCallShow.findViewById(R.id.tvDept);
		TextView tvJob = (TextView) tCallShow.findViewById(R.id.tvJob);
		TextView tvPhoneNum = (TextView) tCallShow.findViewById(R.id.tvPhoneNum);
		TextView tvClose = (TextView) tCallShow.findViewById(R.id.tvClose);
		TextView tvInfo = (TextView) tCallShow.findViewById(R.id.tvInfo);
		if (isOutgoing) {
			tvInfo.setText("集团号簿温馨提示，当前去电:");
		} else if(!isOutgoing){
			tvInfo.setText("集团号簿温馨提示，当前来电:");
		}
		// getString throws when fullname is missing, which skips the other reads and leaves all
		// fields empty; the opt calls give empty strings instead of throwing.
		try {
			nameStr = details.getString("fullname");
			deptId =details.optString("deptID");
			departStr = details.optString("departname");
			jobStr = details.optString("title");
			// An empty department name falls back to the database name for deptID.
			if (StringUtil.isEmpty(departStr)) {
				departStr = ContactDatabase.getDeptName(deptId);
			}
			String topName = ContactDatabase.getTopDeptName(deptId);
			if(departStr!=null && departStr.equals(topName)){
				
			}
			System.out.println("name:" +nameStr +"/"+ departStr+"/"+ jobStr+"/"+topName);
		} catch (JSONException e) {
		}
		tvUserName.setText(nameStr);
		// displayNumber is set first, then a non-empty outgoingNumber and finally incomingNumber
		// overwrite it, each only when contactInfo is non-empty. Since onReceive has already set
		// outgoingNumber to null when this runs, outgoing calls show displayNumber.
		if ((displayNumber == null) || (details.length() == 0)) {
		} else {
			tvPhoneNum.setText(displayNumber);
		}
		showNumber(outgoingNumber, tvPhoneNum);
		showNumber(incomingNumber, tvPhoneNum);
		if ((showDepartment) && (!departStr.equals(""))) {
			tvDept.setText(departStr);
		} else {
			tvDept.setVisibility(View.GONE);
		}
		if ((jobStr.equals("")) && (jobStr.length() <= 0)) {
			tvJob.setVisibility(View.GONE);
		} else {
			tvJob.setText(jobStr);
		}
		// The close button removes all cards, not only this one.
		tvClose.setOnClickListener(new CloseClickListener(this));
		windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = 40;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		layoutParams.x = 0;
		// The card sits 150 pixels below the top, at full width.
		layoutParams.y = 150;
		layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		// Height is a third of the known screen height, e.g. 1920 gives 640; while that is still 0
		// the stored "height" preference is used, default 200.
		if(DeviceHelper.getInstance().screenHeight==0){
			Loading.heightPrefs = context.getSharedPreferences(
					"height", Context.MODE_PRIVATE);
			layoutParams.height = Loading.heightPrefs.getInt("height", 200);
		}else{
			layoutParams.height = DeviceHelper.getInstance().screenHeight/3;
		}
		// The view is recorded only after addView returns, so the list holds only windows that
		// were added.
		windowManager.addView(tCallShow, layoutParams);
		// 把view添加到列表中
		OverlayHolder vh = new OverlayHolder(this);
		vh.windowManager = windowManager;
		vh.view = tCallShow;
		activeViews.add(vh);
	}

	/** Check if it is a valid phone number */
	private boolean isValidNumber(String phone) {
		boolean ret = false;
		if (phone != null && phone.length() >= 6) {
			ret = true;
		}
		return ret;
	}

	/** 发送一条系统短信 */
	private void sendAutoReply(Context context) {
		PrefsHolder.getInstance().prefs = context.getSharedPreferences(
				"callReplyState", Context.MODE_PRIVATE);
		callReplyEnabled = PrefsHolder.getInstance().prefs.getBoolean("callReplyState", false);
		PrefsHolder.getInstance().prefs = context.getSharedPreferences("phoneState",
				Context.MODE_PRIVATE);
		phoneStateSent = PrefsHolder.getInstance().prefs.getBoolean("phoneState", false);
		System.out.println("goSendSMS === " + phoneStateSent + "/"+ callReplyEnabled);
		// A reply is sent only if auto reply is enabled and phoneState is still true, meaning a
		// directory contact's call rang (ringing stores true only for a contact) but was never
		// picked up, since OFFHOOK stores false.
		if (phoneStateSent && callReplyEnabled) {
			System.out.println("发送短信");
			String content = getReplyContent(context);
			DeviceHelper.getInstance().sendSms(context, incomingNumber, content);
			Toast.makeText(context, "短信已发送", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取预设短信内容
	 */
	private String getReplyContent(Context context) {
		PrefsHolder.getInstance().prefs = context.getSharedPreferences(
				"callReplyContent", Context.MODE_PRIVATE);
		return PrefsHolder.getInstance().prefs.getString("callReplyContent",
				"暂时无法接听您的电话。稍后给您回复");
	}

	/**
	 * 获取主动发送是否选中
	 */
	private boolean isInitiativeEnabled(Context context) {
		// Whether a name card is sent when dialing out; false if never set.
		PrefsHolder.getInstance().prefs = context.getSharedPreferences("initiativeState",
				Context.MODE_PRIVATE);
		return PrefsHolder.getInstance().prefs.getBoolean("initiativeState", false);
	}

	/**
	 * 获取被动发送是否选中
	 */
	private boolean isPassiveEnabled(Context context) {
		// Whether a name card is sent to the caller on answer; false if never set.
		PrefsHolder.getInstance().prefs = context.getSharedPreferences("passiveState",
				Context.MODE_PRIVATE);
		return PrefsHolder.getInstance().prefs.getBoolean("passiveState", false);
	}

	/**
	 * 获取预设的名片内容
	 */
	private String getNameCardContent(Context context) {
		PrefsHolder.getInstance().prefs = context.getSharedPreferences(
				"nameCardContent", Context.MODE_PRIVATE);
		// 未设置过名片时，用名片设置页的默认内容
		return PrefsHolder.getInstance().prefs.getString(
				"nameCardContent", "你好,我是" + context.getSharedPreferences("userName", Context.MODE_PRIVATE).getString("userName", "")
						+ ",以下是我的联系方式:" + context.getSharedPreferences("phoneNum", Context.MODE_PRIVATE).getString("phoneNum", "") + " 请惠存,谢谢");
	}

	/**
	 * Stores phoneState false first, so a call from a number outside the directory never triggers
	 * an auto reply; only a directory match stores true and schedules the card. Setting isNewCall
	 * false makes the next idle broadcast run the hang-up cleanup.
	 */
	public void onIncomingCall(Context context) {
		Log.i("q","来电");
		isNewCall = false;
		savePhoneState(context, false);
		if (isValidNumber(incomingNumber)) {
			contactInfo = new JSONObject();
			contactInfo = ContactDatabase.getUserByPhone(incomingNumber);
			if (contactInfo.length() != 0) {
				phoneStateSent = true;
				delayShowCard(context);
				LOGGER.logVerbose("name = " + contactInfo);
				savePhoneState(context, phoneStateSent);
			}
		}
	}

	/**
	 * Tests the contactInfo field, not the card's details, so nothing is written when the last
	 * lookup found no match; null or empty numbers are ignored.
	 */
	public void showNumber(String callNum, TextView tvPhoneNum) {
		LOGGER.logDebug("pboneNum  = " + callNum);
		if (callNum != null && !callNum.equals("") && contactInfo.length() != 0) {
			tvPhoneNum.setText(callNum);
		}
	}

	/**
	 * new Handler() binds to the calling thread's looper, the main thread in onReceive, and the
	 * card is built 400 ms later from whatever contactInfo holds then.
	 */
	public void delayShowCard(Context context) {
		// 设置延迟时间
		Handler handler = new Handler();
		handler.postDelayed(new DelayedCardShower(this, context), 400L);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LOGGER.logError("Phone is coming");
		LOGGER.logInfo("event " + intent.getAction());
		appContext = context;
		
		// Card display options, each on by default.
		SharedPreferences prefs = context.getSharedPreferences("save", Context.MODE_PRIVATE);
		showCompany = prefs.getBoolean("companyName", true);
		showJob = prefs.getBoolean("jobName", true);
		showDepartment = prefs.getBoolean("departnmentName", true);
		needShow = prefs.getBoolean("needShow", true);
		
		searcher = new SearchIndexer();
		ContactDatabase.matchCount = 0;
		// With needShow false the method returns before any call state changes, so no card,
		// message or cleanup happens.
		if (!needShow) {
			return;
		}
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			isOutgoing = true;
			// A non-empty number takes the place of the dialed number.
			if ((PrefsHolder.getInstance().number.equals("")) && (PrefsHolder.getInstance().number.length() <= 0)) {
				outgoingNumber = normalizePhone(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
				displayNumber = outgoingNumber;
			} else {
				outgoingNumber = PrefsHolder.getInstance().number;
				displayNumber = outgoingNumber;
			}
			//发送名片
			if (isInitiativeEnabled(context)) {
				DeviceHelper.getInstance().sendSms(context, outgoingNumber,getNameCardContent(context));
			}
			// A card is scheduled when both pending fields are set or the number is in the
			// directory; outgoingNumber is cleared right after, before the card runs.
			if (outgoingNumber != null) {
				contactInfo = new JSONObject();
				contactInfo = ContactDatabase.getUserByPhone(outgoingNumber);
				if ((pendingName != null) && (pendingDept != null)) {
					delayShowCard(context);
					pendingName = null;
					pendingDept = null;
				} else if ((contactInfo.length() != 0)) {
					delayShowCard(context);
					pendingName = null;
					pendingDept = null;
				}
				outgoingNumber = null;
			}
			// Outgoing calls leave isNewCall true; the OFFHOOK case sets it false, so the later
			// idle broadcast cleans up.
			isNewCall = true;
		} else {
			// 摘机、挂断的广播不带号码，沿用响铃时的来电号码
			if (intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) != null) {
				incomingNumber = normalizePhone(intent
						.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
			}
			isOutgoing = false;
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The state comes from TelephonyManager when the broadcast arrives, not from the
			// intent.
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:// 来电响铃
				onIncomingCall(context);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 接起
				Log.i("q","接起");
				pendingName = null;
				pendingDept = null;
				searcher.reset();
				ContactDatabase.matchCount = 0;
				phoneStateSent = false;
				savePhoneState(context, phoneStateSent);
				// The passive name card goes to the caller once the call is answered, and only if
				// a ringing number was recorded.
				if (isPassiveEnabled(context)) {
					if (incomingNumber != null) {
						if (!isOutgoing) {
							String content = getNameCardContent(context);
							DeviceHelper.getInstance().sendSms(context, incomingNumber, content);
						}
					}
				}
				isNewCall = false;
				break;
			case TelephonyManager.CALL_STATE_IDLE:// 挂断
				// False means a ringing or answered call is in progress.
				if (!isNewCall) {
					Log.i("q","挂断");
					System.out.println("CALL_STATE_IDLE === " + phoneStateSent);
					// Runs before incomingNumber is set to null, since the reply is addressed to
					// it.
					sendAutoReply(context);
					pendingName = null;
					pendingDept = null;
					searcher.reset();
					ContactDatabase.matchCount = 0;
					clearCallViews();
					incomingNumber = null;
					outgoingNumber = "";
					isNewCall = true;
				} else {
					// An idle broadcast with no call in progress is handled like ringing, looking
					// up incomingNumber if one is set.
					onIncomingCall(context);
				}
				break;
			default:
				// Any other state only resets the search data and removes the cards; the stored
				// numbers are kept.
				pendingName = null;
				pendingDept = null;
				searcher.reset();
				ContactDatabase.matchCount = 0;
				clearCallViews();
				break;
			}
		}
	}
}
