/*
 * Manages two note lists kept in a local SQLite file: notes the user published (release_notes) and
 * notes the user received (receive_notes), with attendees in notes_add_member. onCreate picks one
 * sync path. If the needFlushNotes preference is set, it drops and recreates the tables and
 * requests every task. Otherwise, if the "dowhat" flag is set, it requests only new tasks. Both
 * requests report to loadHandler. The sync callbacks save server JSON through saveNotes. loadLists
 * reads the tables back and groups received notes by state before binding the two pull-to-refresh
 * lists. onResume requests the unread count and reloads the lists whenever no full flush is
 * pending.
 */
package com.belrebex.txl.ReleaseNotes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.contact.Note;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.contacts.StoragePaths;
import com.belrebex.txl.notice.PullToRefreshListView;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.utils.AddressBookLogger;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事项管理
 * **/

public class AllNotes extends BaseActivity {
	View fromTab;
	View toTab;
	ViewFlipper viewFlipper;
	
	private TextView titleText;
	private Button rightButton;
	private Button leftButton;

	private JSONArray releaseNotes;
	private JSONArray receiveNotes;
	/**
	 * Accumulator that sortNotesByState appends into, so loadLists must replace it with an empty
	 * array before each rebuild.
	 */
	JSONArray allNotes;
	private ListView fromList;
	private ListView toList;
	private PullToRefreshListView fromRefresh;
	private PullToRefreshListView toRefresh;
	private TaskAdapter releaseAdapter;
	private ReceivedNoteAdapter receiveAdapter;
	static final AddressBookLogger logger = AddressBookLogger.getInstance();
	private SQLiteDatabase database = null;
	/**
	 * Read from preferences in onCreate and cleared by onSyncResult; while it is true, onResume
	 * skips reading the tables being rebuilt.
	 */
	private boolean needFlushNotes = false;
	private boolean dowhatFlag = false;
	/**
	 * Counts unread received notes from others as saveNotes stores them; nothing in this class
	 * resets it.
	 */
	int unreadCount = 0;

	String deleteNoteId;
	
