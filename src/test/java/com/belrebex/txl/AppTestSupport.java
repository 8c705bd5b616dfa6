package com.belrebex.txl;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TabHost;

import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;

import stubserver.DirectoryServer;

/** Shared by the runtime tests: the stand-in server, waiting on background work, and a bound phone. */
public final class AppTestSupport {
	/** The SIM in the phone under test (bind puts it in). */
	public static final String IMSI = "460001234567890";
	private static DirectoryServer server;

	private AppTestSupport() {
	}

	/** The directory server stand-in, started once per JVM. */
	public static synchronized DirectoryServer server() {
		// Started lazily and shared by every test in the JVM. Nothing here stops it.
		if (server == null) {
			try {
				// The path is relative, so the tests depend on the working directory.
				server = DirectoryServer.start("target/stub-keystore.p12", "changeit");
			} catch (Exception e) {
				// Wrapped as an AssertionError so the test fails with the cause attached.
				throw new AssertionError("directory server stand-in did not start", e);
			}
		}
		return server;
	}

	/**
	 * Stands in for the end of the process, which a test JVM can't have: from now on System.exit ends just the
	 * calling thread, quietly. Returns the count of such calls; undo with System.setSecurityManager(null).
	 */
	public static AtomicInteger catchExit() {
		AtomicInteger exits = new AtomicInteger();
		// The previous default handler is kept, so uncaught exceptions other than a caught exit
		// still reach it.
		Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			// A refused exit would otherwise surface as a crash on its thread. Here the thread
			// just ends.
			if (!(e instanceof ProcessEnd)) {
				app.uncaughtException(thread, e);
			}
		});
		System.setSecurityManager(new SecurityManager() {
			// Allowing every other permission keeps normal code running and lets
			// setSecurityManager(null) undo this.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits.incrementAndGet();
				// The count goes up before the throw, so every refused exit is counted.
				throw new ProcessEnd();
			}
		});
		return exits;
	}

	/**
	 * Its own type lets handlers tell a refused exit from other SecurityExceptions.
	 */
	static final class ProcessEnd extends SecurityException {
	}

	/** Runs the main looper while background threads work, until cond holds (20 s at most). */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling each round runs whatever background threads have posted to the main looper.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs a click (or other action) on the main looper and returns the activity intent it started, or null. */
	public static Intent started(Runnable action) {
		org.robolectric.shadows.ShadowApplication app = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
		// Clearing first means only an intent started by this action is returned.
		app.clearNextStartedActivities();
		action.run();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return app.getNextStartedActivity();
	}

	/** Puts the SIM {@link #IMSI} in the phone. */
	public static void insertSim() {
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSubscriberId(IMSI);
	}

	/** Binds the phone through the Validate screen; returns the intent it started (MainActivity). */
	public static Intent bind(String phone) {
		server();
		insertSim();
		Validate validate = Robolectric.buildActivity(Validate.class).setup().get();
		// The old code is remembered so the wait needs a new one, not one left from an earlier
		// bind.
		String old = server().smsCode(phone);
		((EditText) validate.findViewById(R.id.tvPhone)).setText(phone);
		validate.findViewById(R.id.btnCaptcha).performClick();
		waitFor(() -> server().smsCode(phone) != null && !server().smsCode(phone).equals(old));
		EditText code = (EditText) validate.findViewById(R.id.tvVeris);
		// the user taps the code field (Robolectric keeps the activity's focus in its shadow)
		code.requestFocus();
		Shadows.shadowOf(validate).setCurrentFocus(code);
		code.setText(server().smsCode(phone));
		ShadowActivity shadow = Shadows.shadowOf(validate);
		// Reads until null, so the intent taken after the submit click is the one that click
		// started.
		while (shadow.getNextStartedActivity() != null) { // started before (Robolectric keeps one list for the app)
		}
		validate.findViewById(R.id.btnSubmit).performClick();
		// peek, not get, so the intent stays for the next line to return.
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity();
	}

	/** Binds the phone, then opens MainActivity and waits until the org download has built the database and the tabs show. */
	public static MainActivity bindAndOpenMain(String phone) {
		// The intent bind returns becomes MainActivity's launching intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, bind(phone)).setup().get();
		ShadowTabHost tabs = Shadows.shadowOf((TabHost) main.findViewById(R.id.tabhost));
		// DatabaseLoader drops the activity's handler as its last step, after the database is built.
		waitFor(() -> main.handler == null && tabs.getSpecByTag("tab4") != null);
		return main;
	}

	/**
	 * Opens a tab of MainActivity ("tab1" Usually, "tab2" Group, "tab3" AllDept, "tab4" IndivdualCenterActivity):
	 * Robolectric's TabHost only records the tabs, so the tab's activity is built here from the tab's intent, with
	 * MainActivity as its parent (as the LocalActivityManager does on a device).
	 */
	public static Activity tab(MainActivity main, String tag) {
		TabHost.TabSpec spec = Shadows.shadowOf((TabHost) main.findViewById(R.id.tabhost)).getSpecByTag(tag);
		Intent intent = Shadows.shadowOf(spec).getContentAsIntent();
		try {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			// The parent is set before setup(), so the tab activity already has MainActivity as
			// its parent during creation.
			Shadows.shadowOf(c.get()).setParent(main);
			return c.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs an action that restarts the app the code's way (startActivity, then System.exit): the exit is
	 * refused with a SecurityException (swallowed here, or by the code's own catch), so the test goes on.
	 * Returns the activity intent the action started, or null.
	 */
	@SuppressWarnings("removal")
	public static Intent withoutExit(Runnable action) {
		// The earlier manager is put back in finally, even if the action throws.
		SecurityManager old = System.getSecurityManager();
		catchExit();
		try {
			return started(action);
		} catch (ProcessEnd e) {
			return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} finally {
			System.setSecurityManager(old);
		}
	}
}
