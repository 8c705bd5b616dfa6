/*
 * Robolectric tests of the version check that MainActivity runs against the stub directory server.
 * Each test opens MainActivity once and waits until that first check is answered. It then changes
 * the server's app or org data, or marks the user lost, and starts a second MainActivity. Finally
 * it checks the alert, started intent, preferences and exit count that follow. The server's JSON
 * is also read by the app's threads, so every access here holds the server's monitor.
 * restoreServer puts the changed values back after every test.
 */
package com.belrebex.txl.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.belrebex.txl.AppTestSupport;
import com.belrebex.txl.Loading;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.Validate;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.DirectoryServer;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	final DirectoryServer server = AppTestSupport.server();
	final Context app = RuntimeEnvironment.getApplication();

	@After
	public void restoreServer() throws Exception {
		for (Looper looper : ShadowLooper.getAllLoopers()) { // the checks' threads end with the test
			// Only loopers run by VersionChecker threads are quit; the main looper and any other
			// loopers keep running.
			if (looper.getThread() instanceof VersionChecker) {
				looper.quit();
			}
		}
		// Removes whatever security manager the test left installed, so the next test starts
		// without one.
		System.setSecurityManager(null);
		Validate.forceUpdate = false; // as after the restart
		synchronized (server) {
			byPhone("15000150004").remove("lost");
			// Puts back the base values: app version 1.0 with forceBelow 0.9, and data version 3
			// with forceDataBelow 1.
			server.data().getJSONObject("app").put("version", "1.0").put("forceBelow", "0.9");
			server.data().getJSONObject("org").put("dataVersion", "3").put("forceDataBelow", "1");
		}
	}

	/** After the first open (its version check answered), the server has news; a later start checks again. */
	MainActivity laterStart(String phone, String key, String... values) throws Exception {
		MainActivity first = openChecked(phone);
		synchronized (server) {
			// values holds two key/value pairs for the given object. For example
			// "version","1.1","forceBelow","1.1" sets app.version and app.forceBelow both to 1.1.
			// Fewer than four values throws.
			server.data().getJSONObject(key).put(values[0], values[1]).put(values[2], values[3]);
		}
		first.finish();
		// setup() runs create, start and resume, so this second activity starts its own check
		// against the changed data.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Binds and opens the app, and waits until its first version check was answered (the check puts appVersion back). */
	MainActivity openChecked(String phone) throws Exception {
		JSONObject me = byPhone(phone);
		synchronized (server) {
			// Removing appVersion turns its return into the sign that the check reached the
			// server.
			me.remove("appVersion");
		}
		MainActivity first = AppTestSupport.bindAndOpenMain(phone);
		AppTestSupport.waitFor(() -> {
			synchronized (server) {
				return me.has("appVersion");
			}
		});
		return first;
	}

	JSONObject byPhone(String phone) throws Exception {
		synchronized (server) {
			// Only the children of the second top-level department (index 1) are searched.
			JSONArray depts = server.data().getJSONArray("departments").getJSONObject(1).getJSONArray("children");
			for (int i = 0; i < depts.length(); i++) {
				JSONArray users = depts.getJSONObject(i).getJSONArray("users");
				for (int j = 0; j < users.length(); j++) {
					if (users.getJSONObject(j).getString("workCellPhone").equals(phone)) {
						// Returns the live node inside the server's data, so later puts on it
						// change what the server answers.
						return users.getJSONObject(j);
					}
				}
			}
		}
		// No user with exactly this workCellPhone fails the test, with the phone as the message.
		throw new AssertionError(phone);
	}

	/** The shown alert whose message holds the text, its button clicked. */
	static void answer(String text, int button) {
		// Waits for both the alert and its button, because the button can be null even once the
		// alert is listed as shown.
		AppTestSupport.waitFor(() -> dialog(text) != null && dialog(text).getButton(button) != null);
		dialog(text).getButton(button).performClick();
	}

	static AlertDialog dialog(String text) {
		// Non-alert dialogs are skipped. The first alert whose message contains the text wins, and
		// null means none matched.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && Shadows.shadowOf((AlertDialog) d).getMessage().toString().contains(text)) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	@Test
	public void aForcedNewAppIsDownloadedAndHandedToTheInstaller() throws Exception {
		MainActivity main = laterStart("15200152006", "app", "version", "1.1", "forceBelow", "1.1");
		answer("【强制更新版本】", DialogInterface.BUTTON_POSITIVE);
		// The installer intent is only recorded once the download has finished, so this polls for
		// it.
		AppTestSupport.waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
		Intent install = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme()); // the installer can't read the app's own files
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The file behind the content URI must have the same byte length as target/resources.ap_.
		assertEquals(new File("target/resources.ap_").length(), app.getContentResolver().openFileDescriptor(install.getData(), "r").getStatSize());
		assertTrue(app.getSharedPreferences("State", 0).getBoolean("appUpdate", false));
	}

	@Test
	public void newDataRestartsTheAppToReloadTheOrganisation() throws Exception {
		AtomicInteger exits = AppTestSupport.catchExit();
		MainActivity main = laterStart("18700187008", "org", "dataVersion", "4", "forceDataBelow", "4");
		answer("您的组织信息已更新", DialogInterface.BUTTON_POSITIVE);
		// Waits until the app has tried to exit exactly once.
		AppTestSupport.waitFor(() -> exits.get() == 1);
		assertTrue(Validate.forceUpdate); // the forced data update
		assertTrue(dialog("需要强制更新数据").isShowing());
		assertTrue(app.getSharedPreferences("State", 0).getBoolean("isupdate", false)); // the next open downloads again
		assertTrue(app.getSharedPreferences("addressbook", 0).getAll().isEmpty());
		assertEquals(Loading.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNumberReportedLostIsUnboundAndRestarted() throws Exception {
		AtomicInteger exits = AppTestSupport.catchExit();
		// The lost flag is set only after the first check is answered, so that first open runs
		// normally.
		MainActivity first = openChecked("15000150004");
		JSONObject me = byPhone("15000150004");
		synchronized (server) {
			me.put("lost", true);
		}
		first.finish();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.waitFor(() -> exits.get() == 1);
		// The token removed from State shows the phone was unbound.
		assertNull(app.getSharedPreferences("State", 0).getString("token", null));
		assertEquals(Loading.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
