/*
 * Runs a three-step wizard for publishing a note, with currentStep (1 to 3) deciding which step
 * panel is visible and what the Back and Next buttons do. Step one takes the note text, step two
 * needs a time in timeText, and step three publishes to the members in dedupedMembers. Members
 * come in through the static selectedMembers array. onResume deduplicates that array by id and
 * shows the result in memberGrid. Publishing passes the text, time, user name and members to
 * ContactsApi.createTask, with sendHandler as the handler. showUnregisteredDialog offers to text
 * an install invitation to members who have not installed the app.
 */
package com.belrebex.txl.ReleaseNotes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.group.GroupChosenMember;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.ui.timeselector.TimeSelectListener;
import com.belrebex.txl.ui.timeselector.TimeSelector;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewNote extends BaseActivity {
	private TextView titleText;
	private Button nextButton;
	private Button backButton;
	private Button timeCancelButton;
	private Button timeFinishButton;
	private GridView memberGrid;
	private TimeSelector timeSelector;
	EditText contentEdit;
	TextView timeText;
	String selectedTime;
	private RelativeLayout firstStep;
	private RelativeLayout secondStep;
	private RelativeLayout thirdStep;
	private ImageView stepImage;
	private TextView firstStepText;
	private TextView secondStepText;
	private TextView thirdStepText;
	FrameLayout forthLayout;
	/**
	 * Wizard position, kept between 1 and 3 by showStepTwo, showStepThree and goBack; both button
	 * listeners branch on it.
	 */
	int currentStep;
	String noteContent;
	String senderName;
	String finishTime;
	/**
	 * Member list rebuilt by dedupeMembers on every onResume; publishNote sends exactly this
	 * array, and an empty one blocks publishing.
	 */
	JSONArray dedupedMembers;
	/**
	 * Static, so it holds the chosen members across screens; initViews replaces it with an empty
	 * array each time the activity is created.
	 */
	public static JSONArray selectedMembers;
	private Handler sendHandler = new ReleaseNoteHandler(this);

	public Set memberSet;

	View timeSelectorView;
	String taskId;
	
	
		/**
		 * Shows the time selector and makes the overlay frame visible, then brings the selector
		 * view to the front so it draws above the step panels.
		 */
		private View.OnClickListener timeClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			timeSelector.show();
			forthLayout.setVisibility(View.VISIBLE);
			timeSelectorView.bringToFront();
			
		}
	};
	
	/**
	 * Used by both the cancel and finish buttons of the time picker; either one only hides the
	 * overlay frame.
	 */
	private View.OnClickListener timeDialogListener = new View.OnClickListener() {
		public void onClick(View view) {
			forthLayout.setVisibility(View.GONE);
		}
	};
	
	//下一步按钮监听器
	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		// Next works as a step-keyed switch: step 1 moves on with no check, step 2 moves on only
		// if a time is set, and step 3 publishes instead of moving.
		public void onClick(View view) {
			//提交任务名单
			if (currentStep == 1) {
				showStepTwo();
			} else if (currentStep == 2) {
				//提交截止日期
				showStepThree();
			} else if (currentStep == 3) {
				//提交任务至服务器
				publishNote();
			}
		}
	};

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			goBack();
		}
	};

	private View.OnClickListener extraClickListener = new View.OnClickListener() {
		public void onClick(View view) {
		}
	};
	

	private TimeSelectListener timeListener = new TimeSelectedListener(this);
	String pendingToken = null;

	

	//步骤切换函数
	final void showStepTwo() {
		// Step two hides both other panels, because goBack from step three also lands on this same
		// panel state.
		firstStep.setVisibility(View.GONE);
		secondStep.setVisibility(View.VISIBLE);
		thirdStep.setVisibility(View.GONE);
		currentStep = 2;
		stepImage.setBackgroundResource(R.drawable.sxgl_lc_step_two);
		secondStepText.setTextColor(getResources().getColor(R.color.liuchengColor));
		// Hides the keyboard opened for the note text, since step two is only for picking a time.
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(contentEdit.getWindowToken(),0);
	}

	final void showStepThree() {
		// An empty timeText means no time has been chosen yet, so the wizard stays on step two and
		// only shows a toast.
		if (timeText.getText().toString().equals("")) {
			showToast("请先选择时间");
		} else {
			firstStep.setVisibility(View.GONE);
			secondStep.setVisibility(View.GONE);
			thirdStep.setVisibility(View.VISIBLE);
			stepImage.setBackgroundResource(R.drawable.sxgl_lc_step_three);
			thirdStepText.setTextColor(getResources().getColor(R.color.liuchengColor));
			currentStep = 3;
			// The Next button's label changes to the publish wording here; goBack puts the normal
			// label back when leaving step three.
			nextButton.setText("发布");
		}
	}

	final void publishNote() {
		// Publishing needs at least one member. The text and time are read now, at send time, so
		// edits made after stepping back are included.
		if (dedupedMembers.length() > 0) {
			showProgress("正在发布事项。。。");
			senderName = PrefsHolder.getInstance().userName;
			noteContent = contentEdit.getText().toString();
			finishTime = timeText.getText().toString();
			ContactsApi.createTask(dedupedMembers, senderName, noteContent, finishTime, 1, sendHandler,true);
		} else {
			showToast("请先选择人员");
		}
	}
	
	public JSONArray dedupeMembers (JSONArray source) throws JSONException {
		// Collects ids into a set, so repeated members collapse into one; an entry without "id"
		// counts as 0 through optInt.
		Set idSet = new HashSet();
		for (int i = 0; i < source.length(); i++) {
			JSONObject member = source.getJSONObject(i);
			idSet.add(member.optInt("id"));
		}
		
		// Sorting fixes the lookup order. For example, ids 5, 3, 5 become the set {3, 5}, which is
		// then queried as [3, 5].
		List ids = new ArrayList(idSet);
		Collections.sort(ids);

		
		return ContactDatabase.getContactsByIds(ids);
	}

	public void goBack() {
		// At step 1 Back leaves the screen, hides the keyboard and clears
		// GroupChosenMember.chosenArray, so a later visit starts with no carried-over choices.
		if (currentStep == 1) {
			this.finish();
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
	        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(),0);
	        GroupChosenMember.chosenArray = new JSONArray();
		} else if (currentStep == 2) {
			// Going from step 2 back to step 1 dims the step-two label, restores the step-one
			// image and forces the keyboard open for editing the text again.
			currentStep = 1;
			firstStep.setVisibility(View.VISIBLE);
			secondStep.setVisibility(View.GONE);
			thirdStep.setVisibility(View.GONE);
			nextButton.setText("下一步");
			secondStepText.setTextColor(getResources().getColor(R.color.liuchengweixuan));
			stepImage.setBackgroundResource(R.drawable.sxgl_lc_step_one);
			InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
	        inputManager.showSoftInput(contentEdit,InputMethodManager.SHOW_FORCED);
	        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		} else if (currentStep == 3) {
			// Going from step 3 back to step 2 keeps the chosen time and restores the Next label
			// that showStepThree replaced.
			currentStep = 2;
			firstStep.setVisibility(View.GONE);
			secondStep.setVisibility(View.VISIBLE);
			thirdStep.setVisibility(View.GONE);
			nextButton.setText("下一步");
			thirdStepText.setTextColor(getResources().getColor(R.color.liuchengweixuan));
			stepImage.setBackgroundResource(R.drawable.sxgl_lc_step_two);
		}
	}

	private void initViews() {
		// Resets the shared member array and the step counter before the views are bound, so each
		// new activity starts on step one with no members.
		selectedMembers = new JSONArray();
		memberSet = new HashSet();
		currentStep = 1;
		titleText = (TextView)findViewById(R.id.tvTitle);
		titleText.setText("发布事项");
		contentEdit = (EditText)findViewById(R.id.contentEdit);
		backButton = (Button)findViewById(R.id.btnLeft);
		backButton.setOnClickListener(backClickListener);
		nextButton = (Button)findViewById(R.id.btnRight);
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setOnClickListener(nextClickListener);
		nextButton.setBackgroundResource(R.drawable.btn_empty_bule);
		nextButton.setText("下一步");
		nextButton.getPaint().setFakeBoldText(true);
		timeText = (TextView)findViewById(R.id.getTime);
		timeText.setOnClickListener(timeClickListener);

		// The selector reports picks through timeListener, a TimeSelectedListener bound to this
		// activity.
		timeSelector = new TimeSelector(this, timeListener);

		timeCancelButton = (Button)findViewById(R.id.time_cancel);
		timeFinishButton = (Button)findViewById(R.id.time_finish);
		timeCancelButton.setOnClickListener(timeDialogListener);
		timeFinishButton.setOnClickListener(timeDialogListener);
		
		// forthLayout is the overlay that the time listeners show and hide; timeSelectorView is
		// the view raised above the steps.
		forthLayout = (FrameLayout)findViewById(R.id.forth_rela);
		timeSelectorView = findViewById(R.id.time_selector);

		memberGrid = (GridView)findViewById(R.id.member_gridView);
		
		firstStep = (RelativeLayout)findViewById(R.id.first_step);
		secondStep = (RelativeLayout)findViewById(R.id.second_step);
		thirdStep = (RelativeLayout)findViewById(R.id.third_step);
		stepImage = (ImageView)findViewById(R.id.imageview);
		firstStepText = (TextView)findViewById(R.id.diyibu);
		secondStepText = (TextView)findViewById(R.id.dierbu);
		thirdStepText = (TextView)findViewById(R.id.disanbu);
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
        inputManager.showSoftInput(contentEdit,InputMethodManager.SHOW_FORCED);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

	}
	
	/**
	 * Not cancelable, so the user must pick sending the SMS to those phones or the finish
	 * path.
	 */
	public void showUnregisteredDialog(Integer count,String phones){
		// The count goes into the message, and the phone string goes to SendSmsDialogListener for
		// the positive button.
		Dialog unregiDialog = new AlertDialog.Builder(AddNewNote.this).setTitle("发布提醒")
				.setMessage("您所发布的事项中有"+count+"人未安装，是否发送邀请安装短信？")
				.setPositiveButton("发送短信", new SendSmsDialogListener(AddNewNote.this,phones))
				.setNegativeButton("取消",new FinishDialogListener(AddNewNote.this))
			.create();
		unregiDialog.setCancelable(false);
		unregiDialog.show();
	}
	
	public void applyTheme() {
		RelativeLayout topLayout = (RelativeLayout)findViewById(R.id.topBar);
		// Top bar and back button take their drawables from static fields on CrashApplication; the
		// background goes through ContactsApi with only the relative layout given.
		topLayout.setBackgroundDrawable(CrashApplication.dingIcon);

		backButton.setBackgroundDrawable(CrashApplication.backBt);
		// applying background:
		RelativeLayout bgLayout = (RelativeLayout) findViewById(R.id.rela);
		ContactsApi.applyThemeBackground(this, bgLayout, null);

	}
	
	public void applyThemeSetting() {
		// Any stored theme other than "jingdianzhuti", including a missing value read as "", gets
		// the themed drawables; "shuimozhongguo" also recolours the Next text.
		String whichTheme = SharedPrefsUtil.getString(this, "whichThemeINeed","whichThemeINeed","");
		if (!whichTheme.equals("jingdianzhuti")) {
			applyTheme();
		}

		if (whichTheme.equals("shuimozhongguo")) {
			nextButton.setTextColor(getResources().getColor(R.color.calanderTextColor));
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_note);
        // initViews must run first, because applyThemeSetting uses backButton and nextButton,
        // which it assigns.
        initViews();
        applyThemeSetting();
    }

    @Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    // The hardware Back key takes the same step-aware path as the on-screen Back button; the
	    // method returns false for every key code.
	    if (keyCode == KeyEvent.KEYCODE_BACK){ 
			goBack();
		} 
		return false; 
	    }

    @Override 
	    protected void onResume() { 
		super.onResume();

		try {
			Log.i("tu", "_chosenArray = " + selectedMembers.toString());
			// Runs on each resume, so members picked on another screen while this one was paused
			// show up in the grid. If JSON parsing fails, dedupedMembers keeps its previous value.
			dedupedMembers = dedupeMembers(selectedMembers);
			memberGrid.setAdapter(new ChosenMemberGridAdapter(this, dedupedMembers,true));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
    }

}
