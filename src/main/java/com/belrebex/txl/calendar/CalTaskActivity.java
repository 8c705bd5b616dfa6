/*
 * Shows the notes stored in the receive_notes table through a month grid, a week bar and a list of
 * notes for the chosen day or part of a day. Notes are read into receiveNotes in onCreate and
 * again on every onResume. syncNotesToDatabase turns each note into a TaskItem for both calendar
 * widgets. A pick in either view filters receiveNotes by the date part of finishTime, and for week
 * cells also by the hour's period. The filtered notes are then grouped by state and priority and
 * given to a new CalendarNoteAdapter. monthMode records which view made the last pick, so
 * reloadNotes can repeat the same filter.
 */
package com.belrebex.txl.calendar;

import android.content.Intent;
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

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.ReleaseNotes.ReceiveNoteDetail;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.calendar.widget.CalendarHeader;
import com.belrebex.txl.calendar.widget.CalendarView;
import com.belrebex.txl.calendar.widget.DateFormatter;
import com.belrebex.txl.calendar.widget.DayCell;
import com.belrebex.txl.calendar.widget.DaySelectListener;
import com.belrebex.txl.calendar.widget.MonthChangeListener;
import com.belrebex.txl.calendar.widget.SimpleListAdapter;
import com.belrebex.txl.calendar.widget.TaskItem;
import com.belrebex.txl.calendar.widget.WeekBar;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.contacts.StoragePaths;
import com.belrebex.txl.contact.Note;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to both calendar widgets: day picks and month changes come from CalendarView, and cell
 * picks and swipes come from WeekBar.
 */
