package com.belrebex.txl.callservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.belrebex.txl.AppTestSupport;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.R;
import com.belrebex.txl.prefs.PrefsHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The call assistant: phone-state and outgoing-call broadcasts delivered to BootBroadcastReceiver. */
@RunWith(RobolectricTestRunner.class)
public class CallAssistantTest {
	static final String LI = "13700137003"; // 李强, 技术部 技术总监
	MainActivity main;
	ShadowSmsManager sms;

	@Before
	public void boundPhone() {
		PrefsHolder.getInstance().number = ""; // as in a new process: nothing dialled from the app
		main = AppTestSupport.bindAndOpenMain("13800138001"); // 张伟
		sms = Shadows.shadowOf(SmsManager.getDefault());
	}

	/** The system's broadcasts: the phone state (the number only while ringing), or an outgoing call. */
	void phone(int state, String number) {
		Shadows.shadowOf(main.getSystemService(TelephonyManager.class)).setCallState(state, number);
		Intent i = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		main.sendBroadcast(number == null ? i : i.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the card shows after 400 ms
	}

	void dial(String number) {
		main.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The caller cards among the windows shown. */
	List<View> cards() {
		List<View> cards = new ArrayList<View>();
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (v.findViewById(R.id.tvClose) != null && v.findViewById(R.id.tvInfo) != null) {
				cards.add(v);
			}
		}
		return cards;
	}

	static String text(View card, int id) {
		TextView v = (TextView) card.findViewById(id);
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
	}

	String sent(String to) {
		ShadowSmsManager.TextSmsParams p = sms.getLastSentTextMessageParams();
		sms.clearLastSentTextMessageParams();
		if (p == null) {
			return null;
		}
		assertEquals(to, p.getDestinationAddress());
		return p.getText();
	}

	@Test
	public void colleagueCallShowsTheCardAndItsCloseRemovesIt() {
		phone(TelephonyManager.CALL_STATE_RINGING, LI);
		assertEquals(1, cards().size());
		View card = cards().get(0);
		assertEquals("集团号簿温馨提示，当前来电:", text(card, R.id.tvInfo));
		assertEquals("李强", text(card, R.id.tvUserName));
		assertEquals("技术部", text(card, R.id.tvDept));
		assertEquals("技术总监", text(card, R.id.tvJob));
		assertEquals(LI, text(card, R.id.tvPhoneNum));
		card.findViewById(R.id.tvClose).performClick();
		assertTrue(cards().isEmpty());
		phone(TelephonyManager.CALL_STATE_IDLE, null);
		// caller ID switched off in the basic settings: no card
		main.getSharedPreferences("save", 0).edit().putBoolean("needShow", false).commit();
		phone(TelephonyManager.CALL_STATE_RINGING, LI);
		assertTrue(cards().isEmpty());
	}

	@Test
	public void nameCardOnAnsweredAndOutgoingCallsAutoReplyOnMissedOnes() {
		main.getSharedPreferences("passiveState", 0).edit().putBoolean("passiveState", true).commit();
		main.getSharedPreferences("initiativeState", 0).edit().putBoolean("initiativeState", true).commit();
		main.getSharedPreferences("callReplyState", 0).edit().putBoolean("callReplyState", true).commit();
		main.getSharedPreferences("callReplyContent", 0).edit().putString("callReplyContent", "现在不方便接电话,我正在开会，稍后给您回电").commit();
		// answered: my card (the default text until one is saved) goes to the caller; no reply on hanging up
		phone(TelephonyManager.CALL_STATE_RINGING, LI);
		phone(TelephonyManager.CALL_STATE_OFFHOOK, null);
		assertEquals("你好,我是张伟,以下是我的联系方式:13800138001 请惠存,谢谢", sent(LI));
		phone(TelephonyManager.CALL_STATE_IDLE, null);
		assertNull(sent(LI));
		assertTrue(cards().isEmpty());
		// missed: the auto reply
		phone(TelephonyManager.CALL_STATE_RINGING, LI);
		phone(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals("现在不方便接电话,我正在开会，稍后给您回电", sent(LI));
		// a missed call from outside the directory next: no reply
		phone(TelephonyManager.CALL_STATE_RINGING, "13312345678");
		phone(TelephonyManager.CALL_STATE_IDLE, null);
		assertNull(sent("13312345678"));
		// outgoing: the saved card, and the card of the colleague called
		main.getSharedPreferences("nameCardContent", 0).edit().putString("nameCardContent", "张伟 总经理 13800138001").commit();
		dial("12593" + LI); // through an IP prefix
		assertEquals("张伟 总经理 13800138001", sent(LI));
		assertEquals("集团号簿温馨提示，当前去电:", text(cards().get(0), R.id.tvInfo));
		assertEquals("李强", text(cards().get(0), R.id.tvUserName));
	}
}
