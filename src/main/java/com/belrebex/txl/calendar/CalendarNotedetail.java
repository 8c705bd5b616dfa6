/*
 * Shows one calendar note passed in the starting intent and lets the user change its reminder
 * offset and priority through a popup of two wheels. The wheel listeners update the two labels and
 * set changed; leaving through the back button or the back key then calls saveAlarm, which writes
 * the values to ContactDatabase, reschedules the local alarm with AlarmManager and sends them
 * through ContactsApi. The right-hand area opens a delete confirmation whose confirm button asks
 * ContactsApi to close the task. Replies to the ContactsApi calls go to replyHandler.
 */
package com.belrebex.txl.calendar;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.ui.timeselector.NumberWheelAdapter;
import com.belrebex.txl.ui.timeselector.WheelView;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.util.Calendar;

public class CalendarNotedetail extends BaseActivity {
    private TextView titleText, contentText, alarmText;
    TextView alarmTimeText, priorityText;
    private TextView finishTimeText;
    private Button backButton;
    WheelView remindWheel, priorityWheel;
    private RelativeLayout leftLayout, rightLayout;
    private PopupWindow timePopup;

    /**
     * Note id from the intent; it keys the database update, the ContactsApi calls and the alarm's
     * request code.
     */
    String eventId;

    /**
     * Reminder index 0–4 and priority index 0–1 as delivered by the intent; they only position the
     * wheels when the popup opens and are never updated afterwards.
     */
    private int alertTime, priority;

    /**
     * Set only by the wheel listeners; when true, leaving the screen calls saveAlarm. It is never
     * set before showTimePopup builds the wheels, so saveAlarm always finds them.
     */
    boolean changed = false;
    private String noteContent, finishTime;

    Handler replyHandler = new NoteDetailHandler(this);