public class CalTaskActivity extends BaseActivity implements DaySelectListener, 
														MonthChangeListener, OnWeekCellSelListener, OnWeekCellSwipListener {
	
	CalendarView calendarView;
	WeekBar weekPager;
	LinearLayout calendarLayout, weekLayout;
	
	private ListView taskListView;
	private Button backButton;
	Button switchButton;
	
	boolean firstLoad = true;
	private boolean monthMode = false; // true is calendar Mode
	/**
	 * Month index of CalendarView, read right after today is selected in onCreate; onMonthChanged
	 * compares the month on display with it.
	 */
	private int todayPosition;
	private SimpleListAdapter dayEventAdapter;
	private CalendarNoteAdapter taskAdapter;
	/**
	 * Millisecond time of the last picked day or week cell; reloadNotes formats it back to a date
	 * string to repeat the filter.
	 */
	private long selectedTime;
	/**
	 * A seven-day window that starts at today with hour and minute set to zero; onWeekChanged uses
	 * it to test whether the week bar's selected date is still in the current week.
	 */
	private long weekStartTime, weekEndTime;
	private String selectedPeriod = ""; //上午，中午，晚上
	/**
	 * Every row of receive_notes as JSON; it is replaced each time reloadNotes runs.
	 */
	private JSONArray receiveNotes;//分日显示用
	
	/**
	 * Notes that matched the last date or date-and-period filter, before grouping.
	 */
	JSONArray filteredNotes;//当前查看的就便贴
	
	
	private  CalendarMoveLayout moveLayout;
	/**dateHead 点击就便贴显示的日期*/
	CalendarHeader dateHeader = null;
	private SQLiteDatabase database = null;

	/**
	 * Given to each new CalendarNoteAdapter.
	 */
	Handler replyHandler = new CalTaskHandler(this);

	/**
	 * weekViewListener, monthViewListener and backToTodayListener are put on switchButton in turn
	 * by onMonthChanged and onWeekChanged; weekViewListener is the first one set.
	 */
	View.OnClickListener weekViewListener = new ToggleViewListener(this);

	private View.OnClickListener monthViewListener = new MonthButtonListener(this);

	private View.OnClickListener backToTodayListener= new WeekButtonListener(this);

	private View.OnClickListener addNoteListener = new NewNoteClickListener(this);
	private View.OnClickListener backListener = new FinishClickListener(this);
	
	/**
	 * Set on taskListView only in loadNotesForPeriod.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new TaskItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any view exists; onResume reads the table again through reloadNotes.
		receiveNotes = ContactDatabase.getNotesFromTable("receive_notes");
		setContentView(R.layout.activity_task_cal);
		findViewById(R.id.btnAdd).setOnClickListener(this.addNoteListener);
		calendarLayout = (LinearLayout) findViewById(R.id.calendarLayout);
		calendarView = new CalendarView(this, calendarLayout);
		
		calendarView.setOnDaySelectListener(this);
		calendarView.setOnMonthChangeListener(this);
		
		weekPager = new WeekBar(this);
		TaskItem task = new TaskItem();
	 
		weekPager.showTask(task);

		weekPager.setOnCellSelectListener(this);
		weekPager.setOnCellSwipeListener(this);
		
		
		// Computes today's start and the same moment seven days later, for the current-week test
		// in onWeekChanged.
		weekStartTime=System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis( weekStartTime);
		cal.set(Calendar.HOUR_OF_DAY,0);
		cal.set(Calendar.MINUTE,0 );
		weekStartTime= cal.getTimeInMillis(); // 开始时间
		cal.add(Calendar.DATE, 7);
		weekEndTime=cal.getTimeInMillis(); // 结束时间
		
		
		weekLayout = (LinearLayout) findViewById(R.id.calWeek);
		
		switchButton = (Button) this.findViewById(R.id.btnSwitch);
		switchButton.setOnClickListener(this.weekViewListener);

		dayEventAdapter = new SimpleListAdapter(this);
		taskListView=(ListView) findViewById(R.id.listTask);
		
		dateHeader=new CalendarHeader(this);
		
		// Today is selected first so that getMonth returns today's month, which is then stored in
		// todayPosition.
		this.calendarView.selectDate(System.currentTimeMillis());
		
		todayPosition=calendarView.getMonth();
		DateFormatter.formatDate(calendarView.getFirstDateTime());
		DateFormatter.formatDate(calendarView.getLastDateTime());
			
		moveLayout=(CalendarMoveLayout) this.findViewById(R.id.moveLayout);
		switchButton.setText("查看本月");
		weekPager.setDate(System.currentTimeMillis());
		firstLoad=false;
		DateFormatter.formatDate(weekPager.getStartTime());
		DateFormatter.formatDate(weekPager.getEndTime());
		
		backButton=(Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(backListener);
		applyTheme();
		
		
		// When the needFlushNotes preference is true, the three note tables are dropped and
		// created again with no rows.
		boolean flushNotes = SharedPrefsUtil.getBoolean(this, "needFlushNotes", "needFlushNotes", false);
		
		if(flushNotes)
		{
			rebuildNoteTables();
		}
		
		

	}

	/**
	 * Opens the database file under StoragePaths.DATA_DIR and keeps the handle in database. The
	 * drops and creates run in one transaction. If any statement throws, the error is logged,
	 * setTransactionSuccessful is skipped, and endTransaction rolls the whole transaction back, so
	 * the old tables stay as they were.
	 */
	private void rebuildNoteTables() { 
		database = SQLiteDatabase
				.openOrCreateDatabase(
						StoragePaths.DATA_DIR + "/"
								+ "tongxunludb.db", null);

		database.beginTransaction();

		try {

			 database.execSQL("DROP TABLE IF EXISTS `release_notes`");

			 database.execSQL("DROP TABLE IF EXISTS `receive_notes`");

			 database.execSQL("DROP TABLE IF EXISTS `notes_add_member`");
			 
			// 创建就便贴主表
			database.execSQL("CREATE TABLE IF NOT EXISTS `release_notes` (`id` varchar(50) NOT NULL, `hostName` varchar(512) default NULL, `noteContent` varchar(512) default NULL, "
					+ "`priority` Integer default NULL, `alertTime` Integer default NULL, `finishTime` varchar(100) default NULL, "
					+ "`noteState` varchar(100) default NULL)");
			// 创建就便贴转发表
			database.execSQL("CREATE TABLE IF NOT EXISTS `receive_notes` (`id` varchar(50) NOT NULL, `hostName` varchar(512) default NULL, `noteContent` varchar(512) default NULL, "
					+ "`priority` Integer default NULL, `alertTime` Integer default NULL, `finishTime` varchar(100) default NULL, "
					+ "`noteState` varchar(100) default NULL, `myself` varchar(50) default NULL)");
			// 创建就便贴转发表属性表
			database.execSQL("CREATE TABLE IF NOT EXISTS `notes_add_member` (`userId` Integer NOT NULL, `workcellPhone` varchar(50) NOT NULL, `userName` varchar(512) default NULL, `memberStuta` varchar(512) default NULL, "
					+ "`reason_note` varchar(100) default NULL,  `notes_id` varchar(100) default NULL)");

			
			database.setTransactionSuccessful();

		} catch (Exception e) {

			Log.e("tu", "Failed to cleanup original env. " + e.getMessage());

		} finally {

			database.endTransaction();

		}
		
	}



	// 判断就便贴的时间应该属于哪个时间段
	public String periodOfDay(int hour)
	{
		// Hours 0 to 11 give "上午" and 12 to 17 give "中午"; every other value, including 18 to 23
		// and out-of-range hours, keeps "晚上". For example, 14 gives "中午" and 18 gives "晚上".
		String result = "晚上";

		if(hour>=0 && hour<=11)
		{
			result = "上午";
		}else if(hour>11 && hour <18)
		{
			result = "中午";
		}
		return result;
	}

	// 对任务结点排序的方法
	public List sortNotes(List list)
	{
		// Sorts the given list in place with TaskComparator and returns that same list.
		Collections.sort(list, new TaskComparator(CalTaskActivity.this));
		return list;
	}

	// 按状态分组排序后存入数组
	public JSONArray groupNotesByState(JSONArray array) throws JSONException
	{
		// The result is four blocks in this order: unread notes, then priority above 0, then
		// priority 0 or below, then "已过期". Each block is sorted by TaskComparator. Notes pass
		// through Note objects, so only the eight fields copied by parseNote and writeNotesToJson
		// remain.
		JSONArray noteArray = new JSONArray(); //返回状态分组、优先级排序后的就便贴数组

		List undones = new ArrayList();
		List highs = new ArrayList();
		List normals = new ArrayList();
		List overdues = new ArrayList();

		// Example: a note in state "read" with no priority key gets 0 from optInt, so it goes to
		// the normals block.
		for (int i =0; i<array.length(); i++)
		{
			JSONObject nt = array.getJSONObject(i);
			// Branches are tested in order, so an unread or expired note lands only in its state's
			// bucket whatever its priority.
			if(nt.optString("noteState").equals("unread"))
			{
				undones.add(parseNote(nt));
			}else if(nt.optString("noteState").equals("已过期")){
				overdues.add(parseNote(nt));
			}else if(nt.optInt("priority")>0)
			{
				highs.add(parseNote(nt));
			}else if (nt.optInt("priority")<=0){
				normals.add(parseNote(nt));
			}
		}

		undones = this.sortNotes(undones);
		highs = this.sortNotes(highs);
		normals = this.sortNotes(normals);
		overdues = this.sortNotes(overdues);

		this.writeNotesToJson(noteArray, undones);
		this.writeNotesToJson(noteArray, highs);
		this.writeNotesToJson(noteArray, normals);
		this.writeNotesToJson(noteArray, overdues);
		return noteArray;

	}

	public Note parseNote(JSONObject no)
	{
		// Missing keys become empty strings for the text fields and 0 for alertTime and priority,
		// which is how optString and optInt behave.
		Note n = new Note();
		n.setId(no.optString("id"));
		n.setHostName(no.optString("hostName"));
		n.setNoteContent(no.optString("noteContent"));
		n.setNoteState(no.optString("noteState"));
		n.setFinishTime(no.optString("finishTime"));
		n.setAlertTime(no.optInt("alertTime"));
		n.setPriority(no.optInt("priority"));
		n.setMyself(no.optString("myself"));
		return n;
	}
	
	public void writeNotesToJson(JSONArray json, List list) throws JSONException
	{
		// Adds one JSONObject per Note to json in list order; every element must be a Note, or the
		// cast throws ClassCastException.
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Note note = (Note) iterator.next();

			JSONObject no = new JSONObject();

			no.put("id", note.getId());
			no.put("hostName", note.getHostName());
			no.put("noteContent", note.getNoteContent());
			no.put("finishTime", note.getFinishTime());
			no.put("noteState", note.getNoteState());
			no.put("alertTime", note.getAlertTime());
			no.put("priority", note.getPriority());
			no.put("myself", note.getMyself());

			json.put(no);
		}
	}
	
	/**过滤分日的就便贴*/
	public JSONArray filterNotesByDate(JSONArray array, String date) throws JSONException
	{
		// Keeps notes whose finishTime, up to its first space, equals date exactly. For example, a
		// finishTime of "D 09:30" matches date "D". A finishTime with no space is compared as a
		// whole.
		JSONArray ja = new JSONArray(); //返回按时间过滤后的就便贴数组
		for(int i = 0; i<array.length(); i++)
		{
			JSONObject no = array.getJSONObject(i);
			String finish = no.optString("finishTime");
			String[] periods = finish.split(" ");
			if(date.equals(periods[0]))
			{
				ja.put(no);
			}

		}
		return ja;
	}
	
	public JSONArray filterNotesByDateAndPeriod(JSONArray array, String date, String period) throws JSONException
	{
		// Keeps each note that matchNote returns, in the same order as array.
		JSONArray ja = new JSONArray(); //返回按时间过滤后的就便贴数组
		for(int i = 0; i<array.length(); i++)
		{
			JSONObject nt = array.getJSONObject(i);
			nt= matchNote(nt, date, period);
		 
			if(nt !=null)
			{
				ja.put(nt);
			}

		}
		return ja;
	}
	
	public JSONObject matchNote(JSONObject no, String date, String period){
		// Because && stops early, the time part periods[1] is read only when the date part
		// matches.
		String finish = no.optString("finishTime");
		String[] periods = finish.split(" ");
		if(periods[0].equals(date)&&isPeriodMatch(periods[1], period))
		{
			return no;
		}

		return  null;
	}
	
	public boolean isPeriodMatch(String finishT, String period)
	{
		String tPeriod = "";
		// Reads the hour before the first colon; for example, "14:05" gives 14, which maps to
		// "中午".
		String[] tps = finishT.split(":");
		tPeriod = this.periodOfDay(Integer.parseInt(tps[0]));
		return tPeriod.equals(period);

	}
	
	public void reloadNotes()
	{
		// Reads the table again and refreshes both widgets before the list is rebuilt. Before any
		// pick, selectedTime is 0 and selectedPeriod is empty. periodOfDay never returns an empty
		// string, so the period filter then gives an empty list.
		receiveNotes = ContactDatabase.getNotesFromTable("receive_notes");
		syncNotesToDatabase();
	
		Log.i("tu", "show long time = " + this.selectedTime);
		 
		try {
			
			// monthMode is true after a day was picked in the month grid and false after a week
			// cell was picked. Each mode reloads with its own filter.
			if(this.monthMode)
			{
				loadNotesForDate(receiveNotes, DateFormatter.formatDate(this.selectedTime));
			}else if(!this.monthMode)
			{
				loadNotesForPeriod(DateFormatter.formatDate(this.selectedTime).toString(), this.selectedPeriod);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDaySelected(DayCell cc) {
		
		try {
			 
			// Sets month mode so that reloadNotes repeats the whole-day filter. It records the
			// cell's time and shows it in the header before filtering.
			this.dayEventAdapter.clearItems();
			this.monthMode = true;
			this.selectedTime = cc.getDateTime();
			this.dateHeader.showDate(this.selectedTime);
			Log.i("tu", "show long time = " + this.selectedTime);
			loadNotesForDate(receiveNotes, DateFormatter.formatDate(this.selectedTime));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCellSelected(WeekCellView wcc) {
		Log.i("tu", "onWeekSel");
		// Sets week mode and fills dayEventAdapter with the week bar's tasks for this cell. It
		// then filters notes by the cell's date and period; periodOfWeekSelection also stores the
		// period for reloadNotes.
		this.monthMode = false;
		this.dayEventAdapter.clearItems();
		ArrayList<TaskItem> tasks = weekPager.getDayList(wcc);
		if(tasks!=null&&tasks.size()>0){
			for(TaskItem task : tasks) {
				dayEventAdapter.addItem(task);
			}
		}
		dayEventAdapter.notifyDataSetChanged();
		this.selectedTime = wcc.date;
		Log.i("tu", "show long time = " + this.selectedTime);
		this.dateHeader.showDate(this.selectedTime);
		try {
			loadNotesForPeriod(DateFormatter.formatDate(wcc.date).toString(), periodOfWeekSelection(wcc));
		} catch (JSONException e) {
			e.printStackTrace();
		}	

	}
	
	public String periodOfWeekSelection(WeekCellView wcc){
		// Maps the cell type to one of the three period strings and also writes it to the
		// selectedPeriod field. Any other type returns an empty string and leaves the field as it
		// was.
		String selectedPeriod = "";
		String  dateString = DateFormatter.formatDate(wcc.date);
		
		if (wcc.type == WeekCellView.CELL_MORNING)
		{
			 selectedPeriod="上午";
			 this.selectedPeriod = "上午";
		}else if (wcc.type  == WeekCellView.CELL_MIDDAY)
		{
			 selectedPeriod = "中午";
			 this.selectedPeriod = "中午";
		}else if (wcc.type  == WeekCellView.CELL_EVENING)
		{
			 selectedPeriod = "晚上";
			 this.selectedPeriod = "晚上";
		}
		return selectedPeriod;
	}

	@Override
	public void onMonthChanged() {
		this.dayEventAdapter.clearItems();
		
		// In the month saved as todayPosition, the button offers the week view; in any other month
		// it offers a return to today.
		int month=calendarView.getMonth();
		if(todayPosition==month){
			
			switchButton.setText("查看本周");
			switchButton.setOnClickListener(this.weekViewListener);
		}else{
			switchButton.setText("返回今天");
			switchButton.setOnClickListener(this.backToTodayListener);
		
		}
		
		String start=DateFormatter.formatDate(calendarView.getFirstDateTime());
		String end=DateFormatter.formatDate(calendarView.getLastDateTime());
		// Redraws the task marks in both widgets for the month now shown.
		this.syncNotesToDatabase();
	}

	public void loadNotesForPeriod(String date, String period) throws JSONException
	{
		// A new adapter replaces the old one on each call. The item click listener is set here and
		// nowhere else in this class, so it is absent until the first week-mode load and stays
		// after that.
		this.filteredNotes =this.filterNotesByDateAndPeriod(this.receiveNotes, date, period);
		JSONArray sortedNotes = this.groupNotesByState(this.filteredNotes);
		taskAdapter = new CalendarNoteAdapter(this, sortedNotes, replyHandler);
		taskListView.setAdapter(taskAdapter);
		taskListView.setOnItemClickListener(this.itemClickListener );
	}

	public void loadNotesForDate(JSONArray array, String date) throws JSONException
	{
		// Works like loadNotesForPeriod, but filters on the whole day and takes its source array
		// as a parameter. It does not set the item click listener.
		this.filteredNotes=  this.filterNotesByDate(array, date);
		JSONArray sortedNotes = this.groupNotesByState(this.filteredNotes);
		taskAdapter = new CalendarNoteAdapter(this, sortedNotes, replyHandler);
		taskListView.setAdapter(taskAdapter);
	}

	@Override
	public void onWeekChanged() {
		dayEventAdapter.clearItems();
		// Moves the week bar forward before its range and selected date are read.
		weekPager.goNext();
		
		String startWeek=DateFormatter.formatDate(weekPager.getStartTime());
		String endWeek=DateFormatter.formatDate(weekPager.getEndTime());
		long time=weekPager.getSelectedDate();
		Log.i("tu", "ddd = "+DateFormatter.formatSecond(time));
		
		// Both bounds are strict, so a date exactly equal to weekStartTime counts as outside the
		// current week.
		if(time>weekStartTime && time<weekEndTime){
			switchButton.setText("查看本月");
			switchButton.setOnClickListener(this.weekViewListener);
		}else{
			switchButton.setText("返回今天");
			switchButton.setOnClickListener(this.monthViewListener);
			
		}
		Handler handler=new Handler();
		// After 300 ms, posts SelectDateRunnable with the selected date to a new Handler on the
		// calling thread's looper.
		handler.postDelayed(new SelectDateRunnable( this, time), 300);	
	}

	public void openCalendarNoteDetail(JSONObject jo){
		// Copies seven fields as Intent extras, texts with optString and numbers with optInt, so a
		// missing key arrives as an empty string or 0.
		Intent intent = new Intent(this, CalendarNotedetail.class);
		intent.putExtra("id", jo.optString("id"));
		intent.putExtra("hostName", jo.optString("hostName"));
		intent.putExtra("noteContent", jo.optString("noteContent"));
		intent.putExtra("finishTime", jo.optString("finishTime"));
		intent.putExtra("noteState", jo.optString("noteState"));
		intent.putExtra("alertTime", jo.optInt("alertTime"));
		intent.putExtra("priority", jo.optInt("priority"));
		startActivity(intent);
	}
	public void openReceiveNoteDetail(JSONObject jo)
	{
		// Sends the same extras as openCalendarNoteDetail, but starts ReceiveNoteDetail.
		Intent intent = new Intent(this, ReceiveNoteDetail.class);
		intent.putExtra("id", jo.optString("id"));
		intent.putExtra("hostName", jo.optString("hostName"));
		intent.putExtra("noteContent", jo.optString("noteContent"));
		intent.putExtra("finishTime", jo.optString("finishTime"));
		intent.putExtra("noteState", jo.optString("noteState"));
		intent.putExtra("alertTime", jo.optInt("alertTime"));
		intent.putExtra("priority", jo.optInt("priority"));
		startActivity(intent);
	}
	public void syncNotesToDatabase(){
		try {
			// goPrevious is called before the loop and goNext after it. Each note becomes a
			// TaskItem whose create time and due time are both taken from finishTime.
			weekPager.goPrevious();
			calendarView.refreshCells();
			for(int i=0;i<receiveNotes.length();i++){
				TaskItem task=new TaskItem();
				JSONObject json=receiveNotes.getJSONObject(i);
				
				// The id is parsed as a decimal int, so note ids must be numeric strings here.
				task.setId(Integer.parseInt(json.optString("id")));
				task.setCreateTime(json.optString("finishTime"));
				task.setContent(json.optString("noteContent"));
				task.setPriority(json.optInt("priority"));
				task.setDueTime(json.optString("finishTime"));
				weekPager.showTask(task);
				calendarView.addTask(task);
			}
			// Called after all tasks are added, so the grid updates its selection with the full
			// set.
			calendarView.notifySelected();
			weekPager.goNext();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Runs after onCreate and each time the user comes back to this screen, for example from a
		// detail activity, so changes made there appear in the list.
		reloadNotes();
		
	}
	
	public void applyThemeBackground(){
		// Uses drawables held in static fields of CrashApplication for the top bar, the back
		// button and the switch button.
		RelativeLayout topRela = (RelativeLayout)findViewById(R.id.top_rela);
		topRela.setBackgroundDrawable(CrashApplication.dingIcon);
		backButton.setBackgroundDrawable(CrashApplication.backBt);
		switchButton.setBackgroundDrawable(CrashApplication.btnEmptyBg);
		LinearLayout linear=(LinearLayout) findViewById(R.id.linear);
		ContactsApi.applyThemeBackground(this, null,  linear);
	
		
	}
	
	public void applyTheme(){
		String whichThemeINeed=SharedPrefsUtil.getString(this, "whichThemeINeed",//我要使用的是哪个主题 
				"whichThemeINeed", "");
		// Every theme except "jingdianzhuti", including the default when nothing is stored, gets
		// the custom backgrounds. "shuimozhongguo" also changes the switch button's text colour.
		if(!whichThemeINeed.equals("jingdianzhuti")){
		applyThemeBackground();
		}
		if(whichThemeINeed.equals("shuimozhongguo")){
			//水墨数字，
			switchButton.setTextColor(getResources().getColor(R.color.calanderTextColor));
		}
		
	}
	
}
