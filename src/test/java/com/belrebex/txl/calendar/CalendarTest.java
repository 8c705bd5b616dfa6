/*
 * Robolectric tests of the calendar screens against the directory server. A day picked in the
 * month grid carries into a new entry, and groupNotesByState orders one day's entries. A reminder
 * broadcast leads through its notification into the calendar, where an entry is created, its
 * priority toggled, its reminder changed and finally closed. Entries are tasks on the server
 * hosted by ME, with ME as the only attend. task() finds them by content, and next() takes each
 * started activity in turn.
 */
package com.belrebex.txl.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrebex.txl.AppTestSupport;
import com.belrebex.txl.R;
import com.belrebex.txl.calendar.widget.DateFormatter;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.icenter.IndivdualCenterActivity;
import com.belrebex.txl.ui.timeselector.WheelView;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.DirectoryServer;

/** The calendar (日程), reached from a calendar reminder, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	/**
	 * The bound user, who hosts and attends every entry made here.
	 */
	static final String ME = "18600186007";

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static Intent next() {
		AppTestSupport.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return shadowOf(app()).getNextStartedActivity();
	}

	/** The server's task with this content, hosted by ME. */
	static JSONObject task(String content) {
		// Looks up the entry by content and host phone under the server's lock. When nothing is
		// found it returns an empty object, so a chained optJSONArray yields null instead of
		// throwing.
		DirectoryServer s = AppTestSupport.server();
		synchronized (s) {
			JSONArray all = s.data().optJSONArray("tasks");
			for (int i = 0; i < all.length(); i++) {
				if (all.optJSONObject(i).optString("content").equals(content) && all.optJSONObject(i).optString("hostPhone").equals(ME)) {
					return all.optJSONObject(i);
				}
			}
		}
		return new JSONObject();
	}

	/**
	 * A vertical swipe at x 100: down, a move at the midpoint, then up, 10 ms apart. A toY smaller
	 * than fromY swipes upward.
	 */
	static void fling(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void aNewEntryKeepsTheDayPickedInTheMonthGrid() throws Exception {
		AppTestSupport.bindAndOpenMain(ME);
		CalTaskActivity cal = Robolectric.buildActivity(CalTaskActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle(); // the screen shows before a finger taps it
		// The switch button changes the view from the week bar to the month grid.
		cal.findViewById(R.id.btnSwitch).performClick();
		ViewGroup grid = (ViewGroup) ((ViewGroup) cal.findViewById(R.id.calendarLayout)).getChildAt(0);
		((ViewGroup) grid.getChildAt(6)).getChildAt(6).performClick(); // the grid's last day, days from now
		cal.findViewById(R.id.btnAdd).performClick();
		CalendarNewNote add = Robolectric.buildActivity(CalendarNewNote.class, next()).setup().get();
		// The first ten characters are the yyyy-MM-dd date. That form compares as a string in date
		// order, so the picked day must come after today.
		String day = add.timeText.getText().toString().substring(0, 10);
		assertTrue(day.compareTo(DateFormatter.formatDate(System.currentTimeMillis())) > 0);
		// Opens the time selector. Setting the fourth wheel to 8 gives hour 08, while the date
		// part keeps the picked day.
		add.findViewById(R.id.second).performClick();
		ViewGroup wheels = (ViewGroup) ((ViewGroup) add.findViewById(R.id.time_selector)).getChildAt(0);
		((WheelView) wheels.getChildAt(3)).setCurrentItem(8);
		assertEquals(day + " 08:00", add.timeText.getText().toString());
		// a day's list: unread first, expired last whatever their priority
		JSONArray notes = cal.groupNotesByState(new JSONArray()
				.put(new JSONObject().put("id", "1").put("noteState", "已过期").put("priority", 2).put("finishTime", day + " 09:00"))
				.put(new JSONObject().put("id", "2").put("noteState", "readed").put("priority", 0).put("finishTime", day + " 08:00"))
				.put(new JSONObject().put("id", "3").put("noteState", "unread").put("priority", 0).put("finishTime", day + " 07:00")));
		assertEquals("3 2 1", notes.getJSONObject(0).getString("id") + " " + notes.getJSONObject(1).getString("id") + " "
				+ notes.getJSONObject(2).getString("id"));
	}

	@Test
	public void reminderOpensCalendarWhereAnEntryIsMadeToggledRemindedAndClosed() throws Exception {
		AppTestSupport.bindAndOpenMain(ME);
		IndivdualCenterActivity.userName = ""; // as in a new process: only the 我的 tab fills it
		// Drains the activities started earlier, so next() returns the calendar.
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
		// a calendar reminder goes off; its notification opens the calendar
		app().sendBroadcast(new Intent("android.alarm.demo.action").putExtra("msg", "例会").putExtra("towhere", "cal"));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		AppTestSupport.waitFor(() -> shadowOf(nm).getNotification(1) != null);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("集团号簿", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("例会", n.extras.getString(Notification.EXTRA_TEXT));
		n.contentIntent.send();
		ActivityController<CalTaskActivity> c = Robolectric.buildActivity(CalTaskActivity.class, next()).setup();
		CalTaskActivity cal = c.get();
		// a new entry for today at 08:00 (the week bar's selected cell is today's morning), reminded
		// 15 minutes before, with priority
		cal.findViewById(R.id.btnAdd).performClick();
		CalendarNewNote add = Robolectric.buildActivity(CalendarNewNote.class, next()).setup().get();
		add.contentEdit.setText("周会");
		add.findViewById(R.id.second).performClick();
		// The hour wheel is set to 8 and the minute wheel to 0, which gives today at 08:00.
		ViewGroup wheels = (ViewGroup) ((ViewGroup) add.findViewById(R.id.time_selector)).getChildAt(0);
		((WheelView) wheels.getChildAt(3)).setCurrentItem(8);
		((WheelView) wheels.getChildAt(4)).setCurrentItem(0);
		add.findViewById(R.id.time_finish).performClick();
		assertEquals(DateFormatter.formatDate(System.currentTimeMillis()) + " 08:00", add.timeText.getText().toString());
		// Between the two right-button taps, item 1 of the alarm grid and item 1 of the priority
		// grid are chosen. The server then holds alertTime 1 and priority 2.
		add.findViewById(R.id.btnRight).performClick();
		GridView alarms = (GridView) add.findViewById(R.id.alarm_gridView);
		alarms.performItemClick(null, 1, 0);
		((GridView) add.findViewById(R.id.priority_gridView)).performItemClick(null, 1, 0);
		add.findViewById(R.id.btnRight).performClick();
		AppTestSupport.waitFor(() -> task("周会").optJSONArray("attends") != null
				&& task("周会").optJSONArray("attends").optJSONObject(0).optInt("priority") == 2);
		JSONObject mine = task("周会").optJSONArray("attends").optJSONObject(0);
		assertEquals(ME, mine.optString("attendPhone"));
		// The host name is the bound user's name in the directory.
		assertEquals("赵敏", task("周会").optString("hostName"));
		assertEquals(1, mine.optInt("alertTime"));
		assertTrue(add.isFinishing());
		// The id is kept so the local state can be checked after closing.
		String id = task("周会").optString("taskId");
		// back in the calendar, on the month grid: a fling up shows the next month, and the button
		// returns to today, whose entries the list shows
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		Button sw = (Button) cal.findViewById(R.id.btnSwitch);
		sw.performClick();
		assertEquals(View.VISIBLE, cal.findViewById(R.id.calendarLayout).getVisibility());
		// An upward fling on the grid moves on one month and relabels the switch button. Pressing
		// the button returns to the current month.
		int month = cal.calendarView.getMonth();
		fling(((ViewGroup) cal.findViewById(R.id.calendarLayout)).getChildAt(0), 400, 100);
		assertEquals(month + 1, cal.calendarView.getMonth());
		assertEquals("返回今天", sw.getText().toString());
		sw.performClick();
		assertEquals(month, cal.calendarView.getMonth());
		ListView list = (ListView) cal.findViewById(R.id.listTask);
		// Today's list holds only the new entry.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("周会", ((TextView) row.findViewById(R.id.text_content)).getText().toString());
		// the priority toggle: the row's icon opens the panel, its label sets it back to normal
		row.findViewById(R.id.note_state).performClick();
		row = list.getAdapter().getView(0, row, list);
		row.findViewById(R.id.state_text).performClick();
		AppTestSupport.waitFor(() -> task("周会").optJSONArray("attends").optJSONObject(0).optInt("priority") == 1);
		// the entry's detail: the reminder wheel set to 1 hour, priority again
		list.performItemClick(null, 0, 0);
		CalendarNotedetail detail = Robolectric.buildActivity(CalendarNotedetail.class, next()).setup().get();
		detail.findViewById(R.id.left).performClick();
		// The detail's wheels show the stored values: reminder item 1, and priority 0 after the
		// toggle.
		assertEquals(1, detail.remindWheel.getCurrentItem());
		assertEquals(0, detail.priorityWheel.getCurrentItem());
		// Item 3 means one hour. alertTime becomes 3 on the server once btnLeft saves.
		detail.remindWheel.setCurrentItem(3);
		assertEquals("1小时", detail.alarmTimeText.getText().toString());
		assertEquals("普通", detail.priorityText.getText().toString());
		detail.priorityWheel.setCurrentItem(1);
		assertEquals("优先", detail.priorityText.getText().toString());
		detail.findViewById(R.id.btnLeft).performClick();
		AppTestSupport.waitFor(() -> task("周会").optJSONArray("attends").optJSONObject(0).optInt("alertTime") == 3);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The alarm's saved intent carries the same towhere and msg extras as the reminder
		// broadcast above, so firing it leads back to the calendar.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("cal", fired.getStringExtra("towhere"));
		assertEquals("周会", fired.getStringExtra("msg"));
		long due = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(task("周会").optString("taskTime")).getTime();
		// The due time minus 60 × 60 × 1000 ms, allowing 999 ms either way.
		assertEquals(due - 60 * 60 * 1000, alarm.triggerAtTime, 999);
		// closing the entry
		list.performItemClick(null, 0, 0);
		CalendarNotedetail closing = Robolectric.buildActivity(CalendarNotedetail.class, next()).setup().get();
		// The right button asks for confirmation. Accepting closes the entry on the server, and
		// its local state becomes "".
		closing.findViewById(R.id.right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> closing.isFinishing());
		assertEquals("closed", task("周会").optJSONArray("attends").optJSONObject(0).optString("status"));
		assertEquals("", ContactDatabase.getNoteState(id));
	}
}
