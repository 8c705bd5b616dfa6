/*
 * Exercises the Usually tab: each test binds MainActivity as a seeded user, takes tab1, clicks
 * rows and buttons, and checks either the intents that get started or changes in the server's
 * JSON. Server-side effects are polled with AppTestSupport.waitFor on user(), which reads the live
 * server data, because the app's requests complete after the click returns.
 */
package com.belrebex.txl.usually;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belrebex.txl.AppTestSupport;
import com.belrebex.txl.R;
import com.belrebex.txl.group.GroupAddMember;
import com.belrebex.txl.search.SearchActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Usually tab (frequent contacts) from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UsuallyTest {
	/** Seeded with two frequent contacts, 王芳 13900139002 and 李强 13700137003. */
	static final String BOSS = "13800138001";

	/**
	 * Each call binds a fresh main screen for the given phone number.
	 */
	static Usually usually(String phone) {
		return (Usually) AppTestSupport.tab(AppTestSupport.bindAndOpenMain(phone), "tab1");
	}

	/** A user's record on the server: users[index] of top department dept. */
	static JSONObject user(int dept, int index) {
		// The opt getters return null for a missing key or index, so a wrong dept or index fails
		// with a NullPointerException on the next call rather than a JSONException.
		return AppTestSupport.server().data().optJSONArray("departments").optJSONObject(dept).optJSONArray("users").optJSONObject(index);
	}

	@Test
	public void listOpensThePersonAndRapidTapsAreReported() throws Exception {
		Usually usual = usually(BOSS);
		ListView list = (ListView) usual.findViewById(R.id.lvListViewusual);
		assertEquals(2, list.getAdapter().getCount());
		assertFalse(usual.findViewById(R.id.add_many_contact).isShown()); // the picker belongs to the empty tab
		// Recorded before the taps so the wait below can compare against it.
		int copyer = user(0, 0).optJSONObject("stats").optInt("copyer");
		Intent open = AppTestSupport.started(() -> list.performItemClick(null, 1, 1));
		assertEquals(PersonalInfo.class.getName(), open.getComponent().getClassName());
		PersonalInfo info = Robolectric.buildActivity(PersonalInfo.class, open).setup().get();
		// The opened profile must show the name of entry 1, the row that was clicked.
		assertEquals(usual.usuallyContacts.getJSONObject(1).getString("fullname"),
				((TextView) info.findViewById(R.id.tvUsername)).getText().toString());
		// Seven taps in a row on row 0 must move the server's copyer count for that user to
		// exactly one above its start value.
		for (int i = 0; i < 7; i++) {
			list.performItemClick(null, 0, 0);
		}
		AppTestSupport.waitFor(() -> user(0, 0).optJSONObject("stats").optInt("copyer") == copyer + 1);
	}

	@Test
	public void addManyFrequentContactsThroughThePicker() throws Exception {
		Usually usual = usually("15800158009"); // 周杰, no frequent contacts yet
		assertTrue(usual.findViewById(R.id.add_many_contact).isShown());
		Intent pick = AppTestSupport.started(() -> usual.findViewById(R.id.add_many_contact).performClick());
		assertEquals("usual", pick.getStringExtra("where"));
		GroupAddMember picker = Robolectric.buildActivity(GroupAddMember.class, pick).setup().get();
		ListView members = (ListView) picker.findViewById(R.id.lvMainList);
		// Ticks the picker's rows 1 and 2; btnRight confirms and closes the picker once the save
		// is done.
		members.performItemClick(members.getAdapter().getView(1, null, members), 1, 1);
		members.performItemClick(members.getAdapter().getView(2, null, members), 2, 2);
		picker.findViewById(R.id.btnRight).performClick();
		AppTestSupport.waitFor(() -> picker.isFinishing());
		// The new user sits first in the third top department and now has two frequent users on
		// the server.
		assertEquals(2, user(2, 0).optJSONArray("frequentUsers").length());
		// The shuaxin broadcast makes the tab reload its list from the server.
		usual.sendBroadcast(new Intent("shuaxin"));
		AppTestSupport.waitFor(() -> ((ListView) usual.findViewById(R.id.lvListViewusual)).getAdapter().getCount() == 2);
	}

	@Test
	public void groupSmsToAllOrOneDecodedNumber() {
		Usually usual = usually(BOSS);
		ListView list = (ListView) usual.findViewById(R.id.lvListViewusual);
		// Switches the tab into multi-select; row 0 becomes select-all, so contacts start at row
		// 1.
		usual.findViewById(R.id.usualqianhuan).performClick();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // 全选
		Intent all = AppTestSupport.started(() -> usual.findViewById(R.id.usualduanxinqunfa).performClick());
		assertEquals(Intent.ACTION_SENDTO, all.getAction());
		// Numbers come in list order, joined by commas.
		assertEquals("smsto:13900139002,13700137003", all.getDataString());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // untick 王芳
		Intent one = AppTestSupport.started(() -> usual.findViewById(R.id.usualduanxinqunfa).performClick());
		assertEquals("smsto:13700137003", one.getDataString());
	}

	@Test
	public void searchIconOpensSearchForFrequentContacts() {
		Usually usual = usually(BOSS);
		// Preset to another mode so the assertion below shows the icon itself sets mode 1.
		SearchActivity.searchIndex = 3;
		Intent search = AppTestSupport.started(() -> usual.findViewById(R.id.searchimage).performClick());
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(1, SearchActivity.searchIndex);
	}

	@Test
	public void guideDialogCanBeTurnedOff() {
		Usually usual = usually(BOSS);
		// Scans all shown dialogs for the one holding R.id.never; if several match, the last one
		// is kept.
		Dialog guide = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.never) != null) {
				guide = d;
			}
		}
		String text = ((TextView) guide.findViewById(R.id.remind_text)).getText().toString();
		assertTrue(text, text.startsWith("开启来电显示后"));
		((CheckBox) guide.findViewById(R.id.never)).setChecked(true);
		((android.app.AlertDialog) guide).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waited on because the preference write may land after the click returns.
		AppTestSupport.waitFor(() -> !usual.getSharedPreferences("ifNeedShowGuide", 0).getBoolean("ifNeedShowGuide", true));
	}
}
