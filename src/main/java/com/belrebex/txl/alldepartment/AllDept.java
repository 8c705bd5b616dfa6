/*
 * Shows the department directory as a tree in a ViewFlipper, with departments and multi-select
 * lists in listViewOne and a paged member list in listViewTwo. Navigation state lives in static
 * fields (currentDeptId, currentDepts, deptSelectMode, the SMS flags) that the listener classes,
 * AllDeptHandler and this activity all read and write. The back key walks up the tree: it takes
 * the parent id of the shown rows and looks up the parent's list in deptCache. onResume rebuilds
 * the lists from ContactDatabase and applies a pending frequent-contact choice as an async POST,
 * whose reply AllDeptHandler handles under code 2017 or 2018. After 10 minutes away, a locked app
 * opens the gesture screen.
 */
package com.belrebex.txl.alldepartment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.analytics.agent.Analytics;
import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.MyDialogStyleBottom;
import com.belrebex.txl.R;
import com.belrebex.txl.Validate;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.feedback.PhoneActions;
import com.belrebex.txl.handlock.MyCustomViewActivity;
import com.belrebex.txl.utils.AddressBookLogger;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.GroupMemberAdapter;
import com.belrebex.txl.utils.LoadingDialog;
import com.belrebex.txl.utils.SelectAllAdapter;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.StringUtil;
import com.belrebex.txl.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllDept extends BaseActivity implements AbsListView.OnScrollListener {

	/**
	 * Created and registered on the first onResume only, because registration is skipped while
	 * this is non-null; it is unregistered in onDestroy.
	 */
	RefreshMessageReceiver skinChangeReceiver;
	Button setUsualDeptButton;
	/**
	 * Read by AllDeptHandler whenever deptSelectMode is neither 1 nor -1; leaving the member list
	 * reloads the tree only when this is non-null.
	 */
	public static String lastDeptId;
	BaseAdapter adapter;
	ViewFlipper viewFlipper = null;
	ListView listViewOne = null;
	ListView listViewTwo = null;
	ImageView cancelUsualImage, setUsualImage;
	private Button backButton;
	private KeyboardView keyboardView;
	PhoneActions deptStore;
	TextView deptTitle;
	private DeptLoadTask loadTask;

	public static Button sendSmsButton;
	Button sendSmsButton2;
	/**
	 * Static flags that onResume checks and clears: when both are true the selection list is
	 * rebuilt and both are reset.
	 */
	public static boolean smsPending = false, smsSendReady = false;
	ImageView searchImage, searchImage2;
	/**
	 * rootDepts holds the children of "000", loaded in onCreate; topDepts is reset on back from
	 * the member list and set to null by the handler's 2014 reply.
	 */
	public static JSONArray rootDepts = null, topDepts;
	/**
	 * Id of the department whose children listViewOne shows, compared with the saved "deptid"
	 * preference to choose between the set and cancel icons.
	 */
	public static String currentDeptId = "";
	TextView deptNameView;
	Context context;
	ListAdapter listAdapter;
	/**
	 * List put back into listViewOne when back leaves selection mode inside a department; the
	 * handler's 2014 reply sets it to null.
	 */
	JSONArray cachedDepts;
	JSONArray resultArray = null;

    public LoadingDialog settingDialog;

	GroupMemberAdapter userListAdapter;
	/**
	 * Rows now in listViewOne; the back key takes their first pid as the key into deptCache to
	 * reach the parent level.
	 */
	public static JSONArray currentDepts;

	Button backListButton, switchButton, switchButton2;
	/**
	 * -1 means no selection mode; reset to -1 on leaving the member list, and the handler saves
	 * currentDeptId for 1 or -1, otherwise lastDeptId.
	 */
	public static int deptSelectMode = -1;
	String selectedName;
	static final AddressBookLogger logger = AddressBookLogger.getInstance();
	Toast toast;
	/**
	 * Phone number sent by the frequent-user requests; the handler also adds it to, or removes it
	 * from, the "usuallyid" preference when the reply arrives.
	 */
	String workPhone = "";
	/**
	 * Compared in onResume with the saved "deptid"; an empty value or a mismatch gives the
	 * set-usual button, equality gives the cancel one.
	 */
	String selectedUserKey = "";
	JSONArray selectedUsers;
	JSONArray selectedContact;
	/**
	 * Each URL is built once when the class initializes, so it keeps whatever
	 * MainActivity.hostName held at that moment.
	 */
	public static String frequentDeptUrl = "https://"
			+ MainActivity.hostName + ":8089/contacts/api/contacts/frequentDept";
	public static String unfrequentDeptUrl = "https://"
			+ MainActivity.hostName
			+ ":8089/contacts/api/contacts/unfrequentDept";
	public static String frequentUserUrl = "https://"
			+ MainActivity.hostName + ":8089/contacts/api/contacts/frequentUser";
	public static String unfrequentUserUrl = "https://"
			+ MainActivity.hostName + ":8089/contacts/api/contacts/unfrequentUser";
	public static String recordOpenAppUrl = "https://"
			+ MainActivity.hostName + ":8089/contacts/api/contacts/recordOpenApp";
	public static String recordShortMessageUrl = "https://"
			+ MainActivity.hostName + ":8089/contacts/api/contacts/recordShortMessage";
	public static String recordCountsUrl = "https://"
			+ MainActivity.hostName + ":8089/contacts/api/contacts/recordCounts";

	/**
	 * 处理常用部门和常用联系人请求的结果
	 */
	Handler handler = new AllDeptHandler(this);

	private View.OnClickListener switchClickListener = new ShowDeptTreeClickListener(this);
	private View.OnClickListener switchClickListener2 = new ShowUserListClickListener(this);
	private View.OnClickListener sendSmsClickListener = new SendSmsClickListener(this);

	private AdapterView.OnItemClickListener deptItemClickListener = new ToggleItemCheckListener(this);

	AdapterView.OnItemClickListener userItemClickListener = new DeptItemClickListener(this);
	
	AdapterView.OnItemClickListener userItemClickListener2 = new DeptListItemClickListener(this);

	/**
	 * Maps a parent id to the department array at that level; it is a raw map, so reads need a
	 * cast to JSONArray.
	 */
	HashMap deptCache = new HashMap();

	AdapterView.OnItemClickListener deptItemListener = new DeptItemSelectListener(this);
	
	AdapterView.OnItemClickListener secondItemListener = new UsualItemClickListener(this);

	/**
	 * 设置常用部门
	 */
	View.OnClickListener setUsualClickListener = new SetUsualDeptClickListener(this);

	View.OnClickListener cancelUsualClickListener = new CancelUsualClickListener(this);

	private View.OnClickListener clickListener = new OpenBottomDialogClickListener(this);

	/**
	 * isPaged and inFlipperPage steer the back key and paging; allLoaded stops loadMoreContacts
	 * from starting more loads until it is reset.
	 */
	boolean isPaged = false;
	boolean inFlipperPage = false;
	boolean allLoaded = false;
	/**
	 * Whole minutes since "dialogDisplayTime", truncated by integer division; a missing key reads
	 * as 0, which makes the first check due. Example: saved at 12:00:00 and checked at 12:09:59
	 * gives 9 minutes, so false; at 12:10:00 it gives 10, so true.
	 */
	private boolean isDialogDue(Context ctx) {
        //首先判断是否需要手势密码
        SharedPreferences sp = ctx.getSharedPreferences("State", MODE_PRIVATE);
        long time=sp.getLong("dialogDisplayTime", 0);
        long minutes = (System.currentTimeMillis() - time)/1000/60;
        if (minutes >= 10) {
            return true;
        } else {
            return false;
        }
    }
	/**
	 * commit() writes synchronously, so the time is stored before the activity stops; onPause and
	 * scheduleLockScreen both call this.
	 */
	private void saveDialogTime(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("State", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("dialogDisplayTime", System.currentTimeMillis());
		editor.commit();
	}
	/**
	 * Reads the "isLock" flag, false when absent; onResume only checks the 10-minute rule when
	 * this returns true.
	 */
	public boolean isLocked() {
		SharedPreferences sp = getSharedPreferences("State", MODE_PRIVATE);
		boolean isLock = sp.getBoolean("isLock", false);
		if (isLock) {
			return true;
		}
		return false;
	}

	/**
	 * The time is saved before launching, so another resume within 10 minutes does not open a
	 * second lock screen; the Timer starts MyCustomViewActivity 400 ms later on its own thread.
	 */
	private void scheduleLockScreen() {
		if (isDialogDue(this)) {
			saveDialogTime(this);
			Intent intent = new Intent();
			intent.putExtra("fromWhere", "alldept");
			intent.setClass(this, MyCustomViewActivity.class);
			Timer timer = new Timer();
			timer.schedule(new DelayedStartActivityTask(this, intent), 400);
		}
	}

	/**
	 * Listens for the skin-change broadcast action; onDestroy unregisters the receiver created
	 * here.
	 */
	public void registerSkinReceiver() {
		skinChangeReceiver = new RefreshMessageReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belrebex.txl.CHANGE_SKIN");
		registerReceiver(skinChangeReceiver, filter);
	}
	/**
	 * Skips the restyle when the saved theme is "jingdianzhuti"; an absent preference reads as "",
	 * which does restyle.
	 */
	public void applyThemeIfNeeded() {
		String whichThemeINeed = SharedPrefsUtil.getString(this, "whichThemeINeed",
				"whichThemeINeed", "");
		/* 正常 */
		if (!whichThemeINeed.equals("jingdianzhuti")) {
			applyThemeBackgrounds();
		}
	}
	/**
	 * Uses the button fields, so it must run after onCreate has found them; AllDeptHandler also
	 * calls it on message 5920.
	 */
	public void applyThemeBackgrounds() {
		RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		RelativeLayout relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);

		ContactsApi.applyThemeColors(this, relativeLayout1, null,
				null, null, null);
		ContactsApi.applyThemeColors(this, relativeLayout3, null,
				null, null, null);

		RelativeLayout alldept = (RelativeLayout) findViewById(R.id.all_dept);
		ContactsApi.applyThemeBackground(this, alldept, null);
		String whichThemeINeed = SharedPrefsUtil.getString(this, "whichThemeINeed",
				"whichThemeINeed", "");
		/* 正常 */
		if (!whichThemeINeed.equals("jingdianzhuti")) {
			// Other themes take the drawables held by CrashApplication; the "jingdianzhuti" branch
			// below uses the bundled resources.
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
			RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
			
			relativeLayout2
					.setBackgroundDrawable(CrashApplication.dingIcon);
			relativeLayout.setBackgroundDrawable(CrashApplication.dingIcon);
			backListButton
					.setBackgroundDrawable(CrashApplication.backBt);
			switchButton.setBackgroundDrawable(CrashApplication.qunfaBtn);
			switchButton2.setBackgroundDrawable(CrashApplication.qunfaBtn);
			sendSmsButton2.setBackgroundDrawable(CrashApplication.finishBt);
			sendSmsButton.setBackgroundDrawable(CrashApplication.finishBt);
			backButton.setBackgroundDrawable(CrashApplication.backBt);

		} else {
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
			RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
			
			relativeLayout2.setBackgroundResource(R.drawable.ding);
			relativeLayout.setBackgroundResource(R.drawable.ding);
			backListButton.setBackgroundResource(R.drawable.backbt);
			switchButton.setBackgroundResource(R.drawable.qunfa);
			switchButton2.setBackgroundResource(R.drawable.qunfa);
			sendSmsButton2.setBackgroundResource(R.drawable.finishbt);
			sendSmsButton.setBackgroundResource(R.drawable.finishbt);
			backButton.setBackgroundResource(R.drawable.backbt);
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_dept);
		
		SharedPreferences CIS = getSharedPreferences("saveHost",
				Context.MODE_PRIVATE);
		String hostNames = CIS.getString("HOST", "");

		// One Toast reused everywhere; AllDeptHandler sets its text and shows it after each reply.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		toast.setGravity(Gravity.CENTER, 0, 0);
		deptStore = new PhoneActions();
		context = this;
		// Shown by the frequent-user requests and dismissed by AllDeptHandler when the reply
		// arrives.
		settingDialog =  new LoadingDialog();

		keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);

		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		listViewOne = (ListView) findViewById(R.id.lvListViewOne);
		listViewTwo = (ListView) findViewById(R.id.lvListViewTwo);
		deptTitle = (TextView) findViewById(R.id.textView2);

		backListButton = (Button) findViewById(R.id.backlist1);
		backListButton.setVisibility(View.GONE);
		searchImage = (ImageView) findViewById(R.id.searchimage);
		searchImage2 = (ImageView) findViewById(R.id.searchimage2);

		deptNameView = (TextView) findViewById(R.id.textView1);

		// "000" is the root key; the activity starts at the top level with currentDepts pointing
		// at the same array.
		rootDepts = ContactDatabase.getDeptTreeContacts("000");

		currentDepts = rootDepts;
		
		logger.logDebug("type = "+NetworkUtils.getNetworkType(this));

		setUsualImage = (ImageView) findViewById(R.id.set_usual_dept);
		cancelUsualImage = (ImageView) findViewById(R.id.cancel_usual_dept);
		setUsualImage.setOnClickListener(new ChooseUsualDeptClickListener(this));
		cancelUsualImage.setOnClickListener(new CancelUsualDeptClickListener(this));

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new BackToDeptListClickListener(this));

		adapter = new DeptAdapter(context, rootDepts);

		listViewOne.setAdapter(adapter);

		listViewOne.setOnItemClickListener(deptItemListener);

		switchButton = (Button) findViewById(R.id.qiehuan);
		switchButton.setVisibility(View.GONE);
		switchButton.setOnClickListener(switchClickListener);

		sendSmsButton = (Button) findViewById(R.id.duanxinqunfa);
		sendSmsButton.setOnClickListener(sendSmsClickListener);
		sendSmsButton2 = (Button) findViewById(R.id.duanxinqunfa2);
		sendSmsButton2.setOnClickListener(sendSmsClickListener);
		switchButton2 = (Button) findViewById(R.id.qiehuan2);
		switchButton2.setOnClickListener(switchClickListener2);
		searchImage.setOnClickListener(new SearchDeptClickListener(this));
		setUsualDeptButton = (Button) findViewById(R.id.sheweibenbumen);

		searchImage2.setOnClickListener(new SearchUserClickListener(this));

		SharedPreferences accountInformation = getSharedPreferences(
				"addressbook", Context.MODE_PRIVATE);
		String deptid = accountInformation.getString("deptid", "");

		// The saved "deptid" matching currentDeptId shows cancel; otherwise set shows unless the
		// title is "所有部门", and the check below hides both at the root. Example: an empty saved id
		// and an empty currentDeptId match, so cancel shows unless the root title then hides it.
		if (deptid.equals(currentDeptId)) {
			setUsualImage.setVisibility(View.GONE);
			cancelUsualImage.setVisibility(View.VISIBLE);
		} else {
			if (!deptid.equals(currentDeptId)) {
				if (!deptNameView.getText().equals("所有部门")) {
					setUsualImage.setVisibility(View.VISIBLE);
					cancelUsualImage.setVisibility(View.GONE);
				}

			}

		}
		if (deptNameView.getText().equals("所有部门")) {
			setUsualImage.setVisibility(View.GONE);
			cancelUsualImage.setVisibility(View.GONE);
		}
		applyThemeIfNeeded();
	}

	/**
	 * Handles the back key through a chain in which the first matching branch wins, so the order
	 * of the tests decides which screen state is unwound.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		logger.logError("deptid = " + currentDeptId);

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// At the root title on the department page, ContactUtils decides what back does.
			if (viewFlipper.getCurrentView().equals(
					findViewById(R.id.ltListViewOne))
					&& deptNameView.getText().toString().equals("所有部门")) {
				ContactUtils.onBackKeyPressed(this, keyCode, event);
			} else if (viewFlipper.getCurrentView().equals(
					findViewById(R.id.ltListViewOne))
					&& !deptNameView.getText().toString().equals("所有部门")
					&& switchButton.getVisibility() == View.GONE) {
				sendSmsButton.setVisibility(View.GONE);
				backListButton.setVisibility(View.VISIBLE);
				switchButton.setVisibility(View.VISIBLE);
				RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
				relativeLayout.setVisibility(View.VISIBLE);
				adapter = new DeptAdapter(context, cachedDepts);
				listViewOne.setAdapter(adapter);
				listViewOne.setOnItemClickListener(deptItemListener);
			} else if (inFlipperPage) {
				// Two showPrevious calls step back two pages in the flipper.
				viewFlipper.showPrevious();
				viewFlipper.showPrevious();
				switchButton.setVisibility(View.VISIBLE);
				RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
				relativeLayout.setVisibility(View.VISIBLE);
				inFlipperPage = false;
			} else if (switchButton2.getVisibility() == View.GONE) {
				searchImage2.setVisibility(View.VISIBLE);
				sendSmsButton2.setVisibility(View.GONE);
				switchButton2.setVisibility(View.VISIBLE);
				isPaged = false;
				userListAdapter = null;
				topDepts = new JSONArray();
				allLoaded = false;

				loadMoreContacts();
				listViewTwo.setOnScrollListener(this);
				listViewTwo.setOnItemClickListener(secondItemListener);
			} else if (viewFlipper.getCurrentView().equals(
					findViewById(R.id.ltListViewTwo))) {
				listViewTwo.setAdapter(null);
				viewFlipper.showPrevious();
				deptSelectMode = -1;

				
					try {
						if (lastDeptId != null) {
							String newpid = findFirstPid(currentDepts);
							logger.logInfo("newpid is " + newpid);
							currentDeptId = newpid;
							JSONArray array = ContactDatabase
									.getDeptTreeContacts(currentDeptId);

							adapter = new DeptAdapter(context, array);
							listViewOne.setAdapter(adapter);
						}
					} catch (Exception e) {
						
						e.printStackTrace();
					}
				
				
				try {
					String newPid = findFirstPid(currentDepts);
					logger.logInfo("newpid is " + newPid);
					currentDeptId = newPid;
					listViewOne.setVisibility(View.VISIBLE);
				} catch (JSONException e) {

					e.printStackTrace();
				}

			} else {

				try {
				
					if (currentDepts != null && currentDepts.length() > 0) {
						
						String pid = findFirstPid(currentDepts);
						currentDepts = (JSONArray) deptCache.get(pid);
						
						if (currentDepts != null && currentDepts.length() > 0) {
							String newpid = findFirstPid(currentDepts);
							logger.logInfo("newpid is " + newpid);
							currentDeptId = newpid;
							if (newpid != null && newpid.equals("000")) {
								deptNameView.setText("所有部门");
								backListButton.setVisibility(View.GONE);
								sendSmsButton.setVisibility(View.GONE);
								switchButton.setVisibility(View.GONE);
								setUsualImage.setVisibility(View.GONE);
								cancelUsualImage.setVisibility(View.GONE);
							} else {
								deptNameView
										.setText(ContactDatabase
												.getDeptName(newpid));
								backListButton.setVisibility(View.VISIBLE);
								switchButton.setVisibility(View.VISIBLE);
								RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
								relativeLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				adapter = new DeptAdapter(context, currentDepts);
				listViewOne.setAdapter(adapter);
				listViewOne.setOnItemClickListener(deptItemListener);
			}

			// Recomputes the set/cancel icons for the level reached, with the same rules used in
			// onCreate.
			SharedPreferences addressBookPrefs = getSharedPreferences(
					"addressbook", Context.MODE_PRIVATE);
			String deptid = addressBookPrefs.getString("deptid", "");

			if (deptid.equals(currentDeptId)) {
				setUsualImage.setVisibility(View.GONE);
				cancelUsualImage.setVisibility(View.VISIBLE);
			} else {
				if (!deptid.equals(currentDeptId)) {
					if (!deptNameView.getText().equals("所有部门")) {
						setUsualImage.setVisibility(View.VISIBLE);
						cancelUsualImage.setVisibility(View.GONE);
					}

				}

			}
			if (deptNameView.getText().equals("所有部门")) {
				setUsualImage.setVisibility(View.GONE);
			}
			if (deptNameView.getText().equals("所有部门")) {
				setUsualImage.setVisibility(View.GONE);
				cancelUsualImage.setVisibility(View.GONE);
			}
			// Returning true consumes the back key, so the activity stays open unless ContactUtils
			// closed it in the first branch.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
	/**
	 * Returns the pid of the first row with a non-empty pid, or null for an empty array or when no
	 * row has one; rows without a "pid" key are skipped.
	 */
	static String findFirstPid(JSONArray array) throws JSONException {
		String firstPid = null;

		for (int i = 0, l = array.length(); i < l; i++) {
			JSONObject dept = array.getJSONObject(i);

			String pid = dept.optString("pid");
			if (StringUtil.isNotEmpty(pid)) {
				firstPid = dept.optString("pid");
				break;
			}
		}

		return firstPid;
	}
	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
		// Stores the leave time that isDialogDue measures against on the next resume.
		saveDialogTime(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers only once, since onDestroy is the only place that unregisters.
		if (skinChangeReceiver == null)
			registerSkinReceiver();
		if (isLocked()) {
			scheduleLockScreen();
		}
		// MyDialogStyleBottom sets these flags; a true saveCommonChoice adds the frequent user, a
		// false one removes it, and each path flips the flag before userChoseCommon is cleared.
		if (MyDialogStyleBottom.userChoseCommon) {
			if (MyDialogStyleBottom.saveCommonChoice) {
				setFrequentUser();
				MyDialogStyleBottom.saveCommonChoice = false;
			} else {
				if (!MyDialogStyleBottom.saveCommonChoice) {
					removeFrequentUser();
					MyDialogStyleBottom.saveCommonChoice = true;
				}

			}
			MyDialogStyleBottom.userChoseCommon = false;
		}
		Analytics.onResume(this);
		Analytics.onEvent(this, "AllDept", "所有部门界面");
		/* Get Token */
		SharedPreferences sp = getSharedPreferences("State", MODE_PRIVATE);
		// Refreshes the token that the frequent-user requests put in their headers.
		Validate.token = sp.getString("token", "");

		JSONArray array = new JSONArray();
		array = ContactDatabase.getUsersInDeptBrief(currentDeptId);
		JSONArray deptArray = new JSONArray();
		deptArray = ContactDatabase.getDeptTreeContacts(currentDeptId);
		// An id with no child departments, such as the empty initial id, falls back to the root
		// list.
		if (deptArray.length() == 0) {
			deptArray = ContactDatabase.getDeptTreeContacts("000");
		}

		// adapter is set in onCreate, so the department list is rebuilt from the database on every
		// resume.
		if (adapter != null) {
			adapter = new DeptAdapter(context, deptArray);
			listViewOne.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}
		// Only after the member list has been loaded once is it rebuilt and its next page
		// requested.
		if (userListAdapter != null) {
			userListAdapter = new GroupMemberAdapter(context, array, false,false);
			loadMoreContacts();
			listViewTwo.setAdapter(userListAdapter);
			listViewTwo.setVisibility(View.VISIBLE);
			userListAdapter.notifyDataSetChanged();

		}
		// Both flags true clears both; when only smsPending is true and the send button shows,
		// just smsPending is cleared.
		if (smsPending == true && smsSendReady == true) {
			listAdapter = new SelectAllAdapter(context,
					selectedUsers);
			listViewOne.setAdapter(listAdapter);
			listViewOne.setOnItemClickListener(userItemClickListener);
			smsPending = false;
			smsSendReady = false;
		} else if (smsPending == true && sendSmsButton.getVisibility() == View.VISIBLE) {
			listAdapter = new SelectAllAdapter(context,
					selectedUsers);
			listViewOne.setAdapter(listAdapter);
			listViewOne.setOnItemClickListener(userItemClickListener);
			smsPending = false;
		}

		// Whichever page shows its send button is in selection mode and gets a fresh
		// SelectAllAdapter over selectedUsers.
		if (sendSmsButton.getVisibility() == View.VISIBLE) {
			listAdapter = new SelectAllAdapter(context,
					selectedUsers);
			listViewOne.setAdapter(listAdapter);
			listViewOne.setOnItemClickListener(userItemClickListener);
			listViewOne.setVisibility(View.VISIBLE);
		} else if (sendSmsButton2.getVisibility() == View.VISIBLE) {
			listAdapter = new SelectAllAdapter(
					context, selectedUsers);
			listViewTwo.setAdapter(listAdapter);
			listViewTwo.setOnItemClickListener(userItemClickListener2);
			listViewTwo.setVisibility(View.VISIBLE);
		}
		SharedPreferences accountInformation = getSharedPreferences(
				"addressbook", Context.MODE_PRIVATE);
		String deptid = accountInformation.getString("deptid", "");
		if (deptid.equals(currentDeptId)) {
			setUsualImage.setVisibility(View.GONE);
			cancelUsualImage.setVisibility(View.VISIBLE);
		} else {
			if (!deptid.equals(currentDeptId)) {
				if (!deptNameView.getText().equals("所有部门")) {
					setUsualImage.setVisibility(View.VISIBLE);
					cancelUsualImage.setVisibility(View.GONE);
				}

			}

		}
		if (deptNameView.getText().equals("所有部门")) {
			setUsualImage.setVisibility(View.GONE);
			cancelUsualImage.setVisibility(View.GONE);
		}

		if (selectedUserKey.equals("") || !deptid.equals(selectedUserKey)) {
			setUsualDeptButton
					.setBackgroundResource(R.drawable.set_usual_dept);

			setUsualDeptButton.setOnClickListener(setUsualClickListener);
		} else {
			setUsualDeptButton
					.setBackgroundResource(R.drawable.cancel_usual_dept);
			setUsualDeptButton.setOnClickListener(cancelUsualClickListener);
		}
		// Selection mode hides both usual-department icons, overriding the checks above.
		if (sendSmsButton.getVisibility() == View.VISIBLE) {
			setUsualImage.setVisibility(View.GONE);
			cancelUsualImage.setVisibility(View.GONE);
		}

		if (sendSmsButton2.getVisibility() == View.VISIBLE) {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout4);
			rl.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses workPhone's display form, or the tvWorkPhone button text when that is null or the
	 * literal "null"; the reply comes to the handler under code 2017.
	 */
	private void setFrequentUser() {

		try {

			settingDialog.show("正在设置。。。", this);
			String displayPhoneNumber = ContactUtils
					.getDisplayPhone(workPhone);

			if (displayPhoneNumber == null
					|| displayPhoneNumber.equals("null")) {
				logger.logInfo("I'M null");
				displayPhoneNumber = ((Button) findViewById(R.id.tvWorkPhone))
						.getText().toString().trim();
			}
			JSONObject json = new JSONObject();
			json.put("token", Validate.token);
			json.put("Context-Type", "application/x-www-form-urlencoded;charset=UTF-8");

			String postBody = "frequentPhone=" + displayPhoneNumber;

			HttpClient.postAsync(frequentUserUrl, json, postBody, 2017, handler);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Same phone lookup as setFrequentUser, posted to the unfrequent URL with reply code 2018; the
	 * header JSON carries only the token.
	 */
	private void removeFrequentUser() {
		try {

			settingDialog.show("正在设置。。。", this);
			JSONObject json = new JSONObject();
			json.put("token", Validate.token);
			String displayPhoneNumber = ContactUtils
					.getDisplayPhone(workPhone);

			if (displayPhoneNumber == null
					|| displayPhoneNumber.equals("null")) {
				logger.logInfo("I'M null");
				displayPhoneNumber = ((Button) findViewById(R.id.tvWorkPhone))
						.getText().toString().trim();
			}

			String postBody = "frequentPhone=" + displayPhoneNumber;

			HttpClient.postAsync(unfrequentUserUrl, json, postBody, 2018, handler);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * The page offset is the number of rows the member adapter already holds, or 0 before any
	 * adapter exists. Example: 20 rows loaded starts the next task at offset 20. Nothing starts
	 * once allLoaded is true.
	 */
	final void loadMoreContacts() {

		Log.i("", "loadContact执行");
		if (!allLoaded) {
			int pageIndex = 0;

			if (userListAdapter != null) {
				if (isPaged) {
					pageIndex = userListAdapter.getCount();
				} else {
					pageIndex = userListAdapter.getCount();

				}
			}

			loadTask = new DeptLoadTask(this);
			loadTask.execute(pageIndex);
		}
	}

	/**
	 * Fires when the last row is in view. Example: first visible 10 plus 10 visible equals 20
	 * total, so a load starts. An empty list also matches (0 + 0 == 0), and repeated callbacks
	 * rely on allLoaded to stop.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			loadMoreContacts();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onResume.
		unregisterReceiver(skinChangeReceiver);
	}

}
