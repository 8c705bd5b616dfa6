package com.belrebex.txl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.jpush.android.b.f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The host's part of a first start: Robolectric starts the manifest's launcher and each screen's texts are printed
 * (README: the app's start command). Also the test of the first-start job.
 */
@RunWith(RobolectricTestRunner.class)
public class RunAppTest {

	/** Builds the activity an intent names, as the system does, and prints what it shows. */
	static Activity open(Intent intent) throws Exception {
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		StringBuilder shows = new StringBuilder();
		texts(a.getWindow().getDecorView(), shows);
		System.out.println("== " + a.getClass().getSimpleName() + ":" + shows);
		return a;
	}

	static void texts(View v, StringBuilder out) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.isShown()) {
			out.append(" [").append(((TextView) v).getText()).append(']');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** A finger swiping from right to left. */
	static void swipeLeft(Activity a) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
	}

	static Intent next(Activity a) {
		AppTestSupport.waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void firstStartGoesFromSplashThroughTheGuideToSignIn() throws Exception {
		CrashApplication app = (CrashApplication) RuntimeEnvironment.getApplication();
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertSame(app, f.context);
		assertEquals("1.0", app.getSharedPreferences("myAppVersion", 0).getString("myAppVersion", ""));
		AppTestSupport.waitFor(() -> CrashApplication.favoriteList != null); // the DailyUsePhone lists
		assertEquals(false, CrashApplication.groupList.isEmpty());

		Activity loading = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		assertEquals("1.0", ((TextView) loading.findViewById(R.id.tvVersion)).getText().toString());
		Activity guide = open(next(loading));
		ViewFlipper pages = (ViewFlipper) guide.findViewById(R.id.details);
		for (int page = 1; page < 4; page++) {
			swipeLeft(guide);
			assertEquals(page, pages.getDisplayedChild());
		}
		swipeLeft(guide); // past the last page: back to Loading, which now goes on to sign-in
		Activity validate = open(next(open(next(guide))));
		assertEquals(Validate.class, validate.getClass());
		assertNotNull(validate.findViewById(R.id.btnCaptcha));
	}
}
