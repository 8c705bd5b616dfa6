/*
 * Runs a two-step screen for creating a calendar note: step one shows the chosen time and a
 * content field with the keyboard forced open, and step two shows the reminder and priority grids.
 * showSecondStep and goBack swap which step is visible, the button label and the keyboard state,
 * and the back key calls goBack. createNote hands the content and the displayed time to
 * ContactsApi.createTask, whose reply arrives on replyHandler. Every click, grid and time listener
 * is its own class holding this activity, created together with the activity's fields.
 */
package com.belrebex.txl.calendar;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.calendar.widget.DateFormatter;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.ui.timeselector.TimeSelectListener;
import com.belrebex.txl.ui.timeselector.TimeSelector;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarNewNote extends BaseActivity {
    RelativeLayout firstStep, secondStep;
    private TextView titleText;
    EditText contentEdit;
    TextView timeText;
    View timeSelectorView;
    private Button leftButton, nextButton, timeCancelButton, timeFinishButton;
    private RelativeLayout secondLayout;
    private ImageView stepOneImage;
    private TextView stepThreeText;
    private TimeSelector timeSelector;
    private GridView alarmGrid, priorityGrid;
    String noteTitle, noteTime;
    String taskId, selectedTime;
    /**
     * Passed to createTask by createNote, so the creation reply is handled here.
     */
    Handler replyHandler = new CreateNoteHandler(CalendarNewNote.this);

    private AdapterView.OnItemClickListener alarmItemListener = new ReminderItemClickListener(
            CalendarNewNote.this);
    AlarmOptionAdapter alarmAdapter;

    private AdapterView.OnItemClickListener priorityItemListener = new RepeatItemClickListener(
            CalendarNewNote.this);
    PriorityOptionAdapter priorityAdapter;

    private View.OnClickListener leftClickListener = new NoteButtonClickListener(
            CalendarNewNote.this);

    private View.OnClickListener nextClickListener = new SubmitNoteClickListener(
            CalendarNewNote.this);

    private View.OnClickListener secondStepClickListener = new ShowInputClickListener(
            CalendarNewNote.this);

    private TimeSelectListener timeChangeListener = new DateSelectedListener(
            CalendarNewNote.this);

    private View.OnClickListener timeButtonListener = new HideViewClickListener(
            CalendarNewNote.this);

    private void initViews() {
        // A missing "seltime" extra defaults to 0 and is still formatted and shown; this local
        // Long hides the String field of the same name, which stays unset here.
        Long selectedTime = getIntent().getLongExtra("seltime", 0);
        secondLayout = (RelativeLayout) findViewById(R.id.second);
        timeSelector = new TimeSelector(CalendarNewNote.this, timeChangeListener);
        titleText = (TextView) this.findViewById(R.id.tvTitle);
        timeText = (TextView) this.findViewById(R.id.time_text);
        leftButton = (Button) this.findViewById(R.id.btnLeft);
        nextButton = (Button) this.findViewById(R.id.btnRight);
        titleText.setText("日程管理");
        String disStr = DateFormatter.formatMinute(selectedTime);
        timeText.setText(disStr);
        secondLayout.setOnClickListener(secondStepClickListener);
        leftButton.setOnClickListener(leftClickListener);
        nextButton.setBackgroundResource(R.drawable.btn_empty_bule);
        nextButton.setText("下一步");
        nextButton.getPaint().setFakeBoldText(true);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(nextClickListener);
        timeSelectorView = findViewById(R.id.time_selector);
        timeCancelButton = (Button) this.findViewById(R.id.time_cancel);
        timeFinishButton = (Button) this.findViewById(R.id.time_finish);
        timeCancelButton.setOnClickListener(timeButtonListener);
        timeFinishButton.setOnClickListener(timeButtonListener);
        contentEdit = (EditText) findViewById(R.id.edit_text_content);
        // initialize alarm setting
        alarmAdapter = new AlarmOptionAdapter(CalendarNewNote.this);
        alarmGrid = (GridView) findViewById(R.id.alarm_gridView);
        alarmGrid.setAdapter(alarmAdapter);
        alarmGrid.setOnItemClickListener(alarmItemListener);
        // initialize priority setting
        priorityAdapter = new PriorityOptionAdapter(CalendarNewNote.this);
        priorityGrid = (GridView) findViewById(R.id.priority_gridView);
        priorityGrid.setOnItemClickListener(priorityItemListener);
        priorityGrid.setAdapter(priorityAdapter);

        firstStep = (RelativeLayout) findViewById(R.id.first_step);
        secondStep = (RelativeLayout) findViewById(R.id.second_step);
        stepOneImage = (ImageView) findViewById(R.id.imageview);
        stepThreeText = (TextView) findViewById(R.id.disanbu);
        // Forces the keyboard open for step one; showSecondStep hides it again, and goBack reopens
        // it when returning to step one.
        InputMethodManager m = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        m.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);
        m.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Moves from content entry to the reminder and priority step: the progress image and
     * third-step label switch to their step-two look, the button reads "完成" (done), and the
     * keyboard is closed through the content field's window token.
     */
    public void showSecondStep() {
        stepOneImage.setBackgroundResource(R.drawable.rcgl_lc_step_two);
        stepThreeText.setTextColor(getResources().getColor(R.color.liuchengColor));
        firstStep.setVisibility(View.GONE);
        secondStep.setVisibility(View.VISIBLE);
        nextButton.setText("完成");
        InputMethodManager m = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    /**
     * Sends the current user as the only coworker, with the phone number stored in prefs or "" if
     * none. Time is the label text as displayed, and the reply arrives on replyHandler.
     */
    public void createNote() {
        try {
            showProgress("正在创建日程...");
            JSONArray coworker = new JSONArray();
            JSONObject object = new JSONObject();
            // The creator and the single coworker's fullname are both the stored user name.
            object.put("fullname", PrefsHolder.getInstance().userName);
            object.put("workcell",
                    SharedPrefsUtil.getString(CalendarNewNote.this, "phoneNum",
                            "phoneNum", ""));
            coworker.put(object);
            ContactsApi.createTask(coworker, PrefsHolder.getInstance().userName, contentEdit
                    .getText().toString(), timeText.getText().toString(), 1, replyHandler, false);
        } catch (JSONException e) {
            // If a put throws, the error is only printed, the progress dialog shown above stays up
            // and createTask is never called.
            e.printStackTrace();
        }
    }

    /**
     * Back handling for both steps: from step two it restores step one's image, label color,
     * button text and keyboard; from step one it closes the activity and hides the keyboard. If
     * neither step layout is visible, nothing happens.
     */
    public void goBack() {
        if (secondStep.getVisibility() == View.VISIBLE) {
            stepOneImage.setBackgroundResource(R.drawable.rcgl_lc_step_one);
            stepThreeText.setTextColor(getResources().getColor(R.color.liuchengweixuan));
            firstStep.setVisibility(View.VISIBLE);
            secondStep.setVisibility(View.GONE);
            nextButton.setText("下一步");
            InputMethodManager m = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
            m.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);
            m.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        } else if (firstStep.getVisibility() == View.VISIBLE) {
            // finish only schedules the close, so the keyboard can still be hidden through the
            // field's window token afterwards.
            this.finish();
            InputMethodManager m = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
    }

    /**
     * Replaces the header, back button and root backgrounds with the theme drawables held in
     * CrashApplication.
     */
    public void applyTheme() {
        RelativeLayout header = (RelativeLayout) findViewById(R.id.topBar);
        header.setBackgroundDrawable(CrashApplication.dingIcon);
        leftButton.setBackgroundDrawable((CrashApplication.backBt));
        nextButton.setBackgroundResource(R.drawable.btn_empty_bule);
        ContactsApi.applyThemeBackground(CalendarNewNote.this, (RelativeLayout) findViewById(R.id.rela), null);
    }

    /**
     * The theme is applied for any stored value other than "jingdianzhuti", including when the
     * preference is missing and the default is returned.
     */
    public void applyThemeIfNeeded() {
        String whichThemeINeed = SharedPrefsUtil.getString(CalendarNewNote.this,
                "whichThemeINeed", "whichThemeINeed", "");
        if (!whichThemeINeed.equals("jingdianzhuti")) {
            applyTheme();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcgl_add_new);
        // initViews must come before applyThemeIfNeeded, because applyTheme uses the buttons that
        // initViews assigns.
        initViews();
        applyThemeIfNeeded();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each back press goes to goBack, which either steps back or finishes; the method then
        // returns false whatever the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }

}
