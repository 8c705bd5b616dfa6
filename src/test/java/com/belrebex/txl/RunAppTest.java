package com.belrebex.txl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.jpush.android.b.f;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
		Set<Integer> colours = new HashSet<Integer>();
		for (int page = 0; page < 4; page++) { // each page shows, in a colour of its own
			colours.add(((ColorDrawable) pages.getChildAt(page).getBackground()).getColor());
		}
		assertEquals(4, colours.size());
		for (int page = 1; page < 4; page++) {
			swipeLeft(guide);
			assertEquals(page, pages.getDisplayedChild());
		}
		swipeLeft(guide); // past the last page: back to Loading, which now goes on to sign-in
		Activity validate = open(next(open(next(guide))));
		assertEquals(Validate.class, validate.getClass());
		assertNotNull(validate.findViewById(R.id.btnCaptcha));
	}

	/** A label that shows its own view id (btnLeft, more_cancle...) tells the user nothing. */
	@Test
	public void noLayoutShowsAViewIdAsItsText() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		for (Field layout : R.layout.class.getFields()) {
			List<View> views = new ArrayList<View>(Arrays.asList(LayoutInflater.from(app).inflate(layout.getInt(null), null)));
			for (int i = 0; i < views.size(); i++) {
				View v = views.get(i);
				for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) {
					views.add(((ViewGroup) v).getChildAt(c));
				}
				if (v instanceof TextView && v.getId() != View.NO_ID) {
					assertNotEquals(layout.getName(), app.getResources().getResourceEntryName(v.getId()), ((TextView) v).getText().toString());
				}
			}
		}
	}
}
