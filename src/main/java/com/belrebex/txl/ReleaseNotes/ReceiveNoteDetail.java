/*
 * Shows a received note built from intent extras and the local ContactDatabase, and lets the user
 * reply, call or text the sender, and pick a local reminder and priority. Opening a note whose
 * stored state is unread or empty marks it read on the server and locally, and lowers the unread
 * counter. The remind row opens a popup of two wheels whose listeners rewrite remindView and set
 * hasRemindChanged. Leaving through the toolbar or hardware back then runs saveRemind, which
 * stores the choice, schedules or cancels an alarm and informs the server.
 */
package com.belrebex.txl.ReleaseNotes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.ui.timeselector.NumberWheelAdapter;
import com.belrebex.txl.ui.timeselector.WheelChangeListener;
import com.belrebex.txl.ui.timeselector.WheelScrollListener;
import com.belrebex.txl.ui.timeselector.WheelView;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.util.Calendar;

import org.json.JSONArray;

/**
 * 接收到的事项详情
 * 
 * 
 */
public class ReceiveNoteDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_note_detail);
		initViews();
		applyThemeIfNeeded();
	}

	/**
	 * onCreate must call this before applyThemeIfNeeded, since applyTheme uses backButton; it also
	 * sets noteId, hostLabel, finishTime, alertTime and priority, which the listeners and
	 * saveRemind read later.
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.tvTitle);
		backButton = (Button) findViewById(R.id.btnLeft);
		backButton.setOnClickListener(backClickListener);

		titleView.setText("发布给我的详情");
		Intent intent = getIntent();
		
		noteId = intent.getStringExtra("id");
		// The hostName extra must hold a dash: for x-y, hostName becomes x and hostLabel, the
		// number CallClickListener and SmsClickListener use, becomes y; text after a second dash
		// is dropped.
		hostName = intent.getStringExtra("hostName").split("-")[0];
		hostLabel = intent.getStringExtra("hostName").split("-")[1];
		finishTime = intent.getStringExtra("finishTime");
		noteContent = intent.getStringExtra("noteContent");
		// Absent extras default to 0, which the text helpers show as the index-0 reminder and
		// priority texts.
		alertTime = intent.getIntExtra("alertTime", 0);
		priority = intent.getIntExtra("priority", 0);
		noteState = intent.getStringExtra("noteState");

		releaseNameView = (TextView) findViewById(R.id.releaseName);
		contentView = (TextView) findViewById(R.id.content);
		timeView = (TextView) findViewById(R.id.time);
		remindView = (TextView) findViewById(R.id.remindMe);

		releaseNameView.setText(hostName);
		contentView.setText(noteContent);
		timeView.setText(ContactUtils.formatDateTime(finishTime));
		remindView.setText(getRemindText(alertTime) + " "
				+ getPriorityText(priority));

		// For a stored state of unread or empty, the server is told through markRead, the local
		// member status becomes readed, and the shared unread counter drops by one.
		String state = ContactDatabase.getNoteState(noteId);
		if (state.equals("unread") || state.equals("")) {
			markRead(noteId);
			ContactDatabase.updateMemberStatus(noteId, "readed", true, "", "");
			ContactUtils.incrementNoteNum(ReceiveNoteDetail.this, -1);
		}

		replyIcon = (ImageView) findViewById(R.id.huizhi);
		replyIcon.setOnClickListener(replyClickListener);
		rightLayout = (RelativeLayout) findViewById(R.id.right);
		rightLayout.setOnClickListener(remindClickListener);

		if (noteContent.contains("已关闭:")) {// 如果通知被关闭了，去掉“提醒我的”那一部分
			LinearLayout threed = (LinearLayout) findViewById(R.id.threed);
			RelativeLayout forth = (RelativeLayout) findViewById(R.id.forth);
			LinearLayout fifth = (LinearLayout) findViewById(R.id.fifth);
			TextView note = (TextView) findViewById(R.id.note);// 该事项已关闭
			threed.setVisibility(View.GONE);
			forth.setVisibility(View.GONE);
			fifth.setVisibility(View.GONE);
			note.setVisibility(View.GONE);
		}

		memberGrid = (GridView) findViewById(R.id.member_gridView);

		members = ContactUtils
				.distinctMembers(ContactDatabase.getNoteMembers(noteId));

		memberGrid.setAdapter(new ChosenMemberGridAdapter(this, members, false));

		callIcon = (ImageView) findViewById(R.id.dadianhua);
		smsIcon = (ImageView) findViewById(R.id.faduanxin);

		callIcon.setOnClickListener(callClickListener);
		smsIcon.setOnClickListener(smsClickListener);

		// An already refused note gets the reply icon's sent look with no click handler, the same
		// state ReceiveNoteHandler sets after a successful reply.
		if (noteState.equals("refused")) {
			replyIcon.setBackgroundResource(R.drawable.sxgl_huizhiyifas);
			replyIcon.setOnClickListener(null);
		}

		int num = members.length();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;

		// The grid is one row of num columns, each 60 dp wide, plus one column of slack for the 10
		// px spacings: 3 members at density 2.0 give 4 * 60 * 2 = 480 px with 120 px columns.
		int gridviewWidth = (int) ((num + 1) * 60 * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		memberGrid.setLayoutParams(params);

		// 设置列数
		memberGrid.setColumnWidth((int) (60 * density));
		memberGrid.setHorizontalSpacing(10);
		memberGrid.setStretchMode(GridView.NO_STRETCH);
		memberGrid.setNumColumns(num);
	}

	ImageView replyIcon;
	private ImageView callIcon;
	private ImageView smsIcon;
	private RelativeLayout rightLayout;

	private Button backButton;
	private TextView releaseNameView;
	private TextView contentView;
	private TextView timeView;
	private TextView titleView;
	private String hostName;
	private String finishTime;
	private String noteContent;
	private String noteState;
	private int priority;
	private int alertTime;
	String noteId;
	TextView remindView;
	private GridView memberGrid;
	private JSONArray members;
	String hostLabel;

	/**
	 * 设置截止时间前的本地提醒
	 * 
	 * @param context
	 * @param deadTimeInMilSeconds
	 * @param priorityIndex
	 */
	private void scheduleReminder(Context context, long deadTimeInMilSeconds,
			int priorityIndex) {

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent("android.alarm.demo.action");
		intent.putExtra("msg", noteContent);
		intent.putExtra("towhere", "note");
		// A request code per note with FLAG_CANCEL_CURRENT replaces any earlier reminder for the
		// same note, so only one stays pending per note.
		PendingIntent sender = PendingIntent.getBroadcast(context,
				noteId.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

		// Unknown indexes leave deltaT at 0, so the alarm fires at the deadline
		// itself.
		long deltaT = 0;
		if (priorityIndex == 0) {// 不提醒
			am.cancel(sender);
			return;
		} else if (priorityIndex == 1) {// 提前15分钟
			deltaT = 1000 * 60 * 15;
		} else if (priorityIndex == 2) {// 提前30分钟
			deltaT = 1000 * 60 * 30;
		} else if (priorityIndex == 3) {// 提前1小时
			deltaT = 1000 * 60 * 60;
		} else if (priorityIndex == 4) {// 提前1天
			// The largest offset, 1000 * 60 * 60 * 24 = 86,400,000 ms, is computed in int and
			// fits; index 3 on a deadline T sets the alarm at T - 3,600,000.
			deltaT = 1000 * 60 * 60 * 24;
		}

		// RTC_WAKEUP counts wall-clock milliseconds and wakes the device; a trigger time that has
		// already passed fires at once.
		am.set(AlarmManager.RTC_WAKEUP, deadTimeInMilSeconds - deltaT, sender);

	}

	WheelView remindWheel;

	WheelView priorityWheel;
	boolean isUpdatingRemind = false;
	/**
	 * TimeScrollListener raises this from a wheel's scroll start to its finish; TimeChangeListener
	 * skips updates while it is set.
	 */
	boolean isWheelScrolling = false;
	private PopupWindow timePopup;
	/**
	 * Set only in formatRemind, whose callers here are the wheel listeners, so both wheels exist
	 * whenever it is true; both back paths check it before calling saveRemind.
	 */
	boolean hasRemindChanged = false;

	/**
	 * Runs on every popup opening against the freshly inflated layout. The wheels start from
	 * alertTime and priority as read from the intent, and the wheels never write back to those
	 * fields, so reopening shows those values rather than the last pick.
	 */
	private void setupTimePicker(RelativeLayout outerLayout) {

		// The days wheel is built but never read; only the reminder and priority wheels feed the
		// reminder.
		WheelView daysView = (WheelView) outerLayout.findViewById(R.id.no);
		daysView.setAdapter(new NumberWheelAdapter(0, 0, null, NumberWheelAdapter.KIND_CAPTION));

		remindWheel = (WheelView) outerLayout.findViewById(R.id.hour);
		// The layout's "hour" wheel picks the reminder index (0-4), and its "minute" wheel picks
		// the priority (0-1).
		remindWheel.setAdapter(new NumberWheelAdapter(0, 4, null, NumberWheelAdapter.KIND_REMIND));

		priorityWheel = (WheelView) outerLayout.findViewById(R.id.mins);
		priorityWheel.setAdapter(new NumberWheelAdapter(0, 1, null, NumberWheelAdapter.KIND_PRIORITY));

		// Positions are set before any listener is attached, so this placement cannot set
		// hasRemindChanged.
		remindWheel.setCurrentItem(alertTime);
		priorityWheel.setCurrentItem(priority);
		bindWheelLabel(priorityWheel, "min");
		bindWheelLabel(remindWheel, "hour");

		WheelChangeListener listener = new TimeChangeListener(this);
		remindWheel.addChangingListener(listener);
		priorityWheel.addChangingListener(listener);

		WheelScrollListener scrollListener = new TimeScrollListener(this);
		remindWheel.addScrollingListener(scrollListener);
		priorityWheel.addScrollingListener(scrollListener);
	}

	private void bindWheelLabel(WheelView wheel, String label) {
		wheel.addChangingListener(new WheelLabelListener(this, label));
	}

	/**
	 * Each tap builds a new PopupWindow and new wheels, so listeners are never stacked on old
	 * ones; the popup sits at the bottom of the receive_detail view.
	 */
	final void showTimePopup() {

		RelativeLayout outerLayout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.time_layout_small, null);

		timePopup = new PopupWindow(outerLayout,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// 设置点击窗口外边窗口消失
		timePopup.setBackgroundDrawable(new BitmapDrawable());

		outerLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		timePopup.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		timePopup.setFocusable(true);
		timePopup.setTouchable(true);
		setupTimePicker(outerLayout);

		timePopup.showAtLocation((View) findViewById(R.id.receive_detail),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Receives replies for markRead (arg1 1), ReplyConfirmListener (2) and saveRemind (3).
	 */
	Handler replyHandler = new ReceiveNoteHandler(ReceiveNoteDetail.this);

	/**
	 * Indexes 0 to 4 line up with scheduleReminder's offsets: none, 15 min, 30 min, 1 h, 1 day;
	 * any other index gives an empty string.
	 */
	public String getRemindText(int index) {
		String alertTimeString = "";
		if (index == 0)
			alertTimeString = "不提醒";
		else if (index == 1)
			alertTimeString = "15分钟";
		else if (index == 2)
			alertTimeString = "30分钟";
		else if (index == 3)
			alertTimeString = "1小时";
		else if (index == 4)
			alertTimeString = "1天";
		return alertTimeString;
	}

	/**
	 * Besides building the text, it sets hasRemindChanged, so every call marks the reminder for
	 * saving on exit; (2, 1) gives the 30-minute text, a space, then the index-1 priority text.
	 */
	public String formatRemind(int remindIndex, int priorityIndex) {
		hasRemindChanged = true;
		String contentText = getRemindText(remindIndex);
		contentText += " ";
		contentText += getPriorityText(priorityIndex);
		return contentText;

	}

	/**
	 * 保存提醒信息
	 */
	public void saveRemind() {
		// 更新数据库
		int remindIndex = remindWheel.getCurrentItem();
		// The order matters here: the reminder wheel gives the remind index and the priority wheel gives
		// the priority, matching formatRemind.
		int priorityIndex = priorityWheel.getCurrentItem();
		ContactDatabase.updateNotePriority(noteId, priorityIndex, remindIndex);

		// 设置本地提醒
		Calendar cal = Calendar.getInstance();
		// parseDateTime yields year, 1-based month, day, hour and minute; Calendar months start at
		// 0, so month 3 becomes 2, and seconds are zeroed.
		Integer[] dateTime = ContactUtils.parseDateTime(finishTime);
		cal.set(dateTime[0], dateTime[1] - 1, dateTime[2], dateTime[3],
				dateTime[4], 0);
		// A remindIndex of 0 cancels this note's pending alarm instead of setting one; the server
		// is then updated with request code 3.
		scheduleReminder(this, cal.getTimeInMillis(), remindIndex);

		// 通知服务器修改提醒信息
		ContactsApi.setTaskPriority(noteId, priorityIndex, remindIndex, 3,
				replyHandler);

	}

	/**
	 * 标记为已读
	 * 
	 * @param id
	 */
	public void markRead(String id) {
		// The reply arrives on replyHandler with arg1 1.
		ContactsApi.readTask(id, 1, replyHandler);

	}

	/**
	 * These fields are built during construction, before onCreate, so initViews can attach them;
	 * each listener keeps this activity as its owner.
	 */
	private OnClickListener backClickListener = new BackClickListener(this);

	private OnClickListener replyClickListener = new ReplyClickListener(this);

	private OnClickListener callClickListener = new CallClickListener(this);

	private OnClickListener smsClickListener = new SmsClickListener(this);

	private OnClickListener remindClickListener = new RemindClickListener(this);

	/**
	 * 根据优先级获得名字
	 */
	public String getPriorityText(int index) {
		String priorityString = "";
		// Only 0 gives the normal text; 1 and every other value give the priority text.
		switch (index) {
		case 0:
			priorityString = "普通";
			break;
		case 1:
			priorityString = "优先";
			break;
		default:
			priorityString = "优先";
		}
		return priorityString;
	}

	/**
	 * The theme background goes to the receive_detail LinearLayout, the same view the time popup
	 * anchors to.
	 */
	public void applyTheme() {
		RelativeLayout top = (RelativeLayout) findViewById(R.id.topBar);
		top.setBackgroundDrawable(CrashApplication.dingIcon);
		backButton.setBackgroundDrawable(CrashApplication.backBt);

		ContactsApi.applyThemeBackground(ReceiveNoteDetail.this, null,(LinearLayout)findViewById(R.id.receive_detail));
	}

	public void applyThemeIfNeeded() {
		String theme = SharedPrefsUtil.getString(this, "whichThemeINeed",
				"whichThemeINeed", "");
		if (!theme.equals("jingdianzhuti"))
			applyTheme();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back saves changed reminder settings as BackClickListener does, then defers to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (hasRemindChanged)
				saveRemind();
		}
		return super.onKeyDown(keyCode, event);
	}

}
