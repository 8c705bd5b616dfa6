package com.belrebex.txl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrebex.txl.setting.Setting;
import com.belrebex.txl.setting.SettingTest;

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
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		StringBuilder shows = new StringBuilder();
		texts(a.getWindow().getDecorView(), shows);
		System.out.println("== " + a.getClass().getSimpleName() + ":" + shows);
		return a;
	}

	/**
	 * Depth first, only shown TextViews with text, e.g. " [1.0]" for the version label.
	 */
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
		// The handler and the app context are already set when the application starts.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertSame(app, f.context);
		assertEquals("1.0", app.getSharedPreferences("myAppVersion", 0).getString("myAppVersion", ""));
		// The lists are filled off the main thread, so the test waits for them.
		AppTestSupport.waitFor(() -> CrashApplication.travelPhones != null); // the DailyUsePhone lists
		assertEquals(false, CrashApplication.bankPhones.isEmpty());

		Activity loading = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		assertEquals("1.0", ((TextView) loading.findViewById(R.id.tvVersion)).getText().toString());
		Activity guide = open(next(loading));
		ViewFlipper pages = (ViewFlipper) guide.findViewById(R.id.details);
		Set<Integer> colours = new HashSet<Integer>();
		for (int page = 0; page < 4; page++) { // each page shows, in a colour of its own
			colours.add(((ColorDrawable) pages.getChildAt(page).getBackground()).getColor());
		}
		assertEquals(4, colours.size());
		// Starting on page 0, each swipe moves exactly one page on.
		for (int page = 1; page < 4; page++) {
			swipeLeft(guide);
			assertEquals(page, pages.getDisplayedChild());
		}
		swipeLeft(guide); // past the last page: back to Loading, which now goes on to sign-in
		// Guide, then Loading again, then Validate.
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
			// An index loop, because the list grows while it is walked. A for-each over it would
			// throw ConcurrentModificationException.
			for (int i = 0; i < views.size(); i++) {
				View v = views.get(i);
				for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) {
					views.add(((ViewGroup) v).getChildAt(c));
				}
				if (v instanceof TextView && v.getId() != View.NO_ID) {
					// The failure message is the layout's name.
					assertNotEquals(layout.getName(), app.getResources().getResourceEntryName(v.getId()), ((TextView) v).getText().toString());
				}
			}
		}
	}

	/**
	 * The controls a screen listens on (click or item click) that a finger can't reach: no size, or outside the screen's
	 * area and not inside a part that scrolls.
	 */
	static List<String> outOfReach(View v, boolean scrolls, List<String> out) {
		// Views not VISIBLE are skipped along with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v.hasOnClickListeners() || v instanceof AdapterView && ((AdapterView<?>) v).getOnItemClickListener() != null) {
			// The view's rectangle is moved into each parent's coordinates up to the content view
			// and clipped to that parent. Once empty, it stays empty.
			Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
			// Inside a scrolling part only the size is checked, since scrolling can bring the
			// control into view.
			for (View c = v; !scrolls && c.getId() != android.R.id.content; c = (View) c.getParent()) {
				View p = (View) c.getParent();
				r.offset(c.getLeft() - p.getScrollX(), c.getTop() - p.getScrollY());
				if (!r.intersect(0, 0, p.getWidth(), p.getHeight())) {
					r.setEmpty();
				}
			}
			// A rectangle 1 px or less wide or high counts as out of reach.
			if (r.width() <= 1 || r.height() <= 1) {
				out.add(v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId()));
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			// scrolls stays true for every view below the first ScrollView or AdapterView.
			outOfReach(((ViewGroup) v).getChildAt(i), scrolls || v instanceof ScrollView || v instanceof AdapterView, out);
		}
		return out;
	}

	/** Lays the screen out in the given area (a tab's, or the window's) and checks that a finger reaches each control it listens on. */
	static void assertInReach(Activity a, View area) {
		View content = a.findViewById(android.R.id.content);
		// Measured exactly to the area, e.g. the tab content's size for a tab's activity.
		content.measure(View.MeasureSpec.makeMeasureSpec(area.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(area.getHeight(), View.MeasureSpec.EXACTLY));
		content.layout(0, 0, area.getWidth(), area.getHeight());
		// Compared as strings, so a failure names the activity and every control out of reach.
		assertEquals(a.getClass().getSimpleName() + " []", a.getClass().getSimpleName() + " " + outOfReach(content, false, new ArrayList<String>()));
	}

	@Test
	public void aFingerReachesWhatSignInTheTabsAndSettingListenOn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The first start only leads to the guide. The second start of Loading leads to Validate.
		next(open(launch)); // the first start: the guide
		Activity validate = open(next(open(launch)));
		assertInReach(validate, validate.findViewById(android.R.id.content));
		MainActivity main = AppTestSupport.bindAndOpenMain("13800138001");
		View tabArea = main.findViewById(android.R.id.tabcontent);
		for (String tab : new String[] {"tab1", "tab2", "tab3", "tab4"}) {
			assertInReach(AppTestSupport.tab(main, tab), tabArea);
		}
		Activity setting = SettingTest.open(AppTestSupport.tab(main, "tab4"), R.id.bar_back_imageview, Setting.class);
		assertInReach(setting, setting.findViewById(android.R.id.content));
	}
}
