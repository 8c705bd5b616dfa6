/*
 * Robolectric tests for the Notice list and the broadcasts that the push receiver handles. The
 * helpers edit the JSON data of the server returned by AppTestSupport.server(). They hold that
 * object's lock while doing so, and the same lock guards every read in this class. publish and
 * seedTask put new rows on the server before a refresh or a sync fetches them. The first test
 * checks that a failed fetch ends a pull and unregisters the receiver. It then runs a refresh, the
 * gallery, the detail view and read marks that persist. The second sends news and task pushes and
 * checks the notification, the list and the stored tasks.
 */
package com.belrebex.txl.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.belrebex.txl.AppTestSupport;
import com.belrebex.txl.R;
import com.belrebex.txl.ReleaseNotes.AllNotes;
import com.belrebex.txl.Validate;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.imageloader.ImageLoader;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.b.f;
import stubserver.DirectoryServer;

/** Notices (通知公告) and the pushes that reach notice.PushReceiver, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	/**
	 * ME is the number that gets bound. WANG is the other side of each seeded task. FAILED is the
	 * toast text that the list shows when a fetch fails.
	 */
	static final String ME = "13800138001", WANG = "13900139002", FAILED = "获取失败，请稍后再试";

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The server publishes a notice with the next id (hot ones with a picture). */
	static String publish(boolean hot) throws Exception {
		// The new id is one more than the last entry's id. This assumes the news array is not
		// empty and ends with its highest id: a last id of 105 gives 106.
		DirectoryServer s = AppTestSupport.server();
		synchronized (s) {
			JSONArray news = s.data().getJSONArray("news");
			int id = news.getJSONObject(news.length() - 1).getInt("id") + 1;
			news.put(new JSONObject().put("id", id).put("newsTitle", "公告" + id).put("isHot", hot)
					.put("sendTime", System.currentTimeMillis()).put("content", "内容" + id)
					.put("newsURL", hot ? "/contactsadmin-1.0/upload/news/101.png" : "").put("html", "<p>内容" + id + "</p>"));
			return "" + id;
		}
	}

	/**
	 * Counts the notices on the server, which caps the size of the first page checked below.
	 */
	static int onServer() {
		synchronized (AppTestSupport.server()) {
			return AppTestSupport.server().data().optJSONArray("news").length();
		}
	}

	static void pull(PullToRefreshListView list) {
		// Sends DOWN, a single MOVE 890 pixels lower, and UP within 100 ms. The test expects this
		// to start a refresh, as the isRefreshing check after the call shows.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 900, 0));
	}

	@Test
	public void listWithHotGalleryRefreshesOpensDetailsAndIsKeptForTheNextStart() throws Exception {
		AppTestSupport.bindAndOpenMain(ME);
		// with a stale token the list fails, a pull ends, and leaving keeps nothing
		String token = Validate.token;
		// A token the server does not accept, so each fetch on this screen fails with the FAILED
		// toast.
		Validate.token = "stale";
		ActivityController<Notice> failed = Robolectric.buildActivity(Notice.class).setup();
		AppTestSupport.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
		// Without this reset, the second wait would pass at once on the first toast. It would not
		// wait for the toast that ends the pull.
		ShadowToast.reset();
		pull(failed.get().refreshList);
		assertTrue(failed.get().refreshList.isRefreshing());
		AppTestSupport.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(failed.get().refreshList.isRefreshing());
		// Destroying the failed screen must drop its "pushMsg" receiver. Otherwise a later push
		// would reach a dead activity.
		failed.pause().stop().destroy(); // closed: its push receiver goes with it
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(w.intentFilter.hasAction("pushMsg"));
		}
		// The real token is restored before the second screen, so its fetch succeeds.
		Validate.token = token;

		ActivityController<Notice> c = Robolectric.buildActivity(Notice.class).setup();
		Notice notice = c.get();
		AppTestSupport.waitFor(() -> notice.adapter != null);
		// The first page holds at most 20 notices. With 25 on the server it shows 20, and with 7
		// it shows 7.
		assertEquals(Math.min(20, onServer()), notice.newsList.size());
		// Picture 103 in the memory cache shows that the hot gallery has loaded its images.
		AppTestSupport.waitFor(() -> ImageLoader.memoryCache.get("https://api.example:8089/contactsadmin-1.0/upload/news/103.png") != null);
		// a pull brings a newly published hot notice to the top of the list and the gallery
		String id = publish(true);
		pull(notice.refreshList);
		// Waits for the new id at the top and for the pull to finish, so the gallery check below
		// sees the refreshed data.
		AppTestSupport.waitFor(() -> notice.newsList.get(0).getId().equals(id) && !notice.refreshList.isRefreshing());
		assertEquals(id, notice.topNewsList.get(0).getId());
		// the third gallery picture opens its notice, and only that one is marked read
		UGallery gallery = (UGallery) notice.listView.getAdapter().getView(0, null, notice.listView).findViewById(R.id.gly_images);
		// Gallery position 2 is the third picture. It is expected to carry notice id 101.
		Intent hot = AppTestSupport.started(() -> gallery.performItemClick(null, 2, 0));
		assertEquals("101", hot.getStringExtra("id"));
		// Opening a notice marks only that one as read ("1"). Every other notice stays "0".
		for (NewsItem n : notice.newsList) {
			assertEquals(n.getId().equals("101") ? "1" : "0", n.getRead());
		}
		// its HTML's server paths are made absolute
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, hot).setup().get();
		AppTestSupport.waitFor(() -> shadowOf(detail.webView).getLastLoadDataWithBaseURL() != null);
		// The relative upload path in the notice's HTML must have been turned into the full server
		// URL.
		assertTrue(shadowOf(detail.webView).getLastLoadDataWithBaseURL().data
				.contains("src=\"https://api.example:8089/contactsadmin-1.0/upload/news/101.png\""));
		// a row opens its notice
		assertEquals(id, AppTestSupport.started(() -> notice.listView.performItemClick(null, 1, 0)).getStringExtra("id"));
		// the list and its read marks are there at the next start
		c.pause();
		// A cleared phone number stands for a later start. The list must then come from what was
		// saved, not from the signed-in session.
		Validate.phoneNumber = null; // a later start: only the sign-in screen sets it
		Notice again = Robolectric.buildActivity(Notice.class).setup().get();
		assertEquals(notice.newsList.size(), again.newsList.size());
		// Both notices opened above, 101 and the new one, keep their read mark across the restart.
		for (NewsItem n : again.newsList) {
			assertEquals(n.getId().equals("101") || n.getId().equals(id) ? "1" : "0", n.getRead());
		}
	}

	static void onTop(String pkg) {
		// Fakes a running task list with one task whose top activity belongs to pkg. The
		// receiver's choice to notify depends on this.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
	}

	static void taskPush(String alert, JSONObject extra) {
		// Sends the alert text and the JSON extra under the f constants. Idling the main looper
		// lets the receiver finish before the asserts.
		app().sendBroadcast(new Intent(f.f).putExtra(f.p_2, alert).putExtra(f.t, extra.toString()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void seedTask(int id, String host, String hostPhone, String attendName, String attendPhone) throws Exception {
		DirectoryServer s = AppTestSupport.server();
		synchronized (s) {
			// Adds a task with one attendee whose status is "unread", so the sync has one member
			// to store.
			s.data().getJSONArray("tasks").put(new JSONObject().put("taskId", id).put("content", "事项" + id)
					.put("taskTime", "2099-06-01 09:30").put("hostName", host).put("hostPhone", hostPhone).put("remarks", "")
					.put("updated", "2000-01-01 00:00:00").put("attends", new JSONArray().put(new JSONObject()
							.put("attendName", attendName).put("attendPhone", attendPhone).put("status", "unread")
							.put("refusedReason", "").put("alertTime", 0).put("priority", 1))));
		}
	}

	@Test
	public void newsPushNotifiesWhenTheAppIsOnTopAndRefreshesTheListTaskPushesUpdateTheTasks() throws Exception {
		AppTestSupport.bindAndOpenMain(ME);
		Notice notice = Robolectric.buildActivity(Notice.class).setup().get();
		AppTestSupport.waitFor(() -> notice.adapter != null);
		String id = publish(false);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent news = new Intent(f.e).putExtra(f.q_2, new JSONObject().put("msg_content", new JSONObject()
				.put("orgId", "1001").put("orgName", "星河科技").put("newsTitle", "公告" + id)).toString());
		onTop("com.example.launcher");
		app().sendBroadcast(news);
		shadowOf(Looper.getMainLooper()).idle();
		// With another package on top, the push gives no notification.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		onTop(app().getPackageName());
		app().sendBroadcast(news);
		// With the app's own package on top, the same push refreshes the list and posts a
		// notification.
		AppTestSupport.waitFor(() -> notice.newsList.get(0).getId().equals(id));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("星河科技", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("公告" + id, n.extras.getString(Notification.EXTRA_TEXT));
		// task pushes, on tasks the opened push's task list has synced
		seedTask(9501, "张伟", ME, "王芳", WANG);
		seedTask(9502, "王芳", WANG, "张伟", ME);
		// Opening a push is expected to start AllNotes. Starting it runs the task sync that the
		// waits below rely on.
		Intent opened = AppTestSupport.started(() -> app().sendBroadcast(new Intent(f.g).putExtra(f.p_2, "您有新事项")));
		assertEquals(AllNotes.class.getName(), opened.getComponent().getClassName());
		Robolectric.buildActivity(AllNotes.class, opened).setup();
		// The sync is done when task 9501 has its single member and task 9502 has a non-empty
		// state.
		AppTestSupport.waitFor(() -> ContactDatabase.getNoteMembers("9501").length() == 1 && !ContactDatabase.getNoteState("9502").equals(""));
		// A refusal push marks the refusing member of 9501 as "refused" and stores the reason.
		taskPush("您发布的事项有新反馈", new JSONObject().put("taskId", "9501").put("refusor", WANG).put("reason", "出差"));
		JSONObject member = ContactDatabase.getNoteMembers("9501").getJSONObject(0);
		assertEquals("refused", member.getString("memberStuta"));
		assertEquals("出差", member.getString("reason_note"));
		// A closure push rewrites the received task's text to "已关闭:" followed by the reason, for
		// example "已关闭:取消".
		taskPush("您有事项被关闭", new JSONObject().put("taskId", "9502").put("reason", "取消"));
		JSONArray received = ContactDatabase.getNotesFromTable("receive_notes");
		for (int i = 0; i < received.length(); i++) {
			if (received.getJSONObject(i).getString("id").equals("9502")) {
				assertEquals("已关闭:取消", received.getJSONObject(i).getString("noteContent"));
			}
		}
		// A new-task push with an empty extra raises the stored unread count by exactly one.
		int count = SharedPrefsUtil.getInt(app(), "bewNoteNum", "bewNoteNum", 0);
		taskPush("您有新事项", new JSONObject());
		assertEquals(count + 1, SharedPrefsUtil.getInt(app(), "bewNoteNum", "bewNoteNum", 0));
	}
}
