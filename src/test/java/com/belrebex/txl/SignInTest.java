/*
 * Drives the Validate sign-in screen under Robolectric against the DirectoryServer from
 * AppTestSupport.server(). The first test covers asking for an SMS code, the resend countdown,
 * reading the code from a fake SMS inbox, and the bind that stores the token and settings. The
 * second test covers refused input: a ten-digit number, no network and a wrong code. The third
 * covers the FAQ rows and the network check's feedback. askCode types the phone number, clicks the
 * code button and waits for the sent toast, then returns the code the server recorded for that
 * number.
 */
package com.belrebex.txl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.DirectoryServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	/**
	 * Each test instance takes the server from AppTestSupport; later assertions read its recorded
	 * codes and data.
	 */
	final DirectoryServer server = AppTestSupport.server();

	/** The phone's SMS inbox (the SMS app's provider) holding one message. */
	public static class Inbox extends ContentProvider {
		/**
		 * Static so the test can set the message before notifying; it stays null until a test
		 * assigns it.
		 */
		static String body;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the URI, projection, selection and order, so every query returns this one
			// row with a single body column.
			MatrixCursor c = new MatrixCursor(new String[] {"body"});
			c.addRow(new Object[] {body});
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static Validate open() {
		// The SIM is inserted before the screen is built; the IMSI saved at bind time is later
		// compared with AppTestSupport.IMSI.
		AppTestSupport.insertSim();
		return Robolectric.buildActivity(Validate.class).setup().get();
	}

	static void type(Validate v, int id, String text) {
		((EditText) v.findViewById(id)).setText(text);
	}

	/** Asks for a code for the phone and waits for the server's reply to show. */
	String askCode(Validate v, String phone) {
		type(v, R.id.tvPhone, phone);
		v.findViewById(R.id.btnCaptcha).performClick();
		AppTestSupport.waitFor(() -> "验证码已发送，请稍后".equals(ShadowToast.getTextOfLatestToast()));
		// Focus goes to the code field before any SMS arrives; the first test then expects the
		// code to appear in that field.
		Shadows.shadowOf(v).setCurrentFocus(v.findViewById(R.id.tvVeris));
		return server.smsCode(phone);
	}

	@Test
	public void bindReadsTheSmsCodeSavesTheBindingAndOpensMain() throws Exception {
		Validate v = open();
		Robolectric.setupContentProvider(Inbox.class, "sms");
		String code = askCode(v, "13900139002");
		TextView button = (TextView) v.findViewById(R.id.btnCaptcha);
		assertEquals("60秒后重试", button.getText().toString());
		// The countdown drops one step per second of main-looper time: after 10 s, 60 becomes 50.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("50秒后重试", button.getText().toString());

		// The code is embedded between a fixed prefix and suffix, as a real message would carry
		// it.
		Inbox.body = "您的通讯录验证码为" + code + "【集团号簿】"; // the SMS arrives
		// Only observers are notified here; the idle() call that follows runs them on the main
		// looper.
		v.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(code, ((EditText) v.findViewById(R.id.tvVeris)).getText().toString());

		v.findViewById(R.id.btnSubmit).performClick();
		// The switch key in the save preferences appearing is taken as the sign that binding
		// finished.
		AppTestSupport.waitFor(() -> v.getSharedPreferences("save", 0).contains("switch"));
		assertEquals(MainActivity.class.getName(), Shadows.shadowOf(v).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences state = v.getSharedPreferences("State", 0);
		// The token decodes from URL-safe Base64 to colon-separated fields, and the fourth (index
		// 3) is the phone number; for example, a:b:c:13900139002 yields 13900139002.
		assertEquals("13900139002", new String(Base64.decode(state.getString("token", ""), Base64.URL_SAFE)).split(":")[3]);
		assertTrue(state.getBoolean("isupdate", false));
		assertEquals("13900139002", v.getSharedPreferences("phoneNum", 0).getString("phoneNum", ""));
		assertEquals("api.example", v.getSharedPreferences("saveHost", 0).getString("HOST", ""));
		assertEquals(AppTestSupport.IMSI, v.getSharedPreferences("simID", 0).getString("sim", ""));
		assertEquals(false, v.getSharedPreferences("save", 0).getBoolean("switch", true)); // her notices are off
	}

	@Test
	public void refusesAWrongNumberNoNetworkAndAWrongCode() {
		Validate v = open();
		// Ten digits is rejected locally, so the server never records a code for it.
		type(v, R.id.tvPhone, "1380013800");
		v.findViewById(R.id.btnCaptcha).performClick();
		assertEquals("请正确输入您要登录的手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(server.smsCode("1380013800"));

		ConnectivityManager cm = v.getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the click only shows the connect-first toast; the saved info is
		// restored afterwards so askCode can reach the server.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		type(v, R.id.tvPhone, "13700137003");
		v.findViewById(R.id.btnCaptcha).performClick();
		assertEquals("请先连接网络", ShadowToast.getTextOfLatestToast());
		Shadows.shadowOf(cm).setActiveNetworkInfo(network);

		String code = askCode(v, "13700137003");
		// Picks a value that cannot equal the real code: 111111 if the server sent 000000,
		// otherwise 000000.
		type(v, R.id.tvVeris, code.equals("000000") ? "111111" : "000000");
		v.findViewById(R.id.btnSubmit).performClick();
		AppTestSupport.waitFor(() -> "请正确输入你的手机号码或验证码".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Shadows.shadowOf(v).getNextStartedActivity());
		assertNull(v.getSharedPreferences("State", 0).getString("token", null));
	}

	@Test
	public void helpOpensTheFaqAndCheckNetSendsItsResultsAsFeedback() throws Exception {
		Validate v = open(); // not bound yet: CheckNet's feedback goes without a token
		View help = v.findViewById(R.id.tvHelp);
		assertEquals("常见问题", ((TextView) help).getText().toString());
		// Sends a raw down/up pair at (1,1) instead of calling performClick, so the label's touch
		// handling is what gets exercised.
		help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		help.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 1, 1, 0));
		ValidateFAQ faq = Robolectric.buildActivity(ValidateFAQ.class, Shadows.shadowOf(v).getNextStartedActivity()).setup().get();
		faq.findViewById(R.id.r01).performClick();
		assertEquals(View.VISIBLE, faq.findViewById(R.id.text_01).getVisibility());
		TextView answer = (TextView) faq.findViewById(R.id.mingcheng_text);
		assertTrue(answer.isShown() && answer.getText().length() > 0);
		// A second click on the same row hides the answer it showed.
		faq.findViewById(R.id.r01).performClick();
		assertFalse(answer.isShown()); // the row folds its answer again

		v.findViewById(R.id.ivStartCheckNet).performClick();
		CheckNet check = Robolectric.buildActivity(CheckNet.class, Shadows.shadowOf(v).getNextStartedActivity()).setup().get();
		check.findViewById(R.id.ivCheck).performClick();
		AppTestSupport.waitFor(() -> check.findViewById(R.id.rlCheckEnd).getVisibility() == View.VISIBLE);
		// By the time the end layout is visible, the progress dialog must already be dismissed.
		assertTrue(!check.progressDialog.isShowing());
		assertEquals("正常", ((TextView) check.findViewById(R.id.tvShineResultState)).getText().toString()); // the stand-in host answers

		check.findViewById(R.id.ivFeedBack).performClick();
		AppTestSupport.waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (server) {
			JSONArray feedback = server.data().getJSONArray("feedback");
			// Only the newest feedback entry is checked, so entries from earlier tests do not
			// matter.
			assertTrue(feedback.getJSONObject(feedback.length() - 1).getString("content").startsWith("测试结果: 网络连通性:"));
		}
	}
}
