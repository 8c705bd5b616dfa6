/*
 * Robolectric tests of the personal centre tab for the bound user ME and of the screens it opens.
 * The personal centre covered is the function grid, the org logo, skin download, name-card groups
 * and card details, and call-log matching. Helpers open the tab, read texts, return the class each
 * click starts, fill and confirm dialogs, and run the main looper's queued work after each
 * confirmation. cardsOnServer() reads ME's name cards on the server under the server's lock, so
 * the tests can check what each screen uploaded. callLog() installs a call-log cursor that the
 * matching screen reads.
 */
package com.belrebex.txl.icenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrebex.txl.AppTestSupport;
import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.R;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.email.Email10086;
import com.belrebex.txl.notice.Notice;
import com.belrebex.txl.setting.Setting;
import com.belrebex.txl.usually.Usually;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.DirectoryServer;

/** The personal centre tab and what it opens: grid, org logo, skins, name cards, call matching. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
	/**
	 * ME is the bound user; ZHENG is a number the matching test looks up as an outsider to the
	 * directory.
	 */
	static final String ME = "13800138001", ZHENG = "13500135013";

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static IndivdualCenterActivity openCentre() {
		// Binds ME, opens the main screen, and takes the activity behind tab4.
		return (IndivdualCenterActivity) AppTestSupport.tab(AppTestSupport.bindAndOpenMain(ME), "tab4");
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String opened(Runnable click) {
		return AppTestSupport.started(click).getComponent().getClassName();
	}

	/** Types the text into the latest dialog's field and confirms it. */
	static void confirm(String name) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.etAdd)).setText(name);
		yes(d);
	}

	static void yes(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper's queued work after the click lets any follow-up posted by the
		// dialog happen before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** My name cards on the server, the default group (made when the centre first loads) apart. */
	static JSONArray cardsOnServer() {
		return cardsOnServer(false);
	}

	static JSONArray cardsOnServer(boolean theDefault) {
		DirectoryServer s = AppTestSupport.server();
		synchronized (s) {
			JSONArray mine = new JSONArray();
			JSONArray all = s.data().optJSONArray("nameCards");
			for (int i = 0; i < all.length(); i++) {
				if (all.optJSONObject(i).optString("owner").equals(ME)
						&& all.optJSONObject(i).optString("holderName").equals("默认") == theDefault) {
					mine.put(all.optJSONObject(i));
				}
			}
			// The returned array is new, but it holds the server's own objects.
			return mine;
		}
	}

	@Test
	public void centreShowsMeTheOrgLogoAndTheFunctionGrid() throws Exception {
		IndivdualCenterActivity centre = openCentre();
		GridView grid = (GridView) centre.findViewById(R.id.icenter_gridview);
		// The org logo is saved as a file named after the org.
		File logo = new File(centre.getFilesDir(), "星河科技.png");
		// The grid, the logo file and the shown logo all load in the background, so the test waits
		// for all three.
		AppTestSupport.waitFor(() -> grid.getAdapter() != null && logo.length() > 0
				&& ((ImageView) centre.findViewById(R.id.center_head_logo)).getDrawable() != null);
		assertEquals("张伟", text(centre, R.id.center_name));
		assertEquals("总经理", text(centre, R.id.center_job));
		assertEquals("星河科技", text(centre, R.id.center_org));
		assertEquals("总经理办公室", text(centre, R.id.center_dept));
		assertEquals(new SimpleDateFormat("MM月dd日").format(new Date()), text(centre, R.id.center_day));
		assertTrue(text(centre, R.id.center_date).startsWith("星期"));
		// The grid positions map in order to these four screens.
		Class<?>[] opens = {Notice.class, Email10086.class, ChangeSkin.class, MyChinaMobile.class};
		assertEquals(opens.length, grid.getAdapter().getCount());
		for (int i = 0; i < opens.length; i++) {
			// A final copy of i is needed so the lambda can use it.
			int at = i;
			assertEquals(opens[i].getName(), opened(() -> grid.performItemClick(null, at, 0)));
		}
		assertEquals(Setting.class.getName(), opened(() -> centre.findViewById(R.id.bar_back_imageview).performClick()));
		// an error reply is not taken for the function list
		String saved = SharedPrefsUtil.getString(centre, "functionList", "functionList", "");
		// The handler gets arg2 500 and an error message body; the saved function list must stay
		// as it was.
		Message error = Message.obtain(centre.messageHandler);
		error.arg1 = 10;
		error.arg2 = 500;
		error.obj = new JSONObject().put("message", "服务器错误");
		error.sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(saved, SharedPrefsUtil.getString(centre, "functionList", "functionList", ""));
		// without a saved own number the centre still opens, with no name
		SharedPrefsUtil.putString(app(), "phoneNum", "phoneNum", "");
		assertEquals("", text(Robolectric.buildActivity(IndivdualCenterActivity.class).setup().get(), R.id.center_name));
	}

	@Test
	public void skinIsDownloadedAndRethemesTheOpenCentreTheBuiltInOneRestoresIt() {
		IndivdualCenterActivity centre = openCentre();
		ChangeSkin skin = Robolectric.buildActivity(ChangeSkin.class).setup().get();
		GridView themes = (GridView) skin.findViewById(R.id.theme_list);
		// The test waits for both skin previews to be saved and for the theme grid to get its
		// adapter.
		AppTestSupport.waitFor(() -> new File(skin.getFilesDir(), "jijiankuhei.png").exists()
				&& new File(skin.getFilesDir(), "jingdianzhuti.png").exists() && themes.getAdapter() != null);
		assertEquals(2, themes.getAdapter().getCount());
		// Row 1 is the downloadable skin, whose state shows its size until it has been downloaded.
		View kuhei = themes.getAdapter().getView(1, null, themes);
		assertEquals("下载 536K", ((TextView) kuhei.findViewById(R.id.theme_state)).getText().toString());
		themes.performItemClick(kuhei, 1, 0);
		// The chosen theme is saved only after the download, so the test polls the preference.
		AppTestSupport.waitFor(() -> "jijiankuhei".equals(SharedPrefsUtil.getString(app(), "whichThemeINeed", "whichThemeINeed", "")));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(skin.getFilesDir(), "jijiankuhei.apk").exists());
		// The skin's drawables are kept in CrashApplication's static fields, and the open centre
		// uses those very objects as backgrounds.
		assertNotNull(CrashApplication.dingIcon);
		View topBar = centre.findViewById(R.id.main_top_bar);
		assertSame(CrashApplication.dingIcon, topBar.getBackground());
		assertSame(CrashApplication.bgJijian, centre.findViewById(R.id.gerenzhongxin_rel).getBackground());
		assertEquals("已下载", ((TextView) themes.getAdapter().getView(1, null, themes).findViewById(R.id.theme_state)).getText().toString());
		// the built-in skin
		themes.performItemClick(themes.getAdapter().getView(0, null, themes), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.ding, shadowOf(topBar.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ding, shadowOf(skin.findViewById(R.id.topBar).getBackground()).getCreatedFromResId());
	}

	@Test
	public void cardGroupIsCreatedFilledEmptiedRenamedAndDeletedAndACardDialsTextsSavesAndShares() throws Exception {
		AppTestSupport.bindAndOpenMain(ME);
		// a card that call matching put into the default group
		ContactDatabase.insertCardRecord("郑凯", ZHENG, "蓝海物流", "默认", "/contactsadmin-1.0/upload/logo/lanhai.png", "business_card");
		BusinessCard cards = Robolectric.buildActivity(BusinessCard.class).setup().get();
		cards.findViewById(R.id.creat_card_group).performClick();
		confirm("客户");
		// The new group appears only after the server has replied, and it is then stored under
		// holderName 客户.
		AppTestSupport.waitFor(() -> cards.groupArray.length() == 1);
		assertEquals("客户", cardsOnServer().getJSONObject(0).getString("holderName"));
		cards.findViewById(R.id.creat_card_group).performClick();
		// A second group with the same name is refused with a toast.
		confirm("客户");
		assertEquals("名片夹不能为空也不能重复", ShadowToast.getTextOfLatestToast());
		// the group is filled from the default group
		Intent open = AppTestSupport.started(() -> cards.groupList.performItemClick(null, 0, 0));
		BusinessCardGroupDetail group = Robolectric.buildActivity(BusinessCardGroupDetail.class, open).setup().get();
		group.findViewById(R.id.add_card_member).performClick();
		ListView choose = (ListView) group.findViewById(R.id.check_box_list);
		// Ticking row 1 and then pressing the right button moves 郑凯 from the default group into
		// 客户, both on the server and in the list.
		choose.performItemClick(choose.getAdapter().getView(1, null, choose), 1, 0);
		group.rightButton.performClick();
		AppTestSupport.waitFor(() -> cardsOnServer().optJSONObject(0).optJSONArray("phones").length() == 1);
		AppTestSupport.waitFor(() -> group.cardList.getAdapter().getCount() == 1);
		// the card: logo, call, SMS, save to contacts, share
		Intent show = AppTestSupport.started(() -> group.cardList.performItemClick(null, 0, 0));
		BusinessCardDetail card = Robolectric.buildActivity(BusinessCardDetail.class, show).setup().get();
		assertEquals("郑凯", text(card, R.id.text_name));
		AppTestSupport.waitFor(() -> ((ImageView) card.findViewById(R.id.org_logo)).getDrawable() != null);
		// The four card buttons start, in turn, a dial, an SMS, an insert into contacts, and an
		// SMS whose body holds the card's fields line by line.
		assertEquals("tel:" + ZHENG, AppTestSupport.started(() -> card.findViewById(R.id.qbmp_bddh).performClick()).getDataString());
		assertTrue(AppTestSupport.started(() -> card.findViewById(R.id.qbmp_fsxx).performClick()).getDataString().contains(ZHENG));
		Intent save = AppTestSupport.started(() -> card.findViewById(R.id.qbmp_bcbd).performClick());
		assertEquals(Intent.ACTION_INSERT, save.getAction());
		assertEquals(ZHENG, save.getStringExtra(android.provider.ContactsContract.Intents.Insert.PHONE));
		String share = AppTestSupport.started(() -> card.findViewById(R.id.qbmp_fsmp).performClick()).getStringExtra("sms_body");
		assertEquals("姓名:郑凯\n公司:蓝海物流\n工作手机:" + ZHENG + "\n", share);
		// manage → delete mode: the card is taken out again
		ContactDatabase.insertCardRecord("钱磊", "13500135014", "蓝海物流", "默认--客户", "", "business_card");
		// In normal mode the right button opens the BusinessCardButtom menu; the delete button's
		// result switches the group to delete mode.
		Intent manage = AppTestSupport.started(() -> group.rightButton.performClick());
		BusinessCardButtom menu = Robolectric.buildActivity(BusinessCardButtom.class, manage).setup().get();
		menu.findViewById(R.id.btnEditor_delete).performClick();
		shadowOf(group).receiveResult(manage, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		// back leaves delete mode only, the group stays open
		group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(group.isFinishing());
		// The same result is delivered again to go back into delete mode.
		shadowOf(group).receiveResult(manage, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		// with a second card, tapping the top row twice takes both out
		group.cardList.performItemClick(null, 0, 0);
		group.cardList.performItemClick(null, 0, 0);
		// Confirming the deletion empties both the server's phones and the local 客户 group.
		group.rightButton.performClick();
		AppTestSupport.waitFor(() -> cardsOnServer().optJSONObject(0).optJSONArray("phones").length() == 0);
		assertEquals(0, ContactDatabase.getCardsInGroup("客户").length());
		// rename, then delete, from the group's long-press menu
		cards.groupList.getOnItemLongClickListener().onItemLongClick(cards.groupList, null, 0, 0);
		// In the long-press menu, item 0 renames the group and item 1 deletes it; each change also
		// reaches the server.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		confirm("重要客户");
		AppTestSupport.waitFor(() -> cards.groupArray.optJSONObject(0).optString("name").equals("重要客户"));
		assertEquals("重要客户", cardsOnServer().getJSONObject(0).getString("holderName"));
		cards.groupList.getOnItemLongClickListener().onItemLongClick(cards.groupList, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppTestSupport.waitFor(() -> cards.groupArray.length() == 0);
		assertEquals(0, cardsOnServer().length());
	}

	@Test
	public void matchingFindsAColleagueLocallyAndAnOutsiderCentrallyThenAddsHimToCards() {
		// the first tab loads the number-area database the detail reads
		MainActivity main = AppTestSupport.bindAndOpenMain(ME);
		AppTestSupport.tab(main, "tab1");
		// The test waits for the number-area database to load, since the detail screen reads it.
		AppTestSupport.waitFor(() -> Usually.locationDb != null);
		// the centre fetches the name-card groups after the download, which gives the default group's id
		AppTestSupport.tab(main, "tab4");
		// The default group's id is saved only after the centre has fetched the card groups, and
		// matching needs it to add a card.
		AppTestSupport.waitFor(() -> !SharedPrefsUtil.getString(app(), "defaultGroupId", "defaultGroupId", "").equals(""));
		long now = System.currentTimeMillis();
		// There are two call-log rows: WANG's number with a 30-second call now, and ZHENG's a
		// minute earlier with no duration.
		callLog(new Object[] {"13900139002", null, 1, "" + now, 30L}, new Object[] {ZHENG, null, 3, "" + (now - 60000), 0L});
		// The pending numbers are comma-terminated; the matching screen sends them and empties the
		// list.
		SharedPrefsUtil.putString(app(), "cellPhonesNeedSend", "cellPhonesNeedSend", "13900139002," + ZHENG + ",");
		IntelligentMatching matching = Robolectric.buildActivity(IntelligentMatching.class).setup().get();
		// The test waits for the outsider's org logo, for the progress dialog to close, and for
		// both rows to be listed.
		AppTestSupport.waitFor(() -> new File(matching.getFilesDir(), "蓝海物流.png").exists()
				&& matching.progressDialog == null && matching.matchList.getAdapter().getCount() == 2);
		assertEquals("", SharedPrefsUtil.getString(app(), "cellPhonesNeedSend", "cellPhonesNeedSend", ""));
		// ZHENG's details came back from the server lookup and were stored locally as a card.
		JSONObject zheng = ContactDatabase.getCardByPhone(ZHENG);
		assertEquals("郑凯", zheng.optString("fullname"));
		assertEquals("蓝海物流", zheng.optString("orgName"));
		ListView list = matching.matchList;
		assertNotNull(row(list, "王芳"));
		// add the outsider to the name cards
		row(list, "郑凯").findViewById(R.id.add_to_card).performClick();
		yes(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("默认", ContactDatabase.getCardByPhone(ZHENG).optString("group"));
		assertTrue(BusinessCard.cardData.contains(ZHENG + ","));
		// Building the name-card screen uploads the newly added card into the server's default
		// group.
		Robolectric.buildActivity(BusinessCard.class).setup(); // the name cards upload what was added
		AppTestSupport.waitFor(() -> cardsOnServer(true).optJSONObject(0).optJSONArray("phones").toString().contains(ZHENG));
		// his detail: logo, number, dial; already in the cards, so no "+"
		Intent detail = AppTestSupport.started(() -> row(list, "郑凯").findViewById(R.id.name_content).performClick());
		MatchingDetail d = Robolectric.buildActivity(MatchingDetail.class, detail).setup().get();
		assertEquals(ZHENG, text(d, R.id.phone_phone_num));
		assertNotNull(d.orgLogo.getDrawable());
		// He is already among the cards, so the detail screen hides its add button.
		assertEquals(View.GONE, d.addButton.getVisibility());
		assertEquals("tel:" + ZHENG, AppTestSupport.started(() -> d.findViewById(R.id.threed_).performClick()).getDataString());
	}

	/** The matching list's row of the name. */
	static View row(ListView list, String name) {
		// Each row is built fresh through the adapter and matched on its shown name; the method
		// returns null when no row matches.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.person_name)).getText().toString().equals(name)) {
				return row;
			}
		}
		return null;
	}

	/** The phone's call log (number, name, type, date, duration), as the matching screens read it. */
	static void callLog(Object[]... rows) {
		// Each row must give its values in this column order.
		MatrixCursor m = new MatrixCursor(new String[] {"number", "name", "type", "date", "duration"});
		for (Object[] r : rows) {
			m.addRow(r);
		}
		// Every query to the call-log URI gets this cursor; its methods hand off to the
		// MatrixCursor, so the position is shared between queries.
		shadowOf(app().getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, new BaseCursor() {
			@Override
			public int getCount() {
				return m.getCount();
			}

			@Override
			public boolean moveToPosition(int position) {
				return m.moveToPosition(position);
			}

			@Override
			public String getString(int column) {
				return m.getString(column);
			}

			@Override
			public int getInt(int column) {
				return m.getInt(column);
			}

			@Override
			public long getLong(int column) {
				return m.getLong(column);
			}

			@Override
			public void close() { // each query hands out the same rows again
			}
		});
	}
}
