/*
 * Robolectric tests of PersonalInfo, opened by tapping an entry in the Usually frequent list, and
 * of the MyDialogStyleBottom sheet, which is filled through its static fields. The nested Contacts
 * provider is registered under ContactsContract.AUTHORITY and serves the phone's contact rows.
 * Tests add a row to reach the delete path and leave the list empty to get the insert intent. Most
 * checks capture the intent an action starts through AppTestSupport.started and compare its
 * action, data or extras. Changes the app sends to the server are awaited with
 * AppTestSupport.waitFor, polling the server's JSON or the addressbook preferences. The
 * frequent-contact tests toggle a contact off and back on, so they also undo their own change.
 */
package com.belrebex.txl.usually;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrebex.txl.AppTestSupport;
import com.belrebex.txl.IpDialBottom;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.MyDialogStyleBottom;
import com.belrebex.txl.R;
import com.belrebex.txl.alldepartment.AllDept;
import com.belrebex.txl.callservice.BootBroadcastReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

/** PersonalInfo (opened from the frequent list), its dialling, and the bottom sheet MyDialogStyleBottom. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
	/** The phone's contacts: rows of display_name, data1 (number), photo_id, contact_id, raw_contact_id. */
	public static class Contacts extends ContentProvider {
		static final List<Object[]> rows = new ArrayList<Object[]>();

		public boolean onCreate() { return true; }

		/**
		 * Uri, projection, selection and order are ignored. Null args returns every row; otherwise
		 * a row is kept only when args[0] equals its display_name.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {"display_name", "data1", "photo_id", "contact_id", "raw_contact_id"});
			for (Object[] r : rows) {
				if (args == null || args[0].equals(r[0])) {
					c.addRow(r);
				}
			}
			return c;
		}

		public int delete(Uri uri, String selection, String[] args) {
			// Removes rows whose raw_contact_id equals the id at the end of the URI. That id is a
			// Long, so rows must hold Long ids (7L, not 7) to match. The result is 1 if anything
			// was removed, even when several rows were.
			return rows.removeIf(r -> r[4].equals(ContentUris.parseId(uri))) ? 1 : 0;
		}

		/**
		 * Inserts and updates are dropped, so rows changes only through the tests and delete.
		 */
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		public String getType(Uri uri) { return null; }
	}

	Usually usual;

	@Before
	public void phoneContacts() {
		Contacts.rows.clear();
		// The provider is registered after rows is cleared, so each test starts with an empty
		// address book.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	/** Binds the boss's phone and taps a frequent contact: 0 is 王芳 13900139002, 1 is 李强 13700137003. */
	ActivityController<PersonalInfo> open(int position) {
		usual = UsuallyTest.usually(UsuallyTest.BOSS);
		ListView list = (ListView) usual.findViewById(R.id.lvListViewusual);
		// The intent started by the tap is used to build a new PersonalInfo, which setup() takes
		// through create, start and resume.
		Intent intent = AppTestSupport.started(() -> list.performItemClick(null, position, position));
		return Robolectric.buildActivity(PersonalInfo.class, intent).setup();
	}

	/** A number row of the details list; row 0 is the work cell. */
	static View row(Activity info, int position) {
		ListView list = (ListView) info.findViewById(R.id.personal_list);
		list.getAdapter().getCount();
		// A null convertView makes the adapter build a fresh row view on every call.
		return list.getAdapter().getView(position, null, list);
	}

	static Intent click(Activity a, int id) {
		return AppTestSupport.started(() -> a.findViewById(id).performClick());
	}

	/** The desk phone of a save to the phone's contacts, in its own data row. */
	static String desk(Intent insert) {
		// The desk number is expected in the first ContentValues of the DATA extra.
		ArrayList<ContentValues> rows = insert.getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA);
		return rows.get(0).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER);
	}

	static boolean frequent(String phone) {
		// A plain substring search over the JSON text of user(0, 0)'s frequentUsers.
		return UsuallyTest.user(0, 0).optJSONArray("frequentUsers").toString().contains(phone);
	}

	boolean usuallyHas(String id) {
		// The comma-terminated id list gets a leading comma, so only whole entries match. For
		// example, stored "15," gives ",15,", which holds ",15," but not ",5,".
		return ("," + usual.getSharedPreferences("addressbook", 0).getString("usuallyid", "")).contains("," + id + ",");
	}

	@Test
	public void callsPlainDualSimAndThroughIpPrefixes() {
		PersonalInfo info = open(0).get();
		TextView number = (TextView) row(info, 0).findViewById(R.id.item_value);
		assertEquals("13900139002", number.getText().toString());
		Intent call = AppTestSupport.started(() -> number.performClick());
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900139002", call.getDataString());
		assertEquals("王芳", BootBroadcastReceiver.pendingName);
		info.getSharedPreferences("doublecard", 0).edit().putBoolean("double", true).commit();
		// With the double flag set, a tap opens the dialler with ACTION_DIAL instead of calling
		// directly.
		assertEquals(Intent.ACTION_DIAL, AppTestSupport.started(() -> number.performClick()).getAction());
		info.getSharedPreferences("doublecard", 0).edit().putBoolean("double", false).commit();

		for (String on : new String[] {"ipDialState", "12593State", "17951State", "ipDialCustomState"}) {
			// With all four IP-dial states on, a tap starts the IpDialBottom choice instead of a
			// call.
			info.getSharedPreferences(on, 0).edit().putBoolean(on, true).commit();
		}
		info.getSharedPreferences("ipDialCustomContent", 0).edit().putString("ipDialCustomContent", "17909").commit();
		Intent choice = AppTestSupport.started(() -> number.performClick());
		int[] buttons = {R.id.btnCall, R.id.btn12593, R.id.btn17951, R.id.btnCustom};
		String[] prefixes = {"", "12593", "17951", "17909"};
		// Each button gets a fresh sheet built from the same intent. Its prefix goes before the
		// number, so the custom button gives tel:1790913900139002.
		for (int i = 0; i < buttons.length; i++) {
			IpDialBottom sheet = Robolectric.buildActivity(IpDialBottom.class, choice).setup().get();
			assertEquals("tel:" + prefixes[i] + "13900139002", click(sheet, buttons[i]).getDataString());
		}
	}

	@Test
	public void smsCardAndPhoneContacts() {
		ActivityController<PersonalInfo> controller = open(0);
		PersonalInfo info = controller.get();
		View work = row(info, 0);
		assertEquals("smsto:13900139002", AppTestSupport.started(() -> work.findViewById(R.id.item_image).performClick()).getDataString());
		ListView list = (ListView) info.findViewById(R.id.personal_list);
		TextView desk = null;
		// Every row is read and the last one titled as desk phone wins. If none matches, desk
		// stays null and the next assertion throws.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(info, i);
			if (((TextView) row.findViewById(R.id.item_title)).getText().toString().equals("固定电话")) {
				desk = (TextView) row.findViewById(R.id.item_value);
			}
		}
		assertEquals("010-65550102", desk.getText().toString()); // the whole number, not the area code
		TextView deskNumber = desk;
		assertEquals("tel:010-65550102", AppTestSupport.started(() -> deskNumber.performClick()).getDataString());
		String card = click(info, R.id.send_card).getStringExtra("sms_body");
		assertTrue(card, card.contains("姓名:王芳\n") && card.contains("手机:13900139002\n") && card.contains("固定电话:010-65550102\n"));
		Intent insert = click(info, R.id.save_location);
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("13900139002", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals("010-65550102", desk(insert));
		Contacts.rows.add(new Object[] {"王芳", "13900139002", 0L, 7L, 7L}); // the phone saved it
		// Pausing and resuming lets PersonalInfo look the contact up again, so the next click goes
		// to the provider's delete for raw_contact_id 7.
		controller.pause().resume();
		info.findViewById(R.id.save_location).performClick();
		assertTrue(Contacts.rows.isEmpty());
	}

	@Test
	public void cancelsAndSetsFrequentContact() throws Exception {
		PersonalInfo info = open(1).get();
		Intent insert = click(info, R.id.save_location); // saved with both the private cell and the desk phone
		assertEquals("15500155103", insert.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
		assertEquals("010-65550201", desk(insert));
		// The id of frequent entry 1, which is the contact this PersonalInfo shows.
		String id = usual.usuallyContacts.getJSONObject(1).getString("id");
		row(info, 0);
		String stored = info.getSharedPreferences("addressbook", 0).getString("usuallyid", "");
		info.getSharedPreferences("addressbook", 0).edit().putString("usuallyid", stored + "1" + id + ",").commit(); // another id ending in this one
		// The first click takes the contact out of the frequent list, and the second click at 338
		// puts it back.
		info.findViewById(R.id.setUsual).performClick();
		AppTestSupport.waitFor(() -> !frequent("13700137003") && !usuallyHas(id));
		assertTrue(usuallyHas("1" + id));
		info.findViewById(R.id.setUsual).performClick();
		AppTestSupport.waitFor(() -> frequent("13700137003") && usuallyHas(id));
	}

	@Test
	public void addsToOneOfMyGroups() throws Exception {
		// Group 700, owned by the BOSS phone, starts with no phones and is added under the
		// server's lock.
		JSONObject group = new JSONObject().put("id", "700").put("owner", UsuallyTest.BOSS).put("name", "同事").put("phones", new JSONArray());
		synchronized (AppTestSupport.server()) {
			AppTestSupport.server().data().getJSONArray("groups").put(group);
		}
		PersonalInfo info = open(0).get();
		info.getSharedPreferences("groupName", 0).edit().putString("groupName", "同事").commit();
		// Maps the group name to id 700, which the add action reads from these preferences.
		info.getSharedPreferences("groupId", 0).edit().putString("同事", "700").commit();
		info.findViewById(R.id.add_group).performClick();
		// The add button shows a popup list of groups, and item 0 is chosen.
		View popup = Shadows.shadowOf(info.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) popup.findViewById(R.id.lv_dialog)).performItemClick(null, 0, 0);
		AppTestSupport.waitFor(() -> group.optJSONArray("phones").toString().contains("13900139002")
				&& info.getSharedPreferences("groupMember", 0).contains("同事"));
	}

	@Test
	public void avatarFromGalleryCroppedSavedAndDeleted() {
		PersonalInfo info = open(0).get();
		ShadowActivity shadow = Shadows.shadowOf(info);
		File dir = info.getFilesDir();
		// gallery → crop → saved
		Intent chooser = click(info, R.id.imageView1);
		ChoseImageViewButtom sheet = Robolectric.buildActivity(ChoseImageViewButtom.class, chooser).setup().get();
		assertEquals(View.GONE, sheet.findViewById(R.id.btnDeletePhoto).getVisibility());
		sheet.findViewById(R.id.btnGetGallery).performClick();
		// The sheet's result intent is handed back to PersonalInfo with request code 90. The
		// camera and delete steps below use 80 and 70 the same way.
		shadow.receiveResult(chooser, 90, Shadows.shadowOf(sheet).getResultIntent());
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadow.getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// An 8×8 bitmap in the data extra stands for the cropped image that PersonalInfo writes to
		// its files dir.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertTrue(new File(dir, "13900139002wangfang.jpg").exists());
		// camera
		chooser = click(info, R.id.imageView1);
		sheet = Robolectric.buildActivity(ChoseImageViewButtom.class, chooser).setup().get();
		sheet.findViewById(R.id.btnTakePhoto).performClick();
		shadow.receiveResult(chooser, 80, Shadows.shadowOf(sheet).getResultIntent());
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadow.getNextStartedActivity().getAction());
		// delete
		chooser = click(info, R.id.imageView1);
		sheet = Robolectric.buildActivity(ChoseImageViewButtom.class, chooser).setup().get();
		sheet.findViewById(R.id.btnDeletePhoto).performClick();
		shadow.receiveResult(chooser, 70, Shadows.shadowOf(sheet).getResultIntent());
		// The delete choice removes the file the crop step wrote.
		assertFalse(new File(dir, "13900139002wangfang.jpg").exists());
	}

	static void choose(int button) { // the sheet offers only the choice that applies
		// Each call builds a fresh sheet, so the visible button must match the contact's current
		// state. Setting a contact that is already frequent fails this assertion, so choices must
		// alternate.
		View view = Robolectric.buildActivity(MyDialogStyleBottom.class).setup().get().findViewById(button);
		assertEquals(View.VISIBLE, view.getVisibility());
		view.performClick();
	}

	@Test
	public void bottomSheetFrequentContactsCardAndPhoneContacts() throws Exception {
		MainActivity main = AppTestSupport.bindAndOpenMain(UsuallyTest.BOSS);
		usual = (Usually) AppTestSupport.tab(main, "tab1");
		ListView list = (ListView) usual.findViewById(R.id.lvListViewusual);
		// The tap makes contact 1 the one the sheet's choices act on in Usually.
		list.performItemClick(null, 1, 1); // 李强
		String id = usual.usuallyContacts.getJSONObject(1).getString("id");
		// what Dept.fillPersonInfo copies into the sheet
		MyDialogStyleBottom.name = "李强";
		MyDialogStyleBottom.jobTitle = "技术总监";
		MyDialogStyleBottom.company = "技术部";
		MyDialogStyleBottom.phone = "13700137003";
		MyDialogStyleBottom.mobilePhone = "15500155103";
		MyDialogStyleBottom.secondaryPhone = "010-65550201";
		// Fields set to empty add no line to the card checked below.
		MyDialogStyleBottom.fax = MyDialogStyleBottom.homePhone = "";
		MyDialogStyleBottom.address = MyDialogStyleBottom.tertiaryPhone = MyDialogStyleBottom.email = "";
		// With a matching row in the provider, the sheet offers to delete instead of save.
		Contacts.rows.add(new Object[] {"李强", "13700137003", 0L, 9L, 9L});

		MyDialogStyleBottom sheet = Robolectric.buildActivity(MyDialogStyleBottom.class).setup().get();
		// The card lists name, job title, company, phone, secondaryPhone, then mobilePhone, each
		// ending in a newline.
		assertEquals("李强\n技术总监\n技术部\n13700137003\n010-65550201\n15500155103\n", click(sheet, R.id.send_nameCard).getStringExtra("sms_body"));
		assertEquals("从本地删除该联系人", ((Button) sheet.findViewById(R.id.more_saveToLoaction)).getText().toString());
		sheet.findViewById(R.id.more_saveToLoaction).performClick();
		assertTrue(Contacts.rows.isEmpty());
		// The deletion emptied the provider, so this new sheet's button leads to the insert
		// intent.
		sheet = Robolectric.buildActivity(MyDialogStyleBottom.class).setup().get();
		Intent insert = click(sheet, R.id.more_saveToLoaction);
		assertEquals("李强", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("15500155103", insert.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
		assertEquals("010-65550201", desk(insert));

		String stored = usual.getSharedPreferences("addressbook", 0).getString("usuallyid", "");
		usual.getSharedPreferences("addressbook", 0).edit().putString("usuallyid", stored + "1" + id + ",").commit(); // another id ending in this one
		choose(R.id.more_quxiaosheweichangyong);
		usual.sendBroadcast(new Intent("shuaxin")); // Usually resumes and acts on the choice
		AppTestSupport.waitFor(() -> !frequent("13700137003") && !usuallyHas(id));
		assertTrue(usuallyHas("1" + id));
		choose(R.id.more_sheweichangyong);
		usual.sendBroadcast(new Intent("shuaxin"));
		// Waits until the contact is back both in the server's frequentUsers and in the stored id
		// list.
		AppTestSupport.waitFor(() -> frequent("13700137003") && usuallyHas(id));

		// the same choices taken back to the third tab, for the person tapped there
		AllDept all = (AllDept) AppTestSupport.tab(main, "tab3");
		ListView depts = (ListView) all.findViewById(R.id.lvListViewOne);
		// Position 1 of the department list opens that department's people in the same list, where
		// position 0 is then tapped.
		depts.performItemClick(depts.getAdapter().getView(1, null, depts), 1, 1); // 技术部
		depts.performItemClick(depts.getAdapter().getView(0, null, depts), 0, 0); // 李强
		choose(R.id.more_quxiaosheweichangyong);
		// Resuming AllDept by hand is what makes it act on the sheet's choice.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(all);
		AppTestSupport.waitFor(() -> !frequent("13700137003") && !usuallyHas(id));
		choose(R.id.more_sheweichangyong);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(all);
		AppTestSupport.waitFor(() -> frequent("13700137003") && usuallyHas(id));
	}
}
