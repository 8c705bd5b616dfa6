/*
 * Lets the user choose the automatic reply for declined calls: off, one of two preset messages, or
 * custom text. The on/off flag and the full message text live in two separate SharedPreferences
 * files, both reread in onResume to rebuild which option is ticked. Every stored message starts
 * with a fixed prefix; presets are recognised by exact match, and anything else is shown as custom
 * with the prefix removed. Picking a preset or the close option saves at once. The custom option
 * only ticks its row until the pencil enables editing and the finish button saves the prefix plus
 * the typed text.
 */
package com.belrebex.txl.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.Analytics;
import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

public class CallReply extends BaseActivity implements View.OnClickListener {
	private RelativeLayout meetingLayout                   = null;
	private TextView       meetingText                     = null;
	private Button         leftButton                      = null;
	private Button         rightButton                     = null;
	private TextView       title                           = null;
	private TextView       prefixText                      = null;
	private RelativeLayout driveCarLayout                  = null;
	private TextView       driveCarText                    = null;
	private ImageView      meetingTick                     = null;
	private ImageView      driveCarTick                    = null;
	private ImageView      editPencil                      = null;
	private EditText       customEdit                      = null;
	private ImageView      customTick                      = null;
	private RelativeLayout customLayout                    = null;
	private TextView       spareText                       = null;
	private TextView       closeText                       = null;
	private ImageView      spareTick                       = null;
	private ImageView      closeTick                       = null;
	private RelativeLayout spareLayout                     = null;
	private RelativeLayout closeLayout                     = null;
	/**
	 * Prepended to every saved message and shown as a fixed label; its trailing ASCII comma is
	 * where onResume cuts to recover custom text.
	 */
	private String         prefix                          = "现在不方便接电话,";
	/**
	 * Full message including the prefix, as last loaded or chosen.
	 */
	private String         replyContent                    = "";
	/**
	 * In-memory on/off flag, persisted only by saveCallReplyState.
	 */
	private boolean        callReplyOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callreply);
		initViews();
		applyThemeIfNeeded();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        
        // 初始化自定义回复信息
        PrefsHolder.getInstance().prefs = getSharedPreferences("callReplyContent", Context.MODE_PRIVATE);
        // Missing content reads as empty; with the flag on, that falls through to the custom
        // branch below.
        replyContent = PrefsHolder.getInstance().prefs.getString("callReplyContent", "");
        
        // 初始化智能拒听的打开状态
        PrefsHolder.getInstance().prefs = getSharedPreferences("callReplyState", Context.MODE_PRIVATE);
        callReplyOn = PrefsHolder.getInstance().prefs.getBoolean("callReplyState", false);
        
        // 根据已有的信息设置各选项的初始状态
        if (!callReplyOn) {
        	// 关闭
        	clearSelection();
        } else if (replyContent.equals(prefix + "我正在开会，稍后给您回电")) {
        	// 打开 -- 在开会
            meetingText.setTextColor(getResources().getColor(R.color.setTextSize));
            meetingTick.setVisibility(View.VISIBLE);
            driveCarText.setTextColor(Color.BLACK);
            driveCarTick.setVisibility(View.GONE);
        } else if (replyContent.equals(prefix + "我正在开车，无法回复电话")) {
        	// 打开 --开车
            meetingText.setTextColor(Color.BLACK);
            meetingTick.setVisibility(View.GONE);
            driveCarText.setTextColor(getResources().getColor(R.color.setTextSize));
            driveCarTick.setVisibility(View.VISIBLE);
        } else {
        	// 打开 -- 自定义
            meetingText.setTextColor(Color.BLACK);
            driveCarText.setTextColor(Color.BLACK);
            meetingTick.setVisibility(View.GONE);
            driveCarTick.setVisibility(View.GONE);
            customTick.setVisibility(View.VISIBLE);
            // Cuts after the first ASCII comma, which ends the prefix: "现在不方便接电话,abc" shows "abc";
            // the presets use a full-width comma, and content without any ASCII comma gives
            // indexOf -1, so the whole string is shown.
            customEdit.setText(replyContent.substring(replyContent.indexOf(",") + 1)); // 去掉前缀显示
            // 设置光标位置
            customEdit.setSelection(replyContent.substring(replyContent.indexOf(",") + 1).length());
    	}
	}

	private void initViews() {
		leftButton = (Button) findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.tvTitle);
		title.setText("智能拒听回复");
		
		meetingText = (TextView) findViewById(R.id.tvMeeting);
        
        prefixText = (TextView) findViewById(R.id.tvPrefix);
        prefixText.setText(prefix);
        
        driveCarText = (TextView) findViewById(R.id.tvDriveCar);
        
        meetingLayout = (RelativeLayout) findViewById(R.id.rlMeeting);
        driveCarLayout = (RelativeLayout) findViewById(R.id.rlDriveCar);
        customLayout = (RelativeLayout) findViewById(R.id.rlCustom);
        
		// Text and row layouts both listen, so a tap on either selects the same option; the custom
		// row registers only its layout.
		meetingText.setOnClickListener(this);
        driveCarText.setOnClickListener(this);
        meetingLayout.setOnClickListener(this);
        driveCarLayout.setOnClickListener(this);
        customLayout.setOnClickListener(this);
        
        meetingTick = (ImageView) findViewById(R.id.ivMeetingTick);
        driveCarTick = (ImageView) findViewById(R.id.ivDriveCarTick);
        customTick = (ImageView) findViewById(R.id.ivCustomTick);
        
        closeText = (TextView) findViewById(R.id.tvClose);
        closeText.setOnClickListener(this);
        closeLayout = (RelativeLayout) findViewById(R.id.rlClose);
        closeLayout.setOnClickListener(this);
        closeTick = (ImageView)findViewById(R.id.ivCloseTick);
        
        customEdit = (EditText) findViewById(R.id.etCustom);
        // Custom text stays read-only until the pencil calls enableEditing.
        customEdit.setEnabled(false);
        
        editPencil = (ImageView) findViewById(R.id.sms_pencil);
        editPencil.setOnClickListener(this);
        
        rightButton = (Button) findViewById(R.id.btnRight);
        // This finish button triggers saveCustomReply; enableEditing shows it and saving hides it
        // again.
        rightButton.setBackgroundResource(R.drawable.finishbt);
        rightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps map to selectReplyMode indices 1 meeting, 2 driving and 3 custom; both close
		// targets clear the ticks and persist the off flag, leaving the stored message untouched.
		switch (v.getId()) {
		case R.id.btnLeft:
			finishActivity(this);
			break;
        case R.id.btnRight:
            saveCustomReply();
            break;
        case R.id.sms_pencil:
        	enableEditing();
        	break;
        case R.id.tvMeeting:
        	selectReplyMode(1);
        	break;
        case R.id.rlMeeting:
        	selectReplyMode(1);
        	break;
        case R.id.tvDriveCar:
        	selectReplyMode(2);
        	break;
        case R.id.rlDriveCar:
        	selectReplyMode(2);
        	break;
        case R.id.rlCustom:
        	selectReplyMode(3);
        	break;

        case R.id.rlClose:
        	Analytics.onEvent(this, "CLOSE_zhinengjuting", "关闭智能拒听");
        	clearSelection();
        	saveCallReplyState();
        	break;
        case R.id.tvClose:
        	clearSelection();
        	saveCallReplyState();
        	break;
        default:
			break;
        }
	}
    /**
     * 取消所有选择
     */
    public void clearSelection() {
    	// Only updates the views and the in-memory flag; callers persist it.
    	callReplyOn = false;
        meetingText.setTextColor(Color.BLACK);
        driveCarText.setTextColor(Color.BLACK);
        meetingTick.setVisibility(View.GONE);
        driveCarTick.setVisibility(View.GONE);
        customTick.setVisibility(View.GONE);
        closeText.setTextColor(getResources().getColor(R.color.setTextSize));
    	closeTick.setVisibility(View.VISIBLE);
    }

    /**
     * 选择不同的回复信息
     * @param nIndex 1 开会，2 开车，3 自定义
     */
    public void selectReplyMode(int nIndex) {
    	// Any index first un-ticks the close row and sets the flag on in memory.
    	closeText.setTextColor(getResources().getColor(R.color.Black));
    	closeTick.setVisibility(View.GONE);
    	callReplyOn = true;
    	if (nIndex == 1) {
    		Analytics.onEvent(this, "OPEN_zhinengjuting", "打开智能拒听");
            meetingText.setTextColor(getResources().getColor(R.color.setTextSize));
            meetingTick.setVisibility(View.VISIBLE);
            driveCarText.setTextColor(Color.BLACK);
            driveCarTick.setVisibility(View.GONE);
            customTick.setVisibility(View.GONE);
            replyContent = prefix + "我正在开会，稍后给您回电";
            customEdit.setTextColor(getResources().getColor(R.color.Black));
            
            // Preset choices persist both the flag and the message immediately, so leaving the
            // screen keeps them.
            saveCallReplyState();
            saveCallReplyContent();
    	} else if (nIndex == 2) {
    		Analytics.onEvent(this, "OPEN_zhinengjuting", "打开智能拒听");
            meetingText.setTextColor(Color.BLACK);
            meetingTick.setVisibility(View.GONE);
            driveCarText.setTextColor(getResources().getColor(R.color.setTextSize));
            driveCarTick.setVisibility(View.VISIBLE);
            customTick.setVisibility(View.GONE);
            replyContent = prefix + "我正在开车，无法回复电话";
            customEdit.setTextColor(getResources().getColor(R.color.Black));
           
            saveCallReplyState();
            saveCallReplyContent();
    	} else if (nIndex == 3) {
    		Analytics.onEvent(this, "OPEN_zhinengjuting", "打开智能拒听");
            // The custom option only changes the ticks; nothing is saved until the finish button
            // runs saveCustomReply, so backing out here leaves the previously stored state in
            // place.
            customEdit.setTextColor(getResources().getColor(R.color.setTextSize));
            meetingText.setTextColor(Color.BLACK);
            driveCarText.setTextColor(Color.BLACK);
            meetingTick.setVisibility(View.GONE);
            driveCarTick.setVisibility(View.GONE);
            customTick.setVisibility(View.VISIBLE);
    	}
    	
    }
    
    /**
     * 让自定义内容可被编辑
     */
    public void enableEditing() {
        // Enabling alone does not allow typing; focusability and focus are set before the soft
        // keyboard is requested for this field.
        customEdit.setEnabled(true);
        customEdit.setFocusable(true);
        customEdit.setFocusableInTouchMode(true);
        customEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) customEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(customEdit, 0);
        
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * 保存自定义回复信息
     */
    public void saveCustomReply() {
        // Editing is locked and the keyboard hidden before the text is read.
        customEdit.setEnabled(false);
        customEdit.setFocusable(false);
        
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(customEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        
        replyContent = "";
        // Builds prefix plus trimmed input, e.g. "  abc " becomes "现在不方便接电话,abc"; an empty field
        // stores the prefix alone.
        replyContent = prefix + replyContent + customEdit.getText().toString().trim();
		// Written here through SharedPrefsUtil and again by saveCallReplyContent below, both under
		// the "callReplyContent" file and key.
		SharedPrefsUtil.putString(this, "callReplyContent",
				"callReplyContent", replyContent);
        // Saves the flag as it stands in memory, so custom text saved while the close row is
        // ticked is stored but stays off.
        saveCallReplyState();
        saveCallReplyContent();
        rightButton.setVisibility(View.GONE);
    }

    /**
     * 保存自定义回复信息
     */
    private void saveCallReplyContent() {
        // Reassigns the shared PrefsHolder field to the content file before writing; commit is
        // synchronous.
        PrefsHolder.getInstance().prefs = getSharedPreferences("callReplyContent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = PrefsHolder.getInstance().prefs.edit();
        editor.putString("callReplyContent", replyContent);
        editor.commit();
    }
    /**
     * 保存智能拒听状态
     */
	private void saveCallReplyState() {
		// Reassigns the shared PrefsHolder field to the state file, which onResume and BasicSet's
		// loadCallReplyState read back.
		PrefsHolder.getInstance().prefs = getSharedPreferences("callReplyState", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = PrefsHolder.getInstance().prefs.edit();
        System.out.println("saveCallReplyState === " + callReplyOn);
        editor.putBoolean("callReplyState", callReplyOn);
        editor.commit();
	}

	public void applyTheme() {
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.topBar);
		topBar.setBackgroundDrawable(CrashApplication.dingIcon);

		Button backBt = (Button) findViewById(R.id.btnLeft);
		backBt.setBackgroundDrawable(CrashApplication.backBt);

		Button finishBt = (Button) findViewById(R.id.btnRight);
		// The finish button is themed here as well, and the root handed to ContactsApi is a
		// LinearLayout rather than a RelativeLayout.
		finishBt.setBackgroundDrawable(CrashApplication.finishBt);
		ContactsApi.applyThemeBackground(this, null, (LinearLayout)findViewById(R.id.linear));
	}

	public void applyThemeIfNeeded() {
		String which = SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "");
		// The custom theme is applied whenever the stored theme name is anything other than
		// "jingdianzhuti".
		if(!which.equals("jingdianzhuti")){
			applyTheme();
		}
	}
}
