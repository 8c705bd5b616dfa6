/*
 * Checks that an exception thrown on a background thread reaches the default uncaught-exception
 * handler. The handler must write a crash log under external storage and post the log to the
 * server's crashLogs, and the app must then exit. Exit attempts are counted through
 * AppTestSupport.catchExit.
 */
package com.belrebex.txl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.DirectoryServer;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	@After
	public void endExitCatch() {
		// The security manager is process-wide, so it is cleared after every test.
		System.setSecurityManager(null);
	}

	@Test
	public void anUncaughtExceptionIsWrittenToTheLogAndPostedBeforeTheAppEnds() throws Exception {
		DirectoryServer server = AppTestSupport.server();
		AtomicInteger exits = AppTestSupport.catchExit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The thread has no handler of its own, so the default one receives the exception.
		new Thread(() -> {
			throw new IllegalStateException("boom in the background");
		}).start();
		AppTestSupport.waitFor(() -> exits.get() == 1); // after the 3 s the handler leaves for the upload

		File[] logs = new File(Environment.getExternalStorageDirectory(), "pockethospital/crash").listFiles();
		assertEquals(1, logs.length);
		String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		assertTrue(log.contains("versionName=1.0") && log.contains("IllegalStateException: boom in the background"));
		// Reads under the server's monitor because the upload lands from another thread.
		synchronized (server) {
			JSONArray posted = server.data().getJSONArray("crashLogs");
			assertTrue(posted.getJSONObject(posted.length() - 1).getString("log").contains("boom in the background"));
		}
	}
}
