/*
 * Robolectric tests for the settings screen and every screen it opens. openSetting binds a phone
 * and reaches Setting through the personal centre's back icon, and it stores the main screen in
 * the shared main field. open clicks a view, captures the intent that the click starts and builds
 * that activity from it, so extras arrive as in the app. confirm presses the positive button of
 * the latest alert dialog, which the preceding click must have shown. The tests cover the rows,
 * sharing, unbinding, update checks, data reload, feedback, contact and guide, and the basic
 * settings as seen by the call and SMS screens.
 */
package com.belrebex.txl.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrebex.txl.AppTestSupport;
import com.belrebex.txl.Info;
import com.belrebex.txl.IpDialBottom;
import com.belrebex.txl.Loading;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.R;
import com.belrebex.txl.Validate;
import com.belrebex.txl.contacts.StoragePaths;
import com.belrebex.txl.search.SearchActivity;
import com.belrebex.txl.usually.PersonalInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The settings screen (the personal centre's back icon) and the screens under it. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * The number bound in every test, so default texts and sent feedback carry it.
	 */
	static final String BOSS = "13800138001"; // 张伟, 总经理办公室
	/**
	 * Set on each openSetting call. Tests read it to reach the main screen's tabs or to check that
	 * it is finishing.
	 */
	public static MainActivity main;

	/** Binds the boss's phone and opens Setting from the personal centre. */
	public static Setting openSetting() {
		// Runs Loading once before binding, so the first start is over and later starts do not
		// show guide pages.
		AppTestSupport.started(() -> Robolectric.buildActivity(Loading.class).setup()); // the first start; guide pages not shown
		main = AppTestSupport.bindAndOpenMain(BOSS);
		// "tab4" is the personal centre, and its bar_back_imageview opens Setting.
		return (Setting) open(AppTestSupport.tab(main, "tab4"), R.id.bar_back_imageview, Setting.class);
	}

	/** Taps a view and builds the screen it starts, which must be of the given class. */
	public static Activity open(Activity from, int id, Class<? extends Activity> cls) {
		// Fails unless the click starts an activity of exactly cls. Building it from the captured
		// intent keeps the extras that the caller put in.
		Intent intent = AppTestSupport.started(() -> from.findViewById(id).performClick());
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Works only after a click has shown an AlertDialog. It presses that dialog's positive button.
	 */
	public static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void settingRowsShareAndUnbind() throws Exception {
		Setting setting = openSetting();
		assertEquals(BOSS, text(setting, R.id.tvMyPhoneNum));
		// With no newer app known yet, the new-version badge stays hidden.
		assertEquals(View.GONE, setting.findViewById(R.id.image_new).getVisibility());
		open(setting, R.id.rlBasicSet, BasicSet.class);
		open(setting, R.id.rlSafe, SecurityPrivacy.class);
		open(setting, R.id.rlUpdate, Update.class);
		open(setting, R.id.rlAbout, About.class);

		// Chains two opens: the barcode screen's send icon leads on to Share.
		Share share = (Share) open(open(setting, R.id.rlBarcode, BarcodeActivity.class), R.id.ivSend, Share.class);
		// The right button wraps a send intent in a chooser. The shared text is the prompt_info
		// string.
		Intent chooser = AppTestSupport.started(() -> share.findViewById(R.id.btnRight).performClick());
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(share.getString(R.string.prompt_info), send.getStringExtra(Intent.EXTRA_TEXT));
		open(share, R.id.ivSearch, SearchActivity.class);
		// The search screen opened from Share is expected to set index 5.
		assertEquals(5, SearchActivity.searchIndex); // texts the contact picked (SearchActivityTest)

		// unbind: the binding and the named keys are cleared, the tables rebuilt empty, the app restarts at Validate
		setting.getSharedPreferences("initiativeState", 0).edit().putBoolean("initiativeState", true).commit();
		setting.findViewById(R.id.ivCancelBind).performClick();
		// withoutExit gives back the intent that the confirmed unbind starts. The test uses it as
		// the restart.
		Intent restart = AppTestSupport.withoutExit(SettingTest::confirm);
		assertTrue(main.isFinishing());
		assertNull(setting.getSharedPreferences("State", 0).getString("token", null));
		assertFalse(setting.getSharedPreferences("initiativeState", 0).getBoolean("initiativeState", true));
		assertEquals("", setting.getSharedPreferences("orgName", 0).getString("orgName", null));
		// Both tables must still exist but be empty after the unbind rebuilds them.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(StoragePaths.DATA_DIR + "/tongxunludb.db", null, 0);
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "address_list"));
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "department"));
		db.close();
		assertEquals(Loading.class.getName(), restart.getComponent().getClassName());
		Loading loading = Robolectric.buildActivity(Loading.class, restart).setup().get();
		AppTestSupport.waitFor(() -> Shadows.shadowOf(loading).peekNextStartedActivity() != null);
		// With no binding left, Loading goes on to Validate.
		assertEquals(Validate.class.getName(), Shadows.shadowOf(loading).getNextStartedActivity().getComponent().getClassName());

		// with no main screen (a process brought back at the settings) the unbind still restarts
		MainActivity.activityInstance = null;
		setting.findViewById(R.id.ivCancelBind).performClick();
		assertEquals(Loading.class.getName(), AppTestSupport.withoutExit(SettingTest::confirm).getComponent().getClassName());
	}

	static List<String> titles() {
		List<String> titles = new ArrayList<String>();
		// Casts every shown dialog to AlertDialog, so any other kind of dialog throws
		// ClassCastException. Titles are trimmed before the contains checks.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			titles.add(Shadows.shadowOf((AlertDialog) d).getTitle().toString().trim());
		}
		return titles;
	}

	static int image(Activity a, int id) {
		// The resource id that the image was created from, which tells switch_on from switch_off.
		return Shadows.shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void updateWifiOnlyVersionCheckAndDataReload() throws Exception {
		Setting setting = openSetting();
		ActivityController<Update> c = Robolectric.buildActivity(Update.class, new Intent(setting, Update.class)).setup();
		Update update = c.get();
		// The version row shows "V" followed by Loading.versionName.
		assertEquals("V" + Loading.versionName, text(update, R.id.tvSoftUpdate));
		// wifi only: stored on the tap, kept through a resume and a new screen
		assertEquals(R.drawable.switch_off, image(update, R.id.ivWifiUpdate));
		update.findViewById(R.id.rlWifiUpdate).performClick();
		// Tapping the row stores "1" under wifionly at once.
		assertEquals("1", update.getSharedPreferences("txlsetting", 0).getString("wifionly", null));
		// The switch must still read on after a pause and a resume, and also on a newly built
		// screen.
		c.pause().resume();
		assertEquals(R.drawable.switch_on, image(update, R.id.ivWifiUpdate));
		update = Robolectric.buildActivity(Update.class).setup().get();
		assertEquals(R.drawable.switch_on, image(update, R.id.ivWifiUpdate));
		update.findViewById(R.id.ivWifiUpdate).performClick();

		// a newer app on the server: the check offers it, and the badges show
		JSONObject app = AppTestSupport.server().data().getJSONObject("app");
		// Raises the server's app version to 2.0 under the server lock, so the check below finds a
		// newer app.
		synchronized (AppTestSupport.server()) {
			app.put("version", "2.0");
		}
		try {
			update.findViewById(R.id.rlSoftUpdate).performClick();
			AppTestSupport.waitFor(() -> setting.getSharedPreferences("State", 0).getBoolean("appUpdate", false)
					&& titles().contains("新版本") && titles().contains("新版本通知"));
		} finally {
			synchronized (AppTestSupport.server()) {
				app.put("version", "1.0");
			}
		}
		// Resuming Setting rereads the appUpdate flag and shows the badge.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(setting);
		assertEquals(View.VISIBLE, setting.findViewById(R.id.image_new).getVisibility());
		update = Robolectric.buildActivity(Update.class).setup().get();
		assertEquals(View.VISIBLE, update.findViewById(R.id.new_app).getVisibility());
		// Only the app badge shows; the data badge stays hidden.
		assertEquals(View.GONE, update.findViewById(R.id.new_date).getVisibility());

		// update data now: confirmed, the app restarts and reloads the organisation
		SQLiteDatabase db = SQLiteDatabase.openDatabase(StoragePaths.DATA_DIR + "/tongxunludb.db", null, 0);
		// Deleting one row lets the reload be seen when it comes back.
		db.delete("address_list", "fullname = ?", new String[] {"周杰"});
		update.findViewById(R.id.rlUpdateData).performClick();
		Intent restart = AppTestSupport.withoutExit(SettingTest::confirm);
		// The confirm sets isupdate before the restart. Starting the main screen clears it again
		// and reloads the organisation.
		assertTrue(update.getSharedPreferences("State", 0).getBoolean("isupdate", false));
		Loading loading = Robolectric.buildActivity(Loading.class, restart).setup().get();
		AppTestSupport.waitFor(() -> Shadows.shadowOf(loading).peekNextStartedActivity() != null);
		Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(loading).getNextStartedActivity()).setup();
		assertFalse(update.getSharedPreferences("State", 0).getBoolean("isupdate", true));
		// The deleted row is back after the reload.
		AppTestSupport.waitFor(() -> DatabaseUtils.queryNumEntries(db, "address_list", "fullname = ?", new String[] {"周杰"}) == 1);
		db.close();
	}

	@Test
	public void aboutFeedbackContactUsAndGuide() throws Exception {
		About about = (About) open(openSetting(), R.id.rlAbout, About.class);
		FeedBack feedback = (FeedBack) open(about, R.id.rlFeedBack, FeedBack.class);
		EditText content = (EditText) feedback.findViewById(R.id.editText_userinfo);
		JSONArray sent = AppTestSupport.server().data().getJSONArray("feedback");
		int before = sent.length();
		// An empty text is refused with a toast, and nothing is sent.
		feedback.findViewById(R.id.wancheng).performClick(); // empty: refused
		assertEquals("还未填写反馈信息，请先填写反馈信息。", ShadowToast.getTextOfLatestToast());
		content.setText("好用");
		// Two characters is under the five-character minimum, so this is refused as well.
		feedback.findViewById(R.id.wancheng).performClick(); // too short: refused
		assertEquals("请输入至少5个字符。", ShadowToast.getTextOfLatestToast());
		assertEquals(before, sent.length());
		content.setText("希望增加按拼音排序的选项");
		((EditText) feedback.findViewById(R.id.editText_userAddr)).setText("zhangwei@xinghe.example");
		feedback.findViewById(R.id.wancheng).performClick();
		// A successful send clears the text, so the wait ends once the server holds the new entry.
		AppTestSupport.waitFor(() -> content.getText().length() == 0);
		JSONObject got = sent.getJSONObject(before);
		assertEquals("希望增加按拼音排序的选项", got.getString("content"));
		assertEquals("zhangwei@xinghe.example", got.getString("contactMail"));
		// The feedback carries the bound phone number along with the text and mail.
		assertEquals(BOSS, got.getString("phone"));

		Activity info = open(about, R.id.rlContactUs, Info.class);
		info.findViewById(R.id.ivCall).performClick();
		// Tapping the call icon shows a dialog. Confirming starts ACTION_CALL to the number shown
		// on the page.
		Intent call = AppTestSupport.started(SettingTest::confirm);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + text(info, R.id.tvPhoneNum), call.getDataString());

		Guide guide = (Guide) open(about, R.id.rlGuide, Guide.class);
		// The guide page loads from the app's assets.
		assertEquals("file:///android_asset/guide.htm", Shadows.shadowOf((WebView) guide.findViewById(R.id.myWebView)).getLastLoadedUrl());
		// Opening the asset proves that it exists; a missing file throws an IOException.
		guide.getAssets().open("guide.htm").close();
	}

	static void resume(Activity a) {
		// Resumes an activity in place, as on returning from another app, without rebuilding it.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
	}

	@Test
	public void basicSettingsReachTheScreensThatUseThem() throws Exception {
		Setting setting = openSetting();
		BasicSet basic = (BasicSet) open(setting, R.id.rlBasicSet, BasicSet.class);
		// text size: the choice comes back to BasicSet, and the lists draw with it
		assertEquals("普通", text(basic, R.id.tvTextSize));
		// SetTextSize is built from the request intent. Its result is then passed back to BasicSet
		// by hand through receiveResult.
		Intent ask = AppTestSupport.started(() -> basic.findViewById(R.id.rlSetFont).performClick());
		SetTextSize size = Robolectric.buildActivity(SetTextSize.class, ask).setup().get();
		size.findViewById(R.id.size_03).performClick();
		Shadows.shadowOf(basic).receiveResult(ask, Shadows.shadowOf(size).getResultCode(), Shadows.shadowOf(size).getResultIntent());
		assertEquals("特大", text(basic, R.id.tvTextSize));
		ListView depts = (ListView) AppTestSupport.tab(main, "tab3").findViewById(R.id.lvListViewOne);
		// The department list in "tab3" draws its titles at 24 for the largest size.
		assertEquals(24f, ((TextView) depts.getAdapter().getView(0, null, depts).findViewById(R.id.title)).getTextSize(), 0.01);
		// group SMS by short numbers, then back to long ones
		QunfaSetting qunfa = (QunfaSetting) open(basic, R.id.rlMassSet, QunfaSetting.class);
		qunfa.findViewById(R.id.qunfa_03).performClick();
		// The third choice sets sendType 2, and the first sets it back to 1.
		assertEquals(2, Loading.sendType);
		qunfa.findViewById(R.id.qunfa_01).performClick();
		assertEquals(1, Loading.sendType);
		// signature (off since the first start), auto reply, run mode, caller ID and dual SIM
		SMSName sms = (SMSName) open(basic, R.id.rlSMSName, SMSName.class);
		sms.findViewById(R.id.rlOpen).performClick();
		// Turning the signature on fills in a default that contains the bound user's name.
		assertEquals("(来自张伟的短信:)", text(sms, R.id.sms_content)); // the default names me
		((EditText) sms.findViewById(R.id.sms_content)).setText("——张伟");
		resume(sms); // back from another app before saving: the typed text stays
		assertEquals("——张伟", text(sms, R.id.sms_content));
		sms.findViewById(R.id.btnRight).performClick();
		CallReply reply = (CallReply) open(basic, R.id.rlCallReply, CallReply.class);
		reply.findViewById(R.id.rlCustom).performClick();
		reply.findViewById(R.id.sms_pencil).performClick();
		((EditText) reply.findViewById(R.id.etCustom)).setText("我在外地出差");
		reply.findViewById(R.id.btnRight).performClick();
		// The custom text is stored after a fixed prefix that ends in a comma: "我在外地出差" becomes
		// "现在不方便接电话,我在外地出差".
		assertEquals("现在不方便接电话,我在外地出差", setting.getSharedPreferences("callReplyContent", 0).getString("callReplyContent", null));
		open(basic, R.id.rlRunMode, RunMode.class).findViewById(R.id.rlNormal).performClick();
		basic.findViewById(R.id.ivCallHelp).performClick();
		// Tapping the caller help switch turns needShow off. The call assistant reads this flag.
		assertFalse(setting.getSharedPreferences("save", 0).getBoolean("needShow", true));
		basic.findViewById(R.id.ivDualMobile).performClick();
		// IP dial with 12593 and a custom prefix
		IPDial ip = (IPDial) open(basic, R.id.rlIPDial, IPDial.class);
		// Turns IP dial on with the 12593 box and sets the custom prefix 17909. The left button
		// saves these choices.
		ip.findViewById(R.id.ivSwitch).performClick();
		ip.findViewById(R.id.cb12953).performClick();
		((EditText) ip.findViewById(R.id.etCustom)).setText("17909");
		ip.findViewById(R.id.btnLeft).performClick();
		// name card: the default text names me; both switches on
		NameCard card = (NameCard) open(basic, R.id.rlNameCard, NameCard.class);
		// Until a card is saved, the default text contains the bound user's name and number.
		assertEquals("你好,我是张伟,以下是我的联系方式:13800138001 请惠存,谢谢", text(card, R.id.etCustom));
		((EditText) card.findViewById(R.id.etCustom)).setText("张伟 总经理 13800138001");
		card.findViewById(R.id.rlInitiative).performClick();
		card.findViewById(R.id.rlPassive).performClick();
		card.findViewById(R.id.btnLeft).performClick();
		assertEquals("张伟 总经理 13800138001", setting.getSharedPreferences("nameCardContent", 0).getString("nameCardContent", null));
		resume(basic);
		for (int id : new int[] {R.id.tvSMSNameState, R.id.tvCallReplyState, R.id.tvIPDial, R.id.tvNameCard}) {
			// Each row must read "已开启". The failure message names the row by its resource entry
			// name.
			assertEquals(basic.getResources().getResourceEntryName(id), "已开启", text(basic, id));
		}
		assertEquals("普通模式", text(basic, R.id.tvRunModeState));
		assertEquals(R.drawable.switch_off, image(basic, R.id.ivCallHelp));
		assertEquals(R.drawable.switch_on, image(basic, R.id.ivDualMobile));

		// a colleague's details: the SMS carries the signature; dialing offers the prefixes and dials (dual SIM)
		ListView usual = (ListView) AppTestSupport.tab(main, "tab1").findViewById(R.id.lvListViewusual);
		PersonalInfo info = Robolectric.buildActivity(PersonalInfo.class,
				AppTestSupport.started(() -> usual.performItemClick(null, 0, 0))).setup().get();
		ListView rows = (ListView) info.findViewById(R.id.personal_list);
		View work = rows.getAdapter().getView(0, null, rows);
		// The SMS intent from that row carries the saved signature as its sms_body.
		assertEquals("——张伟", AppTestSupport.started(() -> work.findViewById(R.id.item_image).performClick()).getStringExtra("sms_body"));
		IpDialBottom sheet = Robolectric.buildActivity(IpDialBottom.class,
				AppTestSupport.started(() -> work.findViewById(R.id.item_value).performClick())).setup().get();
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.btn12593).getVisibility());
		// Only the enabled prefix buttons show, so 12593 is visible and 17951 is not.
		assertEquals(View.GONE, sheet.findViewById(R.id.btn17951).getVisibility());
		Intent dial = AppTestSupport.started(() -> sheet.findViewById(R.id.btnCustom).performClick());
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The custom prefix goes before the number: "17909" + "13900139002" gives
		// "1790913900139002".
		assertEquals("tel:1790913900139002", dial.getDataString());
	}
}