	Handler loadHandler = new AllNotesHandler(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new NoteDetailClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new NoteLongClickListener(this);
	
	private View.OnClickListener tabClickListener = new TabSwitchListener(this);
	private View.OnClickListener addClickListener = new NewNoteClickListener(this);
	private View.OnClickListener backClickListener = new FinishClickListener(this);

	private void initViews() {
		titleText = (TextView)findViewById(R.id.tvTitle);
		titleText.setText("事项管理");
		leftButton = (Button)findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(backClickListener);
		rightButton = (Button)findViewById(R.id.btnRight);
		rightButton.setBackgroundResource(R.drawable.btn_add_note);
		rightButton.setOnClickListener(addClickListener);
		rightButton.setVisibility(View.VISIBLE);
		fromTab = findViewById(R.id.btnTaskFrom);
		toTab = findViewById(R.id.btnTaskTo);
		fromTab.setOnClickListener(tabClickListener);
		toTab.setOnClickListener(tabClickListener);
		
		fromTab.setSelected(true);
		toTab.setSelected(false);
		
		viewFlipper = (ViewFlipper)findViewById(R.id.flipperContent);

		fromRefresh = (PullToRefreshListView) findViewById(R.id.listTaskFrom);
		toRefresh = (PullToRefreshListView) findViewById(R.id.listTaskTo);

		fromRefresh.setDividerDrawable(null);
		toRefresh.setDividerDrawable(null);


		// Both lists share one reloader type, so pulling either one refreshes all tasks.
		fromRefresh.setOnRefreshListener(new AllTasksReloader(this));
		toRefresh.setOnRefreshListener(new AllTasksReloader(this));


		fromList = fromRefresh.getRefreshableView();
		toList = toRefresh.getRefreshableView();

	}
	
	final void rebuildTables() {
		// The database file sits in StoragePaths.DATA_DIR, and the handle is kept in a field and
		// left open.
		database = SQLiteDatabase.openOrCreateDatabase(StoragePaths.DATA_DIR
				+ "/" + "tongxunludb.db", null);
		// Drops and creates run in one transaction. If any statement throws, the transaction is
		// never marked successful, so endTransaction rolls it all back and the old tables remain.
		database.beginTransaction();
		try {
			String dropSql = "DROP TABLE IF EXISTS `release_notes`";
			database.execSQL(dropSql);
			dropSql = "DROP TABLE IF EXISTS `receive_notes`";
			database.execSQL(dropSql);
			dropSql = "DROP TABLE IF EXISTS `notes_add_member`";
			database.execSQL(dropSql);
			
			String createSql = "CREATE TABLE IF NOT EXISTS `release_notes` ("
					+ "`id` varchar(50) NOT NULL, "
					+ "`hostName` varchar(512) default NULL, "
					+ "`noteContent` varchar(512) default NULL, "
					+ "`priority` Integer default NULL, "
					+ "`alertTime` Integer default NULL, "
					+ "`finishTime` varchar(100) default NULL, "
					+ "`noteState` varchar(100) default NULL)"
					;
			database.execSQL(createSql);
			
			createSql = "CREATE TABLE IF NOT EXISTS `receive_notes` ("
					+ "`id` varchar(50) NOT NULL, "
					+ "`hostName` varchar(512) default NULL, "
					+ "`noteContent` varchar(512) default NULL, "
					+ "`priority` Integer default NULL, "
					+ "`alertTime` Integer default NULL, "
					+ "`finishTime` varchar(100) default NULL, "
					+ "`noteState` varchar(100) default NULL, "
					+ "`myself` varchar(50) default NULL)";
			database.execSQL(createSql);
			
			createSql = "CREATE TABLE IF NOT EXISTS `notes_add_member` (" 
					+ "`userId` Integer NOT NULL, "
					+ "`workcellPhone` varchar(50) NOT NULL, "
					+ "`userName` varchar(512) default NULL, "
					+ "`memberStuta` varchar(512) default NULL, " 
					+ "`reason_note` varchar(100) default NULL, "
					+ " `notes_id` varchar(100) default NULL)";
			database.execSQL(createSql);

			database.setTransactionSuccessful();
		} catch (Exception e) {
			logger.logError("Failed to cleanup original env. " + e.getMessage());
		} finally {
			database.endTransaction();
		}
	}
	
	public void loadLists() {
		try {
			releaseNotes = ContactDatabase.getNotesFromTable("release_notes");
			receiveNotes = ContactDatabase.getNotesFromTable("receive_notes");
			// A fresh array is needed because sortNotesByState appends into the allNotes field;
			// reusing the old one would show every note again after each reload.
			allNotes = new JSONArray();
			allNotes = sortNotesByState(receiveNotes);
			Log.i("tu", "_receiveNote = " + receiveNotes.toString());
						
			releaseAdapter = new TaskAdapter(this, releaseNotes);
			receiveAdapter = new ReceivedNoteAdapter(this, allNotes);
			
			fromList.setAdapter(releaseAdapter);
			toList.setAdapter(receiveAdapter);
			// Ends any pull-to-refresh in progress, since a reload is what a refresh waits for.
			refreshLists();
			// Only the received list gets click and long-click handlers; the published list has
			// none.
			toList.setOnItemLongClickListener(itemLongClickListener);
			toList.setOnItemClickListener(itemClickListener);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	public void confirmDelete(String noteId,int requestCode,Handler handler){
		// The delete listener gets the note id, request code and handler, so the same dialog
		// serves different delete requests.
		Dialog dialog = new AlertDialog.Builder(this).setTitle("是否删除？")
				.setMessage("确定删除？")
				.setPositiveButton("删除", new DeleteConfirmListener(this,noteId,requestCode,handler))
				.setNegativeButton("不删除", new NoOpDialogListener(this))
				.create();
		dialog.show();
	}
	
	public void onNotesReceived(JSONArray array) {
		try {
			// Stores the sync time under "lastTime" and clears the "dowhat" flag "a", which is the
			// flag onCreate reads to decide on fetching new tasks.
			SharedPrefsUtil.putString(this, "dowhat", "lastTime", currentTime());
			SharedPrefsUtil.putBoolean(this, "dowhat", "a", false);
			if (array.length() > 0) {
				saveNotes(array, "receive_notes");
			}
			
			loadLists();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void saveNotes(JSONArray receiveNoteList, String whichTable) throws JSONException {
		for (int i = 0; i < receiveNoteList.length(); ++i) {
			// Host information:
			JSONObject hostJson = receiveNoteList.getJSONObject(i);
			String content = hostJson.optString("content");
			int taskId = hostJson.optInt("taskId");
			String taskTime = hostJson.optString("taskTime");
			String name = hostJson.optString("hostName");
			// Defaults for a note with no attendee matching the stored phone number: unread, alert
			// time 0, priority 1.
			String status = "unread";
			int alertTime = 0;
			int priority = 1;
			String phone = hostJson.optString("hostPhone");
			JSONArray attends = hostJson.getJSONArray("attends");
			//找出这条记录是否属于自己
			boolean myself = false;
			// Own note means exactly one attendee, and both that attendee and the host have the
			// current user's name.
			if (((attends.length() == 1) && (attends.getJSONObject(0).optString("attendName").equals(PrefsHolder.getInstance().userName))) && name.equals(PrefsHolder.getInstance().userName)) {
				myself = true;
			}

			// 存attendants信息----------------------
			for (int j = 0; j < attends.length(); ++j) {
				JSONObject attendJson = attends.getJSONObject(j);
				String attendName = attendJson.optString("attendName");
				String attendPhone = attendJson.optString("attendPhone");
				String attendStatus = attendJson.optString("status");
				String reason = attendJson.optString("refusedReason");
				// A non-empty refusal reason overrides the status the server sent, setting it to
				// "refused".
				if(reason.length()>0){
					attendStatus = "refused";
				}

				// Every attendee is stored with user id 0 and the task id as text, in whichever
				// table the note itself lands.
				ContactDatabase.insertNotesMember(0, 
						attendPhone, 
						attendName, 
						attendStatus, 
						reason, 
						String.valueOf(taskId));
				
				// The attendee whose phone matches the stored "phoneNum" supplies this note's
				// status, alert time and priority.
				if (attendPhone.equals(SharedPrefsUtil.getString(this, "phoneNum", "phoneNum", ""))) {
						status = attendStatus;
						alertTime = attendJson.optInt("alertTime");
						priority = attendJson.optInt("priority");
				}
			}
			//保存这个事项消息
			if (myself && whichTable.equals("release_notes")) {
				// A note you host with yourself as the only attendee is filed as received, marked
				// read and own. Priority drops by one here, so a priority of 2 is stored as 1.
				ContactDatabase.insertNoteRecord("receive_notes", 
						String.valueOf(taskId), 
						name, 
						content,  
						priority - 1, 
						alertTime, 
						taskTime, 
						"readed", 
						"true"
						);
			} else if ((!myself) && (whichTable.equals("receive_notes"))) {
				// Received notes from others are counted when unread and stored with the host
				// shown as name-phone; a note with no matching attendee stores priority 1 - 1 = 0.
				if (status.equals("unread")) {
					unreadCount ++;
				}
				ContactDatabase.insertNoteRecord("receive_notes", 
						String.valueOf(taskId), 
						name + "-" + phone, 
						content,  
						priority - 1, 
						alertTime, 
						taskTime, 
						status, 
						"false"
						);
			} else if ((!myself) && (whichTable.equals("release_notes"))) {
				// Published notes from the server keep the raw priority and an empty own marker.
				// An own note that arrives in the received list matches no branch and is not
				// stored.
				ContactDatabase.insertNoteRecord("release_notes", 
						String.valueOf(taskId), 
						name, 
						content,  
						priority, 
						alertTime, 
						taskTime, 
						status, 
						""
						);
			}
		}
		
	}
	
	public void appendNotes(JSONArray targetArray, List sourceList) throws JSONException {
		// Writes each Note back as JSON with the same keys that parseNote reads, keeping the list
		// order.
		Iterator iter = sourceList.iterator();
		while (iter.hasNext()) {
			Note note = (Note)iter.next();
			JSONObject item = new JSONObject();
			item.put("id", note.getId());
			item.put("hostName", note.getHostName());
			item.put("noteContent", note.getNoteContent());
			item.put("finishTime", note.getFinishTime());
			item.put("noteState", note.getNoteState());
			item.put("alertTime", note.getAlertTime());
			item.put("priority", note.getPriority());
			item.put("myself", note.getMyself());
			targetArray.put(item);
		}
	}
	
	//从服务器获得完全同步的数据----------------------------
	public void onSyncResult(JSONObject obj) {
		try {
			// Only the "myHosts" and "myAttends" keys are handled, and any other key is skipped.
			// This method saves data but does not reload the lists.
			String[] resultKeys = ContactUtils.getJsonKeys(obj, obj.length());
			needFlushNotes = false;
			SharedPrefsUtil.putString(this, "dowhat", "lastTime", currentTime());
			for (int index = 0; index < resultKeys.length; index ++) {
				if (resultKeys[index].equals("myHosts")) {
					JSONArray releaseNoteList = obj.getJSONArray("myHosts");
					saveNotes(releaseNoteList, "release_notes");
				}
				
				if (resultKeys[index].equals("myAttends")) {
					JSONArray receiveNoteList = obj.getJSONArray("myAttends");
					saveNotes(receiveNoteList, "receive_notes");
				}
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//本地保存事项成员状态，未在名单中且尚未读、拒绝或关闭的成员标为已读
	public void saveMemberStatus(JSONObject obj,String token) {
		try {
			// Each key of obj is treated as a note id: it selects that note's server attendee
			// array and its stored members.
			String[] resultKeys = ContactUtils.getJsonKeys(obj, obj.length());
			
			for (int index = 0; index < obj.length(); ++index) {
				JSONArray attendList = obj.getJSONArray(resultKeys[index]);
				JSONArray members = ContactDatabase.getNoteMembers(resultKeys[index]);
				for (int i = 0; i < members.length(); ++i) {
					JSONObject member = members.getJSONObject(i);
					//获取当前名单中某一个人的工作电话
					String phone = member.optString("workcellPhone");
					String status = member.optString("memberStuta");
					
					// The phone is looked for as a substring of the array's JSON text. A member
					// not found there, and not already read, refused or closed, is set to read.
					if ( !attendList.toString().contains(phone) && !status.equals("readed") && !status.equals("refused") && !status.equals("closed")) {
						ContactDatabase.updateMemberStatus(resultKeys[index], "readed", false, phone, "");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public Note parseNote(JSONObject jsonItem) {
		Note note = new Note();
		note.setId(jsonItem.optString("id"));
		note.setHostName(jsonItem.optString("hostName"));
		note.setNoteContent(jsonItem.optString("noteContent"));
		note.setNoteState(jsonItem.optString("noteState"));
		note.setFinishTime(jsonItem.optString("finishTime"));
		note.setAlertTime(jsonItem.optInt("alertTime"));
		note.setPriority(jsonItem.optInt("priority"));
		note.setMyself(jsonItem.optString("myself"));
		
		return note;
	}
	
	public String currentTime() { 
		// Gives local time as "yyyy-MM-dd HH:mm:ss", the text stored as the last sync time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
		Date curDate =  new Date(System.currentTimeMillis());//获取当前时间     
		return formatter.format(curDate);
	}

	public List filterNotes(JSONArray noteArray, String state) throws JSONException {
		List noteList = new ArrayList();
		for (int index = 0; index < noteArray.length(); index++) {
			JSONObject note = noteArray.getJSONObject(index);

			// Keeps only notes in the given state that are not the user's own; own notes have
			// myself "true" and never pass.
			if(note.optString("noteState").equals(state)&& note.optString("myself").equals("false")&&note.optString("myself").equals("false")){
				noteList.add(parseNote(note));
			}
		}
		
		// Each state group is ordered by NoteTimeComparator before the groups are joined.
		Collections.sort(noteList, new NoteTimeComparator(AllNotes.this));
		logger.logInfo("lists = " + noteList.size());
		return noteList;
	}
	
	public JSONArray sortNotesByState(JSONArray rawNotes) throws JSONException {
		// Groups go in the order unread, read, refused, expired; a note in any other state, such
		// as "closed", is left out of the list.
		List unreadNotes = filterNotes(rawNotes, "unread");
		List readedNotes = filterNotes(rawNotes, "readed");
		List refusedNotes = filterNotes(rawNotes, "refused");
		List closedNotes = filterNotes(rawNotes, "已过期");
		
		appendNotes(allNotes, unreadNotes);
		appendNotes(allNotes, readedNotes);
		appendNotes(allNotes, refusedNotes);
		appendNotes(allNotes, closedNotes);
		
		// Returns the same allNotes object it filled, not a copy.
		return allNotes;
	}
	
	public void refreshLists() {
		fromRefresh.onRefreshComplete();
		toRefresh.onRefreshComplete();
	}
	
	public void applyTheme() {
		//顶部
		RelativeLayout topLayout = (RelativeLayout)findViewById(R.id.topBar);
		// Replaces the top bar, add button and back button drawables with static ones on
		// CrashApplication; the background goes through ContactsApi with only the linear layout
		// given.
		topLayout.setBackgroundDrawable(CrashApplication.dingIcon);
		//添加按钮
		rightButton.setBackgroundDrawable(CrashApplication.addBt);
		leftButton.setBackgroundDrawable(CrashApplication.backBt);
		//左右列表背景
		LinearLayout bgLayout = (LinearLayout)findViewById(R.id.linear);
		ContactsApi.applyThemeBackground(this, null, bgLayout);
	}
	
	public void applyThemeSetting(){
		String whichTheme = SharedPrefsUtil.getString(this, "whichThemeINeed","whichThemeINeed","");
		if (!whichTheme.equals("jingdianzhuti")) {
			applyTheme();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A full flush takes priority over the "dowhat" flag; when neither is set, no request is
		// made here.
		needFlushNotes = SharedPrefsUtil.getBoolean(this, "needFlushNotes", "needFlushNotes", false);
		dowhatFlag = SharedPrefsUtil.getBoolean(this, "dowhat", "a", false);
		
		if (needFlushNotes) {
			rebuildTables();
			showProgress("首次获取所有事项列表，请稍后。。。");
			ContactsApi.getAllTasks(1, loadHandler);
		} else if(dowhatFlag){
			showProgress("获取最新的事项，请稍后。。。");
			ContactsApi.getNewTasks(this, 2, loadHandler);
		}
		
        setContentView(R.layout.activity_all_notes);
        
        initViews();
        
        applyThemeSetting();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a full flush starts, onResume leaves the tables alone until onSyncResult has
		// cleared the flag.
		if (!needFlushNotes) {
			ContactsApi.getUnreadTaskCount(this, 3, loadHandler);

			loadLists();
		}
	}
	
}
