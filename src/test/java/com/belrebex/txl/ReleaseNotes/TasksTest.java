/*
 * Robolectric tests of sent and received tasks, played against the directory server. seed puts a
 * task on the server under its lock, and openFromPush binds the user and opens the task list
 * through a push broadcast. onServer, received, row and sent read the results back from the
 * server, the list data and the list rows. Each test drives the screens with clicks, dialogs and
 * wheels, then waits with AppTestSupport.waitFor until the app's background requests reach the
 * server or the local database. next() removes the intent it returns, so it is called once per
 * started activity.
 */
package com.belrebex.txl.ReleaseNotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrebex.txl.AppTestSupport;
import com.belrebex.txl.R;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.calendar.CalTaskActivity;
import com.belrebex.txl.group.GroupAddMember;
import com.belrebex.txl.icenter.IndivdualCenterActivity;
import com.belrebex.txl.notice.PullToRefreshListView;
import com.belrebex.txl.ui.timeselector.WheelView;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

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
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.b.f;
import stubserver.DirectoryServer;

/** Tasks (事项) from an opened task push, against the stand-in server. Each task id is used by one test only. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
	/**
	 * Tasks set for FAR are not past their time. GONE is a phone that the directory does not list.
	 */
	static final String ME = "15000150004", ME_NAME = "刘洋", BOSS = "13700137003", BOSS_NAME = "李强",
			WANG = "13900139002", WANG_NAME = "王芳", GONE = "13312345678", FAR = "2099-06-01 09:30";

	/** A task on the server, as a colleague's app made it; attends are name, phone, status, reason. */
	static void seed(int id, String host, String hostPhone, String time, String updated, String... attends) throws Exception {
		// The varargs come in groups of four; eight values, for example, make two attends. A count
		// that is not a multiple of four throws ArrayIndexOutOfBoundsException. Each attend starts
		// with alertTime 0 and priority 1.
		JSONArray as = new JSONArray();
		for (int i = 0; i < attends.length; i += 4) {
			as.put(new JSONObject().put("attendName", attends[i]).put("attendPhone", attends[i + 1]).put("status", attends[i + 2])
					.put("refusedReason", attends[i + 3]).put("alertTime", 0).put("priority", 1));
		}
		DirectoryServer s = AppTestSupport.server();
		synchronized (s) {
			// The content is "事项" followed by the id. row() and the notification text later match
			// on it.
			s.data().getJSONArray("tasks").put(new JSONObject().put("taskId", id).put("content", "事项" + id).put("taskTime", time)
					.put("hostName", host).put("hostPhone", hostPhone).put("remarks", "").put("updated", updated).put("attends", as));
		}
	}

	/** The server's task (phone null) or the phone's attend entry in it. */
	static JSONObject onServer(int id, String phone) {
		DirectoryServer s = AppTestSupport.server();
		synchronized (s) {
			JSONArray all = s.data().optJSONArray("tasks");
			for (int i = 0; i < all.length(); i++) {
				JSONObject t = all.optJSONObject(i);
				// The id test is part of the inner loop's condition, so other tasks are skipped. A
				// matching task with no attends is never returned, even for a null phone.
				for (int j = 0; t.optInt("taskId") == id && j < t.optJSONArray("attends").length(); j++) {
					if (phone == null || t.optJSONArray("attends").optJSONObject(j).optString("attendPhone").equals(phone)) {
						return phone == null ? t : t.optJSONArray("attends").optJSONObject(j);
					}
				}
			}
		}
		// An empty object rather than null lets callers chain optString or optInt and read "" or 0
		// when nothing matches.
		return new JSONObject();
	}

	/** Binds ME (the 我的 tab not opened), then opens the notification of a task push. */
	static ActivityController<AllNotes> openFromPush(boolean bind) {
		if (bind) {
			AppTestSupport.bindAndOpenMain(ME);
			// Clears the static user name so that the app must fill it itself, as after a restart.
			IndivdualCenterActivity.userName = ""; // as in a new process: only the 我的 tab fills it
		}
		// Drains the activities started so far, so next() returns the one that the push opens.
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
		// Sends the broadcast with action f.g and the message extra. The app answers by starting
		// AllNotes.
		app().sendBroadcast(new Intent(f.g).putExtra(f.p_2, "您有新事项"));
		Intent opened = next();
		assertEquals(AllNotes.class.getName(), opened.getComponent().getClassName());
		ActivityController<AllNotes> c;
		// Holding the server's lock while setup runs keeps the server from replying until the
		// screen has shown.
		synchronized (AppTestSupport.server()) { // the screen shows before the server answers its sync
			c = Robolectric.buildActivity(AllNotes.class, opened).setup();
		}
		// Waits until the screen has set needFlushNotes to false (true is read while it is absent)
		// and has loaded allNotes.
		AppTestSupport.waitFor(() -> !SharedPrefsUtil.getBoolean(app(), "needFlushNotes", "needFlushNotes", true)
				&& c.get().allNotes != null);
		return c;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static Intent next() {
		AppTestSupport.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return shadowOf(app()).getNextStartedActivity();
	}

	static ListView list(AllNotes notes, int id) {
		return ((PullToRefreshListView) notes.findViewById(id)).getRefreshableView();
	}

	/** Position of the task in the received list, -1 if absent. */
	static int received(AllNotes notes, int id) {
		// Returns the first match. lastReceived keeps the last one instead, so the two agree only
		// when the id appears once.
		for (int i = 0; i < notes.allNotes.length(); i++) {
			if (notes.allNotes.optJSONObject(i).optString("id").equals("" + id)) {
				return i;
			}
		}
		return -1;
	}

	static int lastReceived(AllNotes notes, int id) {
		int last = -1;
		for (int i = 0; i < notes.allNotes.length(); i++) {
			last = notes.allNotes.optJSONObject(i).optString("id").equals("" + id) ? i : last;
		}
		return last;
	}

	/** The row of the task in one of the two lists, null if absent. */
	static View row(AllNotes notes, int listId, int textId, int id) {
		ListView l = list(notes, listId);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Each row is built fresh by getView with no view to reuse. It is matched on the
			// content text that seed gives.
			View row = l.getAdapter().getView(i, null, l);
			if (((TextView) row.findViewById(textId)).getText().toString().equals("事项" + id)) {
				return row;
			}
		}
		return null;
	}

	static View sent(AllNotes notes, int id) {
		return row(notes, R.id.listTaskFrom, R.id.content, id);
	}

	static void confirm(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A null text leaves the dialog's field untouched, for dialogs that have no input.
		if (text != null) {
			((EditText) d.findViewById(R.id.etAdd)).setText(text);
		}
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's work is posted to the main looper, so idling runs it before the test goes
		// on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void syncFillsBothTabsThenReadersNewTasksAndPullToRefresh() throws Exception {
		// ME receives 9101, ME sends 9102 to WANG, and ME receives 9105, which is already past its
		// time.
		seed(9101, BOSS_NAME, BOSS, FAR, "2000-01-01 00:00:00", ME_NAME, ME, "unread", "");
		seed(9102, ME_NAME, ME, FAR, "2000-01-01 00:00:00", WANG_NAME, WANG, "unread", "");
		seed(9105, BOSS_NAME, BOSS, "2000-01-01 09:30", "2000-01-01 00:00:00", ME_NAME, ME, "unread", "");
		ActivityController<AllNotes> c = openFromPush(true);
		AllNotes notes = c.get();
		assertTrue(received(notes, 9101) >= 0);
		View late = row(notes, R.id.listTaskTo, R.id.text_content, 9105); // unread and past its time: shown as expired
		assertEquals(View.VISIBLE, late.findViewById(R.id.note_state).getVisibility());
		assertTrue(sent(notes, 9102) != null);
		// The members of a sent task are kept in the local database with their read state.
		assertEquals("unread", ContactDatabase.getNoteMembers("9102").optJSONObject(0).optString("memberStuta"));
		// 王芳 reads it on her phone: the next resume asks phonesUnread and marks her; I read 9101
		onServer(9102, WANG).put("status", "readed");
		onServer(9101, ME).put("status", "readed");
		// Setting updated to now marks 9101 as changed on the server, so the next sync brings back
		// ME's read state.
		onServer(9101, null).put("updated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// Pausing and resuming AllNotes triggers the requests made on resume.
		c.pause().resume();
		AppTestSupport.waitFor(() -> ContactDatabase.getNoteMembers("9102").optJSONObject(0).optString("memberStuta").equals("readed"));
		// a new task is pushed: the next open fetches getNewTask
		seed(9103, BOSS_NAME, BOSS, FAR, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), ME_NAME, ME, "unread", "");
		// Sends the broadcast with action f.f before opening again, so the next open fetches the
		// new task.
		app().sendBroadcast(new Intent(f.f).putExtra(f.p_2, "您有新事项"));
		AllNotes later = openFromPush(false).get();
		AppTestSupport.waitFor(() -> received(later, 9103) >= 0);
		// The first and last positions of 9101 are equal, so the read task appears only once.
		assertEquals(received(later, 9101), lastReceived(later, 9101)); // the read task is not received twice
		// a task that no push announced comes with the full sync of a pull to refresh
		seed(9104, BOSS_NAME, BOSS, FAR, "2000-01-01 00:00:00", ME_NAME, ME, "unread", "");
		PullToRefreshListView to = (PullToRefreshListView) later.findViewById(R.id.listTaskTo);
		// A drag from y 10 to y 900 within 100 ms pulls the received list down far enough to start
		// a full sync.
		long t = SystemClock.uptimeMillis();
		to.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		to.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 900, 0));
		to.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 900, 0));
		// 9103 must still be listed after the full sync.
		AppTestSupport.waitFor(() -> received(later, 9104) >= 0 && received(later, 9103) >= 0);
	}

	@Test
	public void openingTheCalendarFirstLeavesTheFirstFullSyncToTheTasks() throws Exception {
		seed(9501, BOSS_NAME, BOSS, FAR, "2000-01-01 00:00:00", ME_NAME, ME, "unread", "");
		AppTestSupport.bindAndOpenMain(ME);
		// The calendar screen is opened first. The task list must still get 9501 in its own first
		// full sync.
		Robolectric.buildActivity(CalTaskActivity.class).setup();
		assertTrue(received(openFromPush(false).get(), 9501) >= 0);
	}

	@Test
	public void newTaskNeedsTimeAndMembersThenPublishesAndOffersSmsToOldVersions() throws Exception {
		AllNotes notes = openFromPush(true).get();
		notes.findViewById(R.id.btnRight).performClick();
		ActivityController<AddNewNote> c = Robolectric.buildActivity(AddNewNote.class, next()).setup();
		AddNewNote add = c.get();
		add.contentEdit.setText("周五交周报");
		add.findViewById(R.id.btnRight).performClick();
		// Saving with content but no time is refused with a toast.
		add.findViewById(R.id.btnRight).performClick();
		assertEquals("请先选择时间", ShadowToast.getTextOfLatestToast());
		add.timeText.performClick();
		// the user turns the year wheel of the time selector one step
		WheelView year = (WheelView) ((ViewGroup) ((ViewGroup) add.findViewById(R.id.time_selector)).getChildAt(0)).getChildAt(0);
		// One year ahead puts the time in the future. The finish button then writes it into
		// timeText as yyyy-MM-dd HH:mm.
		year.setCurrentItem(year.getCurrentItem() + 1);
		add.findViewById(R.id.time_finish).performClick();
		String time = add.timeText.getText().toString();
		assertTrue(time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		add.findViewById(R.id.btnRight).performClick();
		add.findViewById(R.id.btnRight).performClick();
		// With a time but no members, saving is refused again.
		assertEquals("请先选择人员", ShadowToast.getTextOfLatestToast());
		// the add cell opens the member picker for a note; 王芳 and 陈静 (an old version) are chosen
		GridView grid = (GridView) add.findViewById(R.id.member_gridView);
		// Position 0 of the member grid is the add cell. Its sc view starts the picker with where
		// set to "note".
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.sc).performClick();
		Intent pick = next();
		assertEquals("note", pick.getStringExtra("where"));
		GroupAddMember picker = Robolectric.buildActivity(GroupAddMember.class, pick).setup().get();
		ListView members = (ListView) picker.findViewById(R.id.lvMainList);
		// Position 0 is skipped. Every other row with one of the two names is clicked, which
		// selects it.
		for (int i = 1; i < members.getAdapter().getCount(); i++) {
			View r = members.getAdapter().getView(i, null, members);
			String name = ((TextView) r.findViewById(R.id.title)).getText().toString();
			if (name.equals(WANG_NAME) || name.equals("陈静")) {
				members.performItemClick(r, i, 0);
			}
		}
		picker.findViewById(R.id.btnRight).performClick();
		// Pausing and resuming the add screen makes it take in the picked members. The grid then
		// counts 3 cells: the two members and the add cell.
		c.pause().resume();
		assertEquals(3, grid.getAdapter().getCount());
		add.findViewById(R.id.btnRight).performClick();
		// taskId is set once the server has answered. The progress dialog must also be gone, so
		// that the latest dialog is the SMS offer.
		AppTestSupport.waitFor(() -> add.taskId != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		int id = Integer.parseInt(add.taskId);
		JSONObject task = onServer(id, null);
		assertEquals("周五交周报", task.optString("content"));
		assertEquals(ME_NAME, task.optString("hostName"));
		assertEquals(time, task.optString("taskTime"));
		// Two attends on the server and two members stored locally, matching the two members
		// picked.
		assertEquals(2, task.optJSONArray("attends").length());
		assertEquals(2, ContactDatabase.getNoteMembers("" + id).length());
		// Accepting the offer starts an SMS to the members on an older version, here one number
		// followed by a comma. The add screen then finishes.
		confirm(null);
		Intent sms = next();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:15100151005,", sms.getDataString());
		assertTrue(add.isFinishing());
	}

	@Test
	public void receivedTaskIsReadCalledAndRemindedAndTheAlarmNotifies() throws Exception {
		seed(9201, BOSS_NAME, BOSS, FAR, "2000-01-01 00:00:00", ME_NAME, ME, "unread", "");
		AllNotes notes = openFromPush(true).get();
		// The list position used is the task's index in allNotes.
		list(notes, R.id.listTaskTo).performItemClick(null, received(notes, 9201), 0);
		ReceiveNoteDetail detail = Robolectric.buildActivity(ReceiveNoteDetail.class, next()).setup().get();
		// Opening the detail records the read state both on the server and in the local database.
		AppTestSupport.waitFor(() -> onServer(9201, ME).optString("status").equals("readed"));
		assertEquals("readed", ContactDatabase.getNoteState("9201"));
		detail.findViewById(R.id.dadianhua).performClick();
		assertEquals("tel:" + BOSS, next().getDataString());
		detail.findViewById(R.id.faduanxin).performClick();
		assertEquals("smsto:" + BOSS, next().getDataString());
		// the wheel popup: 15 minutes before, priority
		detail.findViewById(R.id.right).performClick();
		// Item 1 of each wheel means 15 minutes and priority, and remindView shows both together.
		detail.remindWheel.setCurrentItem(1);
		detail.priorityWheel.setCurrentItem(1);
		assertEquals("15分钟 优先", detail.remindView.getText().toString());
		detail.findViewById(R.id.btnLeft).performClick();
		// Leaving by btnLeft saves the choice: alertTime 1 and priority 2 on the server.
		AppTestSupport.waitFor(() -> onServer(9201, ME).optInt("priority") == 2 && onServer(9201, ME).optInt("alertTime") == 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm is due 15 minutes before FAR: parse FAR and subtract 15 × 60 × 1000 ms,
		// allowing 999 ms either way.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(FAR).getTime() - 15 * 60 * 1000, alarm.triggerAtTime, 999);
		// the alarm goes off: the notification opens the task list
		alarm.operation.send();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		AppTestSupport.waitFor(() -> shadowOf(nm).getNotification(1) != null);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("集团号簿", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("事项9201", n.extras.getString(Notification.EXTRA_TEXT));
		n.contentIntent.send();
		assertEquals(AllNotes.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void receivedTaskRefusedWithAReasonThenDeletedByLongPress() throws Exception {
		seed(9301, BOSS_NAME, BOSS, FAR, "2000-01-01 00:00:00", ME_NAME, ME, "unread", "");
		ActivityController<AllNotes> c = openFromPush(true);
		list(c.get(), R.id.listTaskTo).performItemClick(null, received(c.get(), 9301), 0);
		ReceiveNoteDetail detail = Robolectric.buildActivity(ReceiveNoteDetail.class, next()).setup().get();
		detail.findViewById(R.id.huizhi).performClick();
		// An empty reason is rejected with a toast, so a second tap reopens the dialog.
		confirm("");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.huizhi).performClick();
		confirm("人在外地");
		AppTestSupport.waitFor(() -> detail.isFinishing());
		// A reason refuses the task both on the server and locally, and the detail screen closes.
		assertEquals("refused", onServer(9301, ME).optString("status"));
		assertEquals("人在外地", onServer(9301, ME).optString("refusedReason"));
		assertEquals("refused", ContactDatabase.getNoteState("9301"));
		c.pause().resume();
		ListView to = list(c.get(), R.id.listTaskTo);
		// The long-press listener must return true. Confirming its dialog removes the task from
		// the list and flags it deleted on the server.
		assertTrue(to.getOnItemLongClickListener().onItemLongClick(to, null, received(c.get(), 9301), 0)); // handled: no click follows
		confirm(null);
		AppTestSupport.waitFor(() -> received(c.get(), 9301) < 0);
		assertTrue(onServer(9301, ME).optBoolean("deleted"));
	}

	/**
	 * Clicks the grid cell at the index of the member with this phone, then builds the feedback
	 * screen that the click started. It relies on the grid positions following the order of the
	 * members array.
	 */
	static NoteFeedBack tapMember(ReleaseNoteDetail detail, String phone) {
		GridView grid = (GridView) detail.findViewById(R.id.member_gridView);
		for (int i = 0; i < detail.members.length(); i++) {
			if (detail.members.optJSONObject(i).optString("workcellPhone").equals(phone)) {
				grid.performItemClick(null, i, 0);
			}
		}
		return Robolectric.buildActivity(NoteFeedBack.class, next()).setup().get();
	}

	@Test
	public void sentTaskShowsFeedbackOfARefusalAndClosesWithOrWithoutAReason() throws Exception {
		// 9401 has a refused BOSS, a WANG who has read it and a refused GONE. 9402 is past its
		// time, with WANG unread.
		seed(9401, ME_NAME, ME, FAR, "2000-01-01 00:00:00", BOSS_NAME, BOSS, "refused", "出差", WANG_NAME, WANG, "readed", "",
				"赵敏", GONE, "refused", "已调走");
		seed(9402, ME_NAME, ME, "2000-01-01 09:30", "2000-01-01 00:00:00", WANG_NAME, WANG, "unread", "");
		AllNotes notes = openFromPush(true).get();
		sent(notes, 9401).findViewById(R.id.all).performClick();
		ReleaseNoteDetail detail = Robolectric.buildActivity(ReleaseNoteDetail.class, next()).setup().get();
		// GONE's reason still shows, even though that phone is not in the directory.
		NoteFeedBack feedback = tapMember(detail, GONE); // no longer in the directory
		assertEquals("已调走", ((TextView) feedback.findViewById(R.id.feedback_content)).getText().toString());
		feedback = tapMember(detail, BOSS);
		assertEquals("出差", ((TextView) feedback.findViewById(R.id.feedback_content)).getText().toString());
		// The feedback screen shows the host line and offers a call and an SMS to the member
		// tapped.
		assertEquals("发布人：" + BOSS_NAME, ((TextView) feedback.findViewById(R.id.hostName)).getText().toString());
		feedback.findViewById(R.id.fk_call).performClick();
		assertEquals("tel:" + BOSS, next().getDataString());
		feedback.findViewById(R.id.fk_sms).performClick();
		assertEquals("smsto:" + BOSS, next().getDataString());
		// a task not yet due asks for a reason
		detail.findViewById(R.id.close).performClick();
		confirm("改期");
		AppTestSupport.waitFor(() -> detail.isFinishing());
		assertEquals("改期", onServer(9401, null).optString("closeReason"));
		// Closing turns the read attend to closed but leaves the refused ones refused. It also
		// removes the task's members locally.
		assertEquals("closed", onServer(9401, WANG).optString("status"));
		assertEquals("refused", onServer(9401, BOSS).optString("status"));
		assertEquals(0, ContactDatabase.getNoteMembers("9401").length());
		// a task past its time closes at once, without a reason
		sent(notes, 9402).findViewById(R.id.all).performClick();
		ReleaseNoteDetail past = Robolectric.buildActivity(ReleaseNoteDetail.class, next()).setup().get();
		past.findViewById(R.id.close).performClick();
		AppTestSupport.waitFor(() -> past.isFinishing());
		assertEquals("closed", onServer(9402, WANG).optString("status"));
		// The past task closes without a dialog and with an empty closeReason.
		assertEquals("", onServer(9402, null).optString("closeReason"));
	}
}
