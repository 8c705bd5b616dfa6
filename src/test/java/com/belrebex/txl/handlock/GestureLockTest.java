package com.belrebex.txl.handlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrebex.txl.AppTestSupport;
import com.belrebex.txl.Loading;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.R;
import com.belrebex.txl.setting.HandLock;
import com.belrebex.txl.setting.SecurityBulletin;
import com.belrebex.txl.setting.SecurityPrivacy;
import com.belrebex.txl.setting.Setting;
import com.belrebex.txl.setting.SettingTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The gesture lock: set from the security settings, changed, asked for at the start and on the tabs, forgotten. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {
	/**
	 * All started intents in this test are read from here.
	 */
	static final ShadowApplication APP = Shadows.shadowOf(RuntimeEnvironment.getApplication());

	/** Waits for the lock screen a timer starts, and builds it. */
	static MyCustomViewActivity lockScreen(String from) {
		// A timer starts the lock screen, so it arrives late and must be waited for.
		AppTestSupport.waitFor(() -> APP.peekNextStartedActivity() != null);
		Intent intent = APP.getNextStartedActivity();
		assertEquals(from, intent.getStringExtra("fromWhere"));
		return Robolectric.buildActivity(MyCustomViewActivity.class, intent).setup().get();
	}

	/** A finger drawn through the given points (0-8, row by row); with none, a tap beside the dots (the view's corner). */
	static void draw(MyCustomViewActivity lock, int... points) {
		NinePointLockView view = null;
		// Finds the dot view among the screen's children.
		for (int i = 0; i < lock.rl.getChildCount(); i++) {
			if (lock.rl.getChildAt(i) instanceof NinePointLockView) {
				view = (NinePointLockView) lock.rl.getChildAt(i);
			}
		}
		long t = SystemClock.uptimeMillis();
		if (points.length == 0) {
			// (1,1) is in the view's corner, outside every dot.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_UP, 1, 1, 0));
			return;
		}
		// Sends one event more than there are points: DOWN on the first point, MOVE on each later
		// one, UP on the last. For 0,1,2,5 that is DOWN@0, MOVE@1, MOVE@2, MOVE@5, UP@5.
		for (int i = 0; i <= points.length; i++) {
			LockPoint p = view.points[points[Math.min(i, points.length - 1)]];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i < points.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			// Event times rise by 1 ms per event, in order.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, p.getCenterX(), p.getCenterY(), 0));
		}
	}

	@Test
	public void setChangeUnlockSwitchOffAndForget() {
		Setting setting = SettingTest.openSetting();
		Activity privacy = SettingTest.open(setting, R.id.rlSafe, SecurityPrivacy.class);
		Activity bulletin = SettingTest.open(privacy, R.id.rlSecurity, SecurityBulletin.class);
		assertTrue(((TextView) bulletin.findViewById(R.id.tvNotice)).getText().toString().contains("手势锁"));
		bulletin.findViewById(R.id.back).performClick();
		assertTrue(bulletin.isFinishing());
		Intent toHandLock = AppTestSupport.started(() -> privacy.findViewById(R.id.rlHandLock).performClick());
		ActivityController<HandLock> c = Robolectric.buildActivity(HandLock.class, toHandLock).setup();
		HandLock handLock = c.get();
		SharedPreferences state = handLock.getSharedPreferences("State", 0);

		// switch on: the pattern is drawn twice; a different second one is refused
		handLock.findViewById(R.id.rlSetHandLock).performClick();
		MyCustomViewActivity lock = lockScreen("changepassword");
		int said = ShadowToast.shownToastCount();
		draw(lock); // touches no dot: not a pattern, so the next drawing is still the first one
		draw(lock, 0, 1, 2, 5);
		// The first drawing shows no toast.
		assertEquals(said, ShadowToast.shownToastCount());
		draw(lock, 0, 1, 2, 4);
		assertEquals("两次绘制手势图案不相同，请重试", ShadowToast.getTextOfLatestToast());
		draw(lock, 0, 1, 2, 5);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(lock.isFinishing());
		assertTrue(state.getBoolean("isLock", false));
		// The pattern is stored as its point indices in order.
		assertEquals("0125", state.getString("myPassword", null));

		// change: the old pattern first (a wrong one refused), then the new one twice
		c.pause().resume();
		handLock.findViewById(R.id.rlHandLock).performClick();
		SettingTest.confirm(); // 修改
		lock = lockScreen("handLock");
		draw(lock, 0, 3, 6);
		assertEquals("输入错误，请再次输入", ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		draw(lock, 0, 1, 2, 5);
		assertTrue(lock.isFinishing());
		c.pause().resume();
		lock = lockScreen("changepassword");
		draw(lock, 3, 4, 5);
		draw(lock, 3, 4, 5);
		assertEquals("345", state.getString("myPassword", null));

		// a later start asks for it before the main screen
		Robolectric.buildActivity(Loading.class).setup();
		lock = lockScreen("loading");
		draw(lock, 3, 4, 5);
		// Only a correct pattern at the start goes on to the main screen.
		assertEquals(MainActivity.class.getName(), APP.getNextStartedActivity().getComponent().getClassName());
		// a tab asks for it when ten minutes have passed
		state.edit().putLong("dialogDisplayTime", System.currentTimeMillis() - 11 * 60 * 1000).commit();
		AppTestSupport.tab(SettingTest.main, "tab1");
		lock = lockScreen("usually");
		// and after a month away (more minutes than an int holds in milliseconds)
		state.edit().putLong("dialogDisplayTime", System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000).commit();
		AppTestSupport.tab(SettingTest.main, "tab1");
		lock = lockScreen("usually");

		// switched off: the pattern is dropped
		c.pause().resume();
		// The switch shows as on before it is pressed to turn off.
		assertEquals(R.drawable.switch_on, Shadows.shadowOf(((ImageView) handLock.findViewById(R.id.ivSetHandLock)).getDrawable()).getCreatedFromResId());
		handLock.findViewById(R.id.rlSetHandLock).performClick();
		assertFalse(state.getBoolean("isLock", true));
		// The pattern becomes an empty string, not a missing key.
		assertEquals("", state.getString("myPassword", null));

		// "forgot" on a lock screen unbinds and restarts
		for (int i = 0; i < lock.rl.getChildCount(); i++) {
			View v = lock.rl.getChildAt(i);
			if (v instanceof TextView && ((TextView) v).getText().toString().equals("忘记密码")) {
				v.performClick();
			}
		}
		Intent restart = AppTestSupport.withoutExit(SettingTest::confirm);
		assertEquals(Loading.class.getName(), restart.getComponent().getClassName());
		assertNull(state.getString("token", null));
	}
}