    /**
     * Each alarm uses a request code derived from the note id with FLAG_CANCEL_CURRENT, so
     * scheduling a new one replaces the previous pending alarm for the same note.
     */
    private void scheduleAlarm(Context context, long time, int index) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("android.alarm.demo.action");
        intent.putExtra("msg", noteContent);
        intent.putExtra("towhere", "cal");
        PendingIntent sender = PendingIntent.getBroadcast(context, String.valueOf(eventId).hashCode(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // the alarm fires ahead of the event by the chosen reminder offset
        long advance = 0;
        // Offsets match the labels in getAlarmText: index 3 is 3,600,000 ms, so a 10:00 event
        // fires at 09:00. Index 0 means no reminder, so any pending alarm for the note is
        // cancelled; an unknown index fires exactly at the event time.
        if (index == 0) {
            alarmManager.cancel(sender);
            return;
        } else if (index == 1) {
            advance = 15 * 60 * 1000;
        } else if (index == 2) {
            advance = 30 * 60 * 1000;
        } else if (index == 3) {
            advance = 60 * 60 * 1000;
        } else if (index == 4) {
            advance = 24 * 60 * 60 * 1000;
        }
        alarmManager.set(AlarmManager.RTC_WAKEUP, time - advance, sender);
    }

    /**
     * The layout's hour wheel selects the reminder index and its minute wheel the priority;
     * saveAlarm reads them in that order.
     */
    private void initWheels(RelativeLayout alarmSelector) {
        // A single fixed caption wheel with range 0 to 0; it is never read back.
        WheelView noWheelView = (WheelView) alarmSelector.findViewById(R.id.no);
        NumberWheelAdapter noAdapter = new NumberWheelAdapter(0, 0, null,
                NumberWheelAdapter.KIND_CAPTION);
        noWheelView.setAdapter(noAdapter);

        remindWheel = (WheelView) alarmSelector.findViewById(R.id.hour);
        // The range 0 to 4 matches the five reminder indexes handled by getAlarmText and
        // scheduleAlarm.
        NumberWheelAdapter remindAdapter = new NumberWheelAdapter(0, 4, null,
                NumberWheelAdapter.KIND_REMIND);
        remindWheel.setAdapter(remindAdapter);

        priorityWheel = (WheelView) alarmSelector.findViewById(R.id.mins);
        NumberWheelAdapter priorityAdapter = new NumberWheelAdapter(0,
                1, null,
                NumberWheelAdapter.KIND_PRIORITY);
        priorityWheel.setAdapter(priorityAdapter);
        // Positions are set before any listener is attached, so the initial placement neither
        // marks the note changed nor updates the wheel labels.
        remindWheel.setCurrentItem(alertTime);
        priorityWheel.setCurrentItem(priority);
        setWheelLabel(priorityWheel, "min");
        setWheelLabel(remindWheel, "hour");
        // One change listener and one scroll listener serve both wheels: changes made during a
        // scroll are ignored, and the labels are refreshed once when the scroll ends.
        HourMinuteChangeListener changeListener = new HourMinuteChangeListener(
                CalendarNotedetail.this);
        remindWheel.addChangingListener(changeListener);
        priorityWheel.addChangingListener(changeListener);
        NoteDetailScrollListener scrollListener = new NoteDetailScrollListener(CalendarNotedetail.this);
        remindWheel.addScrollingListener(scrollListener);
        priorityWheel.addScrollingListener(scrollListener);
    }

    /**
     * The listener switches the label between singular and plural, for example "hour" at item 1
     * and "hours" otherwise.
     */
    private void setWheelLabel(WheelView wheelView, String labelTemplate) {

        wheelView.addChangingListener(new WheelLabelListener(CalendarNotedetail.this,
                labelTemplate));
    }

    /**
     * The wheel listeners set updating and clear it around each label refresh; scrolling is true
     * between a wheel's scroll start and finish, and change events are skipped meanwhile.
     */
    boolean updating = false;
    boolean scrolling = false;

    private void loadIntentData() {
        Intent intent = getIntent();
        eventId = intent.getStringExtra("id");
        noteContent = intent.getStringExtra("noteContent");
        finishTime = intent.getStringExtra("finishTime");
        // Missing extras default to 0, which means no reminder and normal priority.
        alertTime = intent.getIntExtra("alertTime", 0);
        priority = intent.getIntExtra("priority", 0);
        // alarmText must be found before getAlarmText runs below, because that method toggles its
        // visibility.
        titleText = (TextView) findViewById(R.id.tvTitle);
        contentText = (TextView) findViewById(R.id.text_content);
        alarmText = (TextView) findViewById(R.id.text1);
        alarmTimeText = (TextView) findViewById(R.id.text2);
        priorityText = (TextView) findViewById(R.id.text3);
        finishTimeText = (TextView) findViewById(R.id.contentTime);

        titleText.setText("日程详情");
        contentText.setText(noteContent);
        finishTimeText.setText("事项时间：" + ContactUtils.formatDateTime(finishTime));
        alarmTimeText.setText(getAlarmText(alertTime));
        priorityText.setText(getPriorityText(priority));

        backButton = (Button) findViewById(R.id.btnLeft);

        leftLayout = (RelativeLayout) findViewById(R.id.left);
        rightLayout = (RelativeLayout) findViewById(R.id.right);

        leftLayout.setOnClickListener(editClickListener);
        rightLayout.setOnClickListener(alarmClickListener);
        backButton.setOnClickListener(backClickListener);
    }

    /**
     * Builds a fresh popup and fresh wheels on every call, replacing remindWheel and
     * priorityWheel, so saveAlarm reads the wheels shown last. The empty BitmapDrawable
     * background, together with outside-touchable and focusable, lets a tap outside close the
     * popup.
     */
    final void showTimePopup() {
        RelativeLayout alarmSelector = (RelativeLayout) LayoutInflater.from(
                CalendarNotedetail.this).inflate(R.layout.time_layout_small, null);
        timePopup = new PopupWindow(alarmSelector,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        alarmSelector.setLayoutParams(p);
        timePopup.setBackgroundDrawable(new BitmapDrawable());
        timePopup.setOutsideTouchable(true);
        timePopup.setFocusable(true);
        timePopup.setTouchable(true);

        timePopup.setContentView(alarmSelector);

        initWheels(alarmSelector);

        timePopup.showAtLocation((View) findViewById(R.id.calendar_detail),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Maps a reminder index to its label and, as a side effect, hides the alarm label for index 0
     * and shows it otherwise; an index outside 0–4 returns an empty string with the label shown.
     */
    public String getAlarmText(int index) {
        String text = "";
        switch (index) {
            case 0:
                text = "不提醒";
                break;
            case 1:
                text = "15分钟";
                break;
            case 2:
                text = "30分钟";
                break;
            case 3:
                text = "1小时";
                break;
            case 4:
                text = "1天";
                break;
        }
        if (index == 0) {
            alarmText.setVisibility(View.GONE);
        } else {
            alarmText.setVisibility(View.VISIBLE);
        }
        return text;
    }

    /**
     * Reads the current wheel positions, stores them, then schedules or cancels the local alarm
     * relative to the note's finish time; for example, index 2 with a finish time of 14:00 sets
     * the alarm for 13:30.
     */
    public void saveAlarm() {
        int al = remindWheel.getCurrentItem();
        int pr = priorityWheel.getCurrentItem();
        // pr is the priority wheel's item and al the reminder wheel's, so priority is saved before
        // the reminder in this argument order.
        ContactDatabase.updateNotePriority(eventId, pr, al);
        Calendar calendar = Calendar.getInstance();
        Integer date[] = ContactUtils.parseDateTime(finishTime);
        // Calendar months count from 0, so the parsed month is lowered by one: 6 becomes index 5,
        // June. The entries are used as year, month, day, hour and minute, with the seconds set to
        // 0.
        calendar.set(date[0], date[1] - 1, date[2], date[3], date[4], 0);
        scheduleAlarm(this, calendar.getTimeInMillis(), al);
        ContactsApi.setTaskPriority(eventId, pr, al, 3, replyHandler);
    }

    private View.OnClickListener backClickListener = new NoteDetailBackListener(this);

    private View.OnClickListener editClickListener = new NoteDetailEditListener(this);

    private View.OnClickListener alarmClickListener = new NoteDetailAlarmListener(this);

    /**
     * Asks before deleting: the confirm button shows progress and calls ContactsApi.closeTask with
     * the given id, request code and handler, while the cancel button does nothing.
     */
    public void confirmDelete(String id, int requestCode, Handler handler) {
        AlertDialog dialog = new AlertDialog.Builder(CalendarNotedetail.this)
                .setTitle("是否删除？")
                .setMessage("确定删除？")
                .setPositiveButton("同意",
                        new DeleteConfirmListener(this, id,
                                requestCode, handler))
                .setNegativeButton("不同意", new DeleteCancelListener(CalendarNotedetail.this))
                .create();
        dialog.show();
    }

    /**
     * 0 gives normal; 1 and every other value give priority.
     */
    public String getPriorityText(int priority) {
        String text;
        switch (priority) {
            case 0:
                text = "普通";
                break;
            case 1:
                text = "优先";
                break;
            default:
                text = "优先";
        }
        return text;
    }

    /**
     * Uses backButton, so it must run after loadIntentData has assigned it.
     */
    public void applyTheme() {
        RelativeLayout header = (RelativeLayout) findViewById(R.id.topBar);
        header.setBackgroundDrawable(CrashApplication.dingIcon);
        backButton.setBackgroundDrawable((CrashApplication.backBt));
        ContactsApi.applyThemeBackground(CalendarNotedetail.this, null, (LinearLayout) findViewById(R.id.calendar_detail));
    }

    public void applyThemeIfNeeded() {
        String whichThemeINeed = SharedPrefsUtil.getString(CalendarNotedetail.this,
                "whichThemeINeed", "whichThemeINeed", "");
        // Any stored value other than "jingdianzhuti", including a missing preference, applies the
        // theme.
        if (!whichThemeINeed.equals("jingdianzhuti")) {
            applyTheme();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_detail);
        loadIntentData();
        applyThemeIfNeeded();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Pending wheel changes are saved before the key is passed on, matching the back
            // button's behavior.
            if (changed) {
                saveAlarm();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
