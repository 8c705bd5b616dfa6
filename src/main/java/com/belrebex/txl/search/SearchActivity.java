/*
 * Runs an address-book search screen whose setup depends on the static searchIndex mode (1 to 5):
 * onCreate finds the views, then setupByType attaches the text watcher and, per mode, the call,
 * SMS and help listeners, and finally the theme is applied. Scrolling to the end of the list calls
 * loadContacts, which starts a LoadMoreTask at the adapter's current row count. Helper methods
 * build the search-scope popup from custom-field preferences and collect contacts from
 * ContactDatabase, group-member preferences and the daily-phone store. Listener behaviour lives in
 * separate listener classes that receive this activity, and several static fields carry state
 * between instances.
 */
package com.belrebex.txl.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.Analytics;
import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.R;
import com.belrebex.txl.alldepartment.AllDept;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.contact.TotalCustomField;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.department.Dept;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.feedback.LoadingDialog;
import com.belrebex.txl.feedback.PhoneActions;
import com.belrebex.txl.utils.AddressBookLogger;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements OnScrollListener {
	static final AddressBookLogger log = AddressBookLogger.getInstance();
	/**
	 * Selects the screen mode read by setupByType and onCreate; being static, it keeps whatever
	 * value was last assigned before this activity was created, starting at 1.
	 */
	public static int searchIndex = 1;
	private LoadingDialog helper = null;
	private Context context = null;
	ListView usualListView = null;
	private ImageView codeImage = null;
	private ImageView deleteIcon = null;
	private Button spareButton = null;
	Button usualCallButton =null;
	Button backButton =null;
	Button usualSmsButton =null;
	private Button extraButton =null;
	EditText searchInput = null;
	TextView recipientView = null;
	TextView recordView = null;
	TextView hiddenEditView = null;
	TextView loadingView = null;
	TextView loadingOverView = null;
	JSONArray callList  = null;
	JSONArray smsList  = null;
	JSONArray filteredList = null;
	/**
	 * Static, so this array and searchResults are shared by every instance and outlive the
	 * activity.
	 */
	public static JSONArray contacts = null;
	public static JSONArray searchResults = null;
	JSONArray displayList = null;
	/**
	 * While true, loadContacts starts no further paging task.
	 */
	boolean allLoaded = false;
	private KeyboardView keyboardView = null;
	RelativeLayout receiverLayout = null;
	RelativeLayout descriptionImageLayout = null;
	private PhoneActions dataHelper = null;
	SearchIndexer contactSearcher = null;
    HighlightedResultAdapter listAdapter = null;
    SearchResultAdapter sideAdapter = null;
    RelativeLayout searchEditLayout = null;
    LinearLayout searchEditLayoutTwo = null;
    Toast toast = null;
    public String resultCountText = "0";
    String costText = "";
    String sortKey = "";
    String keyword = "";
    public static String selectedDeptId;
    JSONArray usualArray;  
    SearchTask searchTask;
    String pendingQuery;
    String currentKey;
    //商务版参数
    String selectedPersonId = "";
    String deptId = "";
    String thirdDeptId = "";
    String allGroupCode = "000";
    String lastInput="";
    JSONArray cachedArray = null;
    boolean needAdd;
    public static String lastQuery;
    
    /**
     * 数据处理的Handler
     */
    Handler handler = new CopyDbHandler(this);

    PopupWindow popup;
    private LinearLayout dialogView;
    private ListView dialogList;
    TextView titleView;
    private ImageView helpArrow;
    
    	
   /**
    * Branches on the static searchIndex rather than its parameter. Every mode attaches
    * searchTextWatcher. Modes 3 and 4 always wire the call and SMS buttons, and mode 1 does so
    * only when a usuallyid preference is stored. Modes 3 and 4 also reveal the help arrow that
    * opens the search-scope popup. It reads usualCallButton, usualSmsButton and searchInput, so
    * those views must be found first.
    */
   private  void setupByType(int type ){
	   titleView = (TextView) findViewById(R.id.textView1);
	   //按电话本搜索列表进行初始化
	    if (searchIndex==1){
	    	String id = getSharedPreferences("addressbook", Context.MODE_PRIVATE).getString("usuallyid", "");
	   	 	// With no stored id, filteredList and displayList stay null and both buttons keep no
	   	 	// listener.
	   	 	if(!id.equals("")){
	   	 	  
		        filteredList = new JSONArray();
			    usualCallButton.setOnClickListener(usualClickListener);
			    usualSmsButton.setOnClickListener(usualSmsClickListener);  
			    displayList = filteredList;
	   	 	}
	   	 	searchInput.addTextChangedListener(searchTextWatcher);
	   }
	   if (searchIndex==2){
		    
	    	deptId = getSharedPreferences("addressbook", Context.MODE_PRIVATE).getString("deptid", "");
	    	filteredList = new JSONArray();
	    	log.logInfo("departmentId = " + Dept.lastDeptId+"-----deptid = "+Dept.currentDeptId);
	      	searchInput.addTextChangedListener(searchTextWatcher);
		    // Read from the launching intent; false when the extra is absent.
		    needAdd = getIntent().getBooleanExtra("needAdd", false);
	    	
	   }
	   
	   if (searchIndex==3){
	    	filteredList = new JSONArray();
		    log.logError("search_index == 3");
		    usualCallButton.setOnClickListener(usualClickListener);	  
		    usualSmsButton.setOnClickListener(usualSmsClickListener);
	    	searchInput.addTextChangedListener(searchTextWatcher);
			   // In mode 3 the whole title bar also opens the popup, while mode 4 wires only the
			   // title text and the arrow.
			   RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.nonono);
			    helpArrow = (ImageView) findViewById(R.id.bangzhu_xia);
			    helpArrow.setVisibility(View.VISIBLE);
			    titleView.setOnClickListener(helpClickListener);
	            helpArrow.setOnClickListener(helpClickListener);
	            titleLayout.setOnClickListener(helpClickListener);
	               
	  }
	   if (searchIndex==4){
			thirdDeptId = AllDept.currentDeptId;
			filteredList = new JSONArray();
			log.logError("search_index == 4");
		    usualCallButton.setOnClickListener(usualClickListener);	  
		    usualSmsButton.setOnClickListener(usualSmsClickListener);
			searchInput.addTextChangedListener(searchTextWatcher);
			    helpArrow = (ImageView) findViewById(R.id.bangzhu_xia);
			    helpArrow.setVisibility(View.VISIBLE);
			    titleView.setOnClickListener(helpClickListener);
	            helpArrow.setOnClickListener(helpClickListener);
	    }
	    if(searchIndex == 5){
	    	filteredList = new JSONArray();
	    	searchInput.addTextChangedListener(searchTextWatcher);
	    }
   }

   @Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: the activity finishes, ContactDatabase.searchEnabled is set true,
		// and the push-up animation replaces the default transition.
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			finish();
		    ContactDatabase.searchEnabled = true;
		    overridePendingTransition(R.anim.push_up_in,R.anim.push_up_in);	
		    return true;
		}
		
		return super.onKeyDown(keyCode, event);
   }
   
   /**
    * Only the first contact in the array is used. Its workcell value goes through decryptIfValid
    * before being put in an smsto: URI, and the preset prompt text becomes the message body. An
    * empty array or a missing workcell key throws JSONException to the caller.
    */
   void sendSmsTo(int type,JSONArray contacts) throws JSONException{
       String phoneNumber = null;
       JSONObject jsonObject=contacts.getJSONObject(0);	    
       System.out.println("jsonObject === "+jsonObject);
       phoneNumber = jsonObject.getString("workcell");
       Intent intent = new Intent();
       intent.setAction(Intent.ACTION_SENDTO);
        //发送短信
       String sms = NumberConfusedUtil.decryptIfValid(phoneNumber);
        intent.setData(Uri.parse("smsto:"+sms));  
        Resources res = getResources();
        
        intent.putExtra("sms_body",res.getString(R.string.prompt_info));  
        startActivity(intent);
   }
      
  
    /**
     * 是否是数字
     */
    public static boolean isDigits(String str){
        // The regex needs one or more ASCII digits, so an empty string returns false.
        if(str.matches("[0-9]+"))
            return true;
        else
            return false;
    }
    /**
     * 是否是数字
     */
    public static boolean isAllDigits(String str){
        // Scans from the end and stops at the first non-digit. Character.isDigit also accepts
        // non-ASCII digits, and an empty string returns true because the loop never runs, unlike
        // isDigits.
        boolean res=true;
        int i =str.length();
        while(--i>=0){
             if(Character.isDigit(str.charAt(i))){
                continue;
            }
            else{
                res=false;
                break;
            }
        }
        return res;
    }
    
    private void loadContacts(){
    	Log.i("q", "loadContact执行.dept2:"+deptId+",dept3:"+thirdDeptId);
		// The adapter's current row count is handed to the task as the starting offset, or 0 with
		// no adapter yet. Each call replaces contactLoadTask with a new task.
		if (!allLoaded){
    		loadingView.setVisibility(View.VISIBLE);
    		int adapterCount = 0;
    		if (listAdapter != null){
    			adapterCount = listAdapter.getCount();
    		}
    		contactLoadTask = new LoadMoreTask(this);
       		contactLoadTask.execute(adapterCount);
    	}
    }
    
	
	/**
	 * Holds only the most recently started paging task.
	 */
	private LoadMoreTask contactLoadTask;

	
	/**
	 * Field names come from keys containing Chinese: a key nameChinese gives the base name, and
	 * the base then reads nameChinese, nameOrgName and nameIsSearch. On a JSONException the trace
	 * is printed, and the result is null if parsing failed or holds the fields built before the
	 * failure.
	 */
	public List getCustomFields() {
		List customFields = null;
		try {
			String jsonData = SharedPrefsUtil.getString(context,
					"Customfield", "Customfield", "");
			JSONObject json = new JSONObject(jsonData);
			String[] keys = ContactUtils.getJsonKeys(json, json.length());
			List field = new ArrayList();
			customFields = new ArrayList();
			int i;
			for (i = 0; i < keys.length; i++) {
				if (keys[i].indexOf("Chinese") > -1) {
					String key = keys[i].replaceAll("Chinese", "");
					log.logInfo("field = "+key);
					field.add(key);
				}
			}

			for (Iterator iterator = field.iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();

				TotalCustomField custom = new TotalCustomField();
				custom.setName(json.getString(key + "Chinese"));
				custom.setOrgName(json.getString(key + "OrgName"));
				custom.setSearch(json.getBoolean(key + "IsSearch"));

				customFields.add(custom);
			}
			return customFields;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return customFields;

	};
	
	
	/**
	 * Entries without an id count as id 0. The ids pass through a HashSet, so duplicates collapse
	 * and input order is lost before the contacts are fetched again from the database. A
	 * JSONException leaves the empty array created first.
	 */
	public JSONArray dedupeById(JSONArray array){
		JSONArray dedupeArray = null;
		
		try {
			dedupeArray = new JSONArray();
			Set idSet = new HashSet();
			
			for (int i = 0; i < array.length(); i ++){
				JSONObject jsonObject = array.getJSONObject(i);
				int id = jsonObject.optInt("id");
				idSet.add(id);
			}
			
			List idList = new ArrayList(idSet);
			
			dedupeArray = ContactDatabase.getContactsByIdsOrdered(idList, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return dedupeArray;
	}
	
	public JSONArray appendSearchResults(JSONArray array,String key){
	    log.logInfo("key ="+key);
		int length = array.length();
		
		try {
			// Daily-use phone entries are appended only when fewer than 8 results exist; with 8 or more the
			// array is returned unchanged. Results are added to the passed array itself, so the
			// caller's array is modified in place.
			if (length < 8){
				JSONArray results = CrashApplication.dailyPhoneDb.searchDailyPhones(key);
				for (int j = 0; j < results.length(); j++){
					array.put(results.get(j));
				}
				return array;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return array;
	}

	
	/**
	 * x and y are offsets from the top-left of the search layout. Options are rebuilt from
	 * AllDept.currentDeptId only when custom-field preferences exist; otherwise the current
	 * sortOptions are shown.
	 */
	public void showPopup(int x, int y) {
		String  jsonData = SharedPrefsUtil.getString(context,"Customfield", "Customfield", "");
		if(!jsonData.equals("")){
			sortOptions = buildOptions(AllDept.currentDeptId);
		}
		// 自定义的弹出框布局
		dialogView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);
		dialogList = (ListView) dialogView.findViewById(R.id.lv_dialog);
		dialogList.setAdapter(new ArrayAdapter<String>(this, R.layout.text,
				R.id.tv_text, sortOptions));
		// 创建一个PopuWidow对象
		popup = new PopupWindow(this);
		// Older platform versions only dismiss a PopupWindow on an outside touch when it has a
		// background, hence the empty BitmapDrawable.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
			// Above 1000 the row height scales with the screen, e.g. 1920 / 15 = 128 per row, so
			// four options give 512. Below 1000 each row takes 80. A height of exactly 1000
			// matches neither branch, so no height is set here.
			if (MainActivity.screenHeight > 1000) {
				popup.setHeight(MainActivity.screenHeight / 15
						* sortOptions.length);
			} else if (MainActivity.screenHeight < 1000) {
				popup.setHeight(80 * sortOptions.length);
			}
		
		// 使其聚集
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		// 设置布局
		popup.setContentView(dialogView);
		// 设置好参数之后再show(整个popWindow显示的位置)
		popup.showAtLocation((View) findViewById(R.id.search), Gravity.TOP | Gravity.LEFT, x, y);

		dialogList.setOnItemClickListener(new SearchItemClickListener(this));

	}


	
	/**
	 * A department of 000 or an organization count of 1 keeps every searchable custom field.
	 * Otherwise only searchable fields whose OrgName equals the top department name of
	 * departmentId are kept. The two fixed labels always come first, then one prefixed label per
	 * kept field, e.g. two kept fields give a four-element array.
	 */
	public String[] buildOptions(String departmentId){
	    List customField = getCustomFields();
	    
	    List litter = new ArrayList();
	    String[] options = null;
	    if(departmentId.equals("000") || MainActivity.orgVersionCount == 1){
	        for (Iterator iterator = customField.iterator(); iterator.hasNext();) {
				TotalCustomField custom = (TotalCustomField) iterator.next();
				if(custom.isSearch()){
					log.logInfo("custom.getName() = "+custom.getName());
					litter.add(custom.getName());
				}
			}
	    }else{
	        for (Iterator iterator = customField.iterator(); iterator.hasNext();) {
				TotalCustomField custom = (TotalCustomField) iterator.next();
				// The lookup depends only on departmentId, so it yields the same name on every
				// pass.
				String sname = ContactDatabase.getTopDeptName(departmentId);
				log.logInfo("orgName = "+sname);
				if(custom.isSearch() && custom.getOrgName().equals(sname)){
					litter.add(custom.getName());
				}
			}
	    }
	    
	    
	  
		// Two extra slots hold the fixed leading options.
		options = new String[litter.size() + 2];

		options[0] = "按联系人";
		options[1] = "按部门";
		int x = 2;
		for (Iterator iterator = litter.iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			log.logInfo("custom.getName() = =="+key);
		    options[x] = "按" + key;
		    log.logInfo("litter[i] = "+options[x]);
			x++;
		}

		return options;
	}

	/**
	 * The default options, shown until showPopup rebuilds them from custom fields.
	 */
	String[] sortOptions = new String[] { "按联系人", "按部门"};
	private OnClickListener helpClickListener = new ShowPopupClickListener(this);
	private String[] groupNames = null;

	/**
	 * Also stores the groupName preferences in the PrefsHolder singleton for other code to read.
	 * Names come from one comma-separated string, so with nothing stored the list holds a single
	 * empty name.
	 */
	public List getGroupNames(){
		List groupList = new ArrayList();
		
		PrefsHolder.getInstance().prefs = getSharedPreferences("groupName", Context.MODE_PRIVATE);
		String groupname = PrefsHolder.getInstance().prefs.getString("groupName", "");
		groupNames = groupname.split(",");
		for(int i = 0;i < groupNames.length;i++){
			groupList.add(groupNames[i].replace(",", ""));
		}
		return groupList;
	}
	
	/**
	 * Entries without an id contribute 0. A JSONException stops the scan and returns the ids
	 * gathered so far.
	 */
	public List getIds(JSONArray array){
		List idList = new ArrayList();
		try {
			for (int i = 0; i < array.length(); i++){
				JSONObject object = array.getJSONObject(i);
				int id = object.optInt("id");
				idList.add(id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return idList;
	}
	/**
	 * Matches key as a substring against every field except id of each stored group member. A
	 * value longer than six characters made only of digits goes through decryptIfValid first, and
	 * the result is matched instead; e.g. an 11-digit value is compared after decryption, while a
	 * 4-digit code is compared as stored. A member is appended once per matching field, so it can
	 * appear several times. The passed members array is modified and returned.
	 */
	public JSONArray searchMembers(JSONArray members,String key){
		JSONArray simpleNameArray = null;
		try {
			simpleNameArray = getGroupMembers();
			for(int i = 0; i < simpleNameArray.length(); i++){
				String[] keys = ContactUtils.getJsonKeys(simpleNameArray.getJSONObject(i),simpleNameArray.getJSONObject(i).length());
				
				for (int j = 0; j < keys.length; j++){
					if (!keys[j].equals("id")){
						if (simpleNameArray.getJSONObject(i).optString(keys[j]).length()>6 && isAllDigits(simpleNameArray.getJSONObject(i).optString(keys[j]))){
							String value = NumberConfusedUtil.decryptIfValid(simpleNameArray.getJSONObject(i).optString(keys[j]));
							if(value.contains(key)){
								members.put(simpleNameArray.getJSONObject(i));
								log.logDebug("i find it");
							}
						}else if (simpleNameArray.getJSONObject(i).optString(keys[j]).contains(key)){
							members.put(simpleNameArray.getJSONObject(i));
							log.logDebug("i find it");
						}
					}
				}
			}
			log.logDebug("start = "+members.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return members;
	}
	
	/**
	 * Returns null if any stored member list is not valid JSON.
	 */
	public JSONArray getGroupMembers(){
		JSONArray jsonArray = null;
		try{
			Map map = SharedPrefsUtil.getAll(context, "groupMember");
			log.logDebug("hash = "+map.size());
			Set contactIdSet = new HashSet();
			List group = getGroupNames();
			for(int i = 0;i < group.size();i++){
				// Each group's member list is a JSON string in the groupMember preferences; ids go
				// into a set so a contact in several groups is fetched only once; a name with no
				// stored list (the one empty name when there are no groups) is skipped.
				if (map.get(group.get(i)) == null) {
					continue;
				}
				JSONArray array = new JSONArray((String)map.get(group.get(i)));
				for(int j = 0;j < array.length();j++){
					contactIdSet.add(array.getJSONObject(j).optInt("id"));
				}
			}
			List contactIdList = new ArrayList(contactIdSet);
			
			jsonArray = ContactDatabase.getContactsByIds(contactIdList);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return jsonArray;
	}
	/**
	 * Sets the top bar and back button from drawables held by CrashApplication, then passes the
	 * search layout to ContactsApi for its background. It needs backButton to be found first.
	 */
	public void applyTheme(){
		   RelativeLayout bglayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		   bglayout.setBackgroundDrawable(CrashApplication.dingIcon);	
		  
		   backButton.setBackgroundDrawable(CrashApplication.backBt);
		  
		   ContactsApi.applyThemeBackground(this, (RelativeLayout) findViewById(R.id.search), null);
		
	}
	
	/**
	 * Applies the theme unless the stored theme name equals the one literal checked here. With no
	 * stored value, the theme is applied.
	 */
	public void applyThemeIfNeeded() {
		if (!SharedPrefsUtil.getString(this, 
				"whichThemeINeed", "whichThemeINeed", "").equals("jingdianzhuti")) { 
					applyTheme();
		}
	}
	
	/**
	 * Views are looked up before setupByType and applyThemeIfNeeded because both use the buttons
	 * and the input. context is set before any listener can reach helpers that read
	 * SharedPrefsUtil through it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);
		toast=Toast.makeText(
		     SearchActivity.this, "", Toast.LENGTH_SHORT);
	    toast.setGravity(Gravity.CENTER, 0, 0);
		// Mode 3 marks a pending SMS on AllDept before any view is set up.
		if(searchIndex == 3){
			AllDept.smsPending = true;
		}
		
		helper = new LoadingDialog();
        usualCallButton = (Button)findViewById(R.id.usualqianhuan); 
        // The recent-call button starts hidden.
        usualCallButton.setVisibility(View.GONE);
        backButton =  (Button)findViewById(R.id.qianhuanback); 
      	recipientView = (TextView)findViewById(R.id.shoujianren);
    	recordView = (TextView)findViewById(R.id.jilu);
        usualSmsButton = (Button)findViewById(R.id.usualduanxinqunfa); 
        loadingView = (TextView)findViewById(R.id.listloading);
        loadingOverView = (TextView)findViewById(R.id.listloadingover);
        usualListView = (ListView)findViewById(R.id.lvListViewusual);
        receiverLayout = (RelativeLayout)findViewById(R.id.relativeLayoutshou);
        descriptionImageLayout = (RelativeLayout)findViewById(R.id.descriptionimageLayout);
	    searchEditLayout = (RelativeLayout)findViewById(R.id.searchedittext1);
	    searchEditLayoutTwo = (LinearLayout)findViewById(R.id.searchedittext2);
	    codeImage = (ImageView)findViewById(R.id.codecome);
	    deleteIcon = (ImageView)findViewById(R.id.text_delete);
	    hiddenEditView = (TextView)findViewById(R.id.hidenediet);
		context = this;
		dataHelper = new PhoneActions();
	        
		searchInput = (EditText)findViewById(R.id.inputSearch_two);
		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		searchInput.requestFocus();
		// Focus is requested and the soft keyboard shown at once so typing can start immediately.
		InputMethodManager inputManager = 
				(InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(searchInput, 0);
		searchInput.setOnTouchListener(new NoOpTouchListener(this));
		RelativeLayout centerLayout =  (RelativeLayout)findViewById(R.id.hidencenter);
		centerLayout.setOnClickListener(new ShowPanelClickListener(this));
	    deleteIcon.setOnClickListener(new BackspaceClickListener(this));
	    deleteIcon.setOnLongClickListener(new ClearLongClickListener(this));
	    codeImage.setOnClickListener(new ResetScrollClickListener(this));
	    setupByType(searchIndex);
	    backButton.setOnClickListener(backButtonListener);
	    usualListView.setOnScrollListener(this);
	    log.logInfo("End with search create method");
	    // Runs last because applyTheme uses backButton, found above.
	    applyThemeIfNeeded();
	}
    /**
     * 重置“最近联系人”的点击监听器
     */
    OnClickListener usualClickListener = new ResetSearchClickListener(this);
    
	/**
     * 在自然语言模式下显示列表
     */
    View.OnClickListener listClickListener = new ShowListClickListener(this);
	/**
	 * 在自然语言模式下显示自定义listAdapter
	 */
	View.OnClickListener transferClickListener = new ShowAdapterClickListener(this);
    /**
     * 搜索页面默认状态
     */
    View.OnClickListener backClickListener = new SearchModeClickListener(this);

    OnClickListener smsClickListener = new GroupSmsClickListener(this);
    OnClickListener usualSmsClickListener = new WorkCellSmsClickListener(this);
    /**
     * 重置搜索请求时搜索框的清空
     */
    OnClickListener backButtonListener = new CloseSearchClickListener(this);


	/**
	 * setupByType attaches this watcher to searchInput in every mode.
	 */
	private TextWatcher searchTextWatcher = new SearchTextWatcher(this);	
	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows on return so they reflect data changed while the activity was paused.
		if (listAdapter != null){
			listAdapter.notifyDataSetChanged();
		}
		Analytics.onResume(this);
	}
	
	/**
	 * 在自然语言模式下显示返回数据
	 */
	OnItemClickListener deptItemClickListener = new DeptSearchClickListener(this);
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads the next page when the last row is visible, e.g. first 10 plus 5 visible equals 15
		// total. An empty list never triggers a load. The callback can fire repeatedly at the end,
		// and loadContacts does nothing once allLoaded is true.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0){
			loadContacts();
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	/**
	 * 搜索过程中点击联系人拨打（包括左侧常用联系人，组名Adapter，联系人Adapter）
	 */
	OnItemClickListener itemClickListener = new CallItemClickListener(this);
	OnItemClickListener contactItemClickListener = new ContactCheckClickListener(this);
	private OnItemClickListener longItemClickListener = new CheckItemClickListener(this);
	OnItemClickListener groupItemClickListener = new ItemRefreshClickListener(this);	
}
