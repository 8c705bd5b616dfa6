/*
 * Shows the user's saved business cards and named card groups in two switchable panels, with a
 * search box and dialogs to create, rename or delete groups. onCreate builds the views, loads
 * cards from the local business_card table and groups from a JSON array kept in shared
 * preferences, sends any pending static cardData to the server, then applies the theme. Group
 * edits rewrite that preference array and rebind groupList, keeping groupArray in step so
 * position-based handlers index the same entries the list shows. Server calls report back through
 * the Handler fields, and onResume reloads the groups from preferences each time the screen
 * returns.
 */
package com.belrebex.txl.icenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.Validate;
import com.belrebex.txl.adapter.CardListAdapter;
import com.belrebex.txl.adapter.GroupNameCardAdapter;
import com.belrebex.txl.alldepartment.DeptAdapter;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.contact.Label;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.AddressBookLogger;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的_移动名片
 * 
 *
 */
public class BusinessCard extends BaseActivity implements View.OnClickListener {
	
	private final static AddressBookLogger logger = AddressBookLogger.getInstance();
	private RelativeLayout topBar;
	private RelativeLayout searchLayout;
	ListView cardList;
	ListView groupList;
	private ImageView listBottomButton;
	private ImageView listFollowButton;
	private ImageView allCardButton;
	private ImageView groupCardButton;
	private ImageView createGroupButton;
	private RelativeLayout allCardLayout;
	private RelativeLayout groupCardLayout;
	private RelativeLayout searchBar;
	private EditText searchEditText;
	/**
	 * addGroup stores this value as the new group's name, so it must hold the typed name before
	 * addGroup is called.
	 */
	String newGroupName;
	/**
	 * Id and name of the group chosen for deletion, kept in fields by deleteGroup so other members
	 * can read them after the removal request is sent.
	 */
	String selectedGroupName;
	String selectedGroupId;
	/**
	 * Groups as last loaded or saved; its indexes match the rows of groupList, which deleteGroup
	 * relies on when it looks up a position.
	 */
	JSONArray groupArray;
	JSONArray cardArray;
	/**
	 * Static, so it is shared across instances; uploadCards only sends it when it is longer than
	 * 10 characters.
	 */
	public static String cardData = "";
	JSONArray searchResults;
	
	/**
	 * Two separate handler instances bound to this activity; handler receives the replies of the
	 * delete and upload requests.
	 */
	Handler handler = new CardHandler(this);
	Handler groupNameHandler = new CardHandler(this);
	
	private TextWatcher searchWatcher = new SearchTextWatcher(this);
	AdapterView.OnItemClickListener groupClickListener = new OpenGroupItemClickListener(this);
	
    /**
     * Builds a dialog around the addgroup layout; the field, groupId, cards and requestFlag go to
     * SaveGroupNameListener, which runs on the positive button, while the negative button only
     * gets a DismissClickListener.
     */
    final void showAddGroupDialog(String groupId, JSONArray cards, int requestFlag){
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.addgroup, null);
        final EditText etAdd=(EditText)textEntryView.findViewById(R.id.etAdd);
        new AlertDialog.Builder(this).setTitle("新建名片夹").setView(textEntryView).setPositiveButton("确定", 
                new SaveGroupNameListener(this, etAdd, groupId, requestFlag, cards)).setNegativeButton("取消",
                new DismissClickListener(this)).create().show();
    }
	
	
	AdapterView.OnItemClickListener searchResultClickListener = new SearchResultClickListener(this);
	AdapterView.OnItemClickListener cardItemClickListener = new ListItemClickListener(this);
	AdapterView.OnItemLongClickListener groupLongClickListener = new ItemLongClickListener(this); 
	
    private void initViews(){
    	topBar = (RelativeLayout) findViewById(R.id.top_bar);
    	searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
		cardList = (ListView) findViewById(R.id.business_card_list);
		listBottomButton = (ImageView) findViewById(R.id.list_buttom);
		listFollowButton = (ImageView) findViewById(R.id.list_buttom_follow);
		// Cards are loaded before the adapter is built so the list starts populated.
		cardArray = loadBusinessCards();
		cardList.setAdapter(new CardListAdapter(this,cardArray));
		cardList.setOnItemClickListener(cardItemClickListener);
		allCardButton = (ImageView) findViewById(R.id.all_name_card);
		allCardButton.setOnClickListener(this);
		groupCardButton = (ImageView) findViewById(R.id.group_name_card);
		groupCardButton.setOnClickListener(this);
		allCardLayout = (RelativeLayout) findViewById(R.id.rela_business_card_all);
		groupCardLayout = (RelativeLayout) findViewById(R.id.rela_business_card_group);
		createGroupButton = (ImageView) findViewById(R.id.creat_card_group);
		createGroupButton.setOnClickListener(this);
		groupList = (ListView) findViewById(R.id.business_card_group_list);
		// loadGroupList sets the adapter itself only when groups are stored, so with none stored
		// this list gets no adapter here.
		groupArray = loadGroupList(groupList);
		groupList.setOnItemClickListener(groupClickListener);
		groupList.setOnItemLongClickListener(groupLongClickListener);
		// searchBar and searchLayout are looked up by the same view id.
		searchBar = (RelativeLayout) findViewById(R.id.searchLayout);
		searchEditText = (EditText) findViewById(R.id.search_editText);
		searchEditText.addTextChangedListener(searchWatcher);
        // Asks the input method to hide any keyboard shown for the search field's window.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),0);
	}
    
    /**
     * Switches to the all-cards panel and gives its tab the pressed image; under the default theme
     * the tab images come from drawables held by CrashApplication, otherwise from bundled
     * resources.
     */
    private void showAllCards(){
    	allCardLayout.setVisibility(View.VISIBLE);
    	groupCardLayout.setVisibility(View.GONE);
    	if(DeptAdapter.isDefaultTheme(this)){
    		allCardButton.setBackgroundDrawable(CrashApplication.allBtPress);
    	}else{
    		allCardButton.setBackgroundResource(R.drawable.mpj_quanbu_press);
    	}
		if(DeptAdapter.isDefaultTheme(this)){
			groupCardButton.setBackgroundDrawable(CrashApplication.groupFenzu);
		}else{
			groupCardButton.setBackgroundResource(R.drawable.mpj_fenzu);
		}
    }
    
    /**
     * Mirror of showAllCards: shows the group panel and gives the group tab the pressed image
     * instead.
     */
    private void showGroups(){
    	allCardLayout.setVisibility(View.GONE);
    	groupCardLayout.setVisibility(View.VISIBLE);
    	if(DeptAdapter.isDefaultTheme(this)){
    		allCardButton.setBackgroundDrawable(CrashApplication.allBt);
    	}else{
    		allCardButton.setBackgroundResource(R.drawable.mpj_quanbu);
    	}
		if(DeptAdapter.isDefaultTheme(this)){
			groupCardButton.setBackgroundDrawable(CrashApplication.groupFenzuPress);
		}else{
			groupCardButton.setBackgroundResource(R.drawable.mpj_fenzu_press);
		}
    }

	
	/**
	 * Returns only cards whose group field is non-empty; optString yields an empty string when the
	 * key is missing, so cards without one are dropped too. If a row fails to parse, the cards
	 * collected so far are returned.
	 */
	public JSONArray loadBusinessCards(){
    	JSONArray result=null;
		try{
    		result=new JSONArray();
    		JSONArray cardlist=ContactDatabase.getCardsFromTable("business_card");
    		for (int i=0;i<cardlist.length();i++){
    			JSONObject card = cardlist.getJSONObject(i);
    			if(!card.optString("group").equals("")){
    				result.put(card);
    			}
    		}
		}catch(JSONException e){
			e.printStackTrace();
		}
		logger.logDebug("resule = "+result.toString());
		return result;
	}
    
    public JSONArray loadGroupList(ListView groupList){
    	JSONArray result=null;
    	try{
    		result=new JSONArray();
    		// Groups live as one JSON array string under the same preference file and key; the
    		// empty default means none saved.
    		String responseString = SharedPrefsUtil.getString(this, "saveGroupName", "saveGroupName", "");
    		if(isNonEmpty(responseString)){
    			// If the stored text is not valid JSON this throws before reassigning, so the
    			// empty array made above is returned and the adapter is left unchanged.
    			result=new JSONArray(responseString);
    			groupList.setAdapter(new GroupNameCardAdapter(this,result));
    		}
    	}catch (JSONException e){
    		e.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * Offers rename at index 0 and delete at index 1; the clicked group's position is passed on to
     * CardOptionsClickListener.
     */
    public void showGroupOptions(final int position){
    	List<String> items = new ArrayList<String>();
    	items.add("重命名");
    	items.add("删除分组");
		ArrayAdapter<String> groupOptionsAdapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.tv_list_item_1, items);
    	new AlertDialog.Builder(this).
    	setTitle("选择操作").setAdapter(groupOptionsAdapter, new CardOptionsClickListener(this,position)).show();
    }
    
    /**
     * Copies name, phone and orgName of the chosen card into extras for BusinessCardDetail;
     * missing keys become empty strings, and an out-of-range position throws JSONException to the
     * caller.
     */
    public void openCardDetail(JSONArray cardListArray, int position) throws JSONException{
		Intent detailIntent = new Intent(this, BusinessCardDetail.class);
		JSONObject singleCard=cardListArray.getJSONObject(position);
		detailIntent.putExtra("name", singleCard.optString("name"));
		detailIntent.putExtra("phone", singleCard.optString("phone"));
		detailIntent.putExtra("orgName", singleCard.optString("orgName"));
		startActivity(detailIntent);
    }
    
	/**
	 * True for any non-null string of at least one character, so a single space counts as
	 * non-empty.
	 */
	public boolean isNonEmpty(String response){
		return response!=null && !response.equals("") &&response.length()>0;
	}
    
	/**
	 * Converts stored groups to Label objects, with the group id as name and the group name as
	 * value. When nothing is stored, parsing the empty string throws and an empty list is
	 * returned.
	 */
	public List readGroups(){
		List result=null;
		try{
			result=new ArrayList();
			String responseResult=SharedPrefsUtil.getString(this, "saveGroupName", "saveGroupName", "");
			JSONArray jsonArr=new JSONArray(responseResult);
			for(int j=0;j<jsonArr.length();j++){
				Label label=new Label();
				label.setName(jsonArr.getJSONObject(j).optString("id"));
				label.setValue(jsonArr.getJSONObject(j).optString("name"));
				result.add(label);
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
		return result;
    }
    
	/**
	 * An out-of-range position throws before the request, so nothing is sent; otherwise
	 * removeNameCard gets the group id, the shared token, handler and the value 3.
	 */
	public void deleteGroup(int position){
		try{
			selectedGroupId=groupArray.getJSONObject(position).optString("id");
			selectedGroupName=groupArray.getJSONObject(position).optString("name");
    		ContactsApi.removeNameCard(selectedGroupId, Validate.token, handler, 3);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends {id: groupId, name: newGroupName} to the stored array without a duplicate check, so
	 * an id saved twice appears twice. The preference is written first, then the list is rebuilt
	 * and groupArray replaced so later position lookups match the new rows.
	 */
	public void addGroup(String groupId){
		try{
    		JSONObject newGroup=new JSONObject();
    		newGroup.put("id", groupId);
    		newGroup.put("name", newGroupName);
    		String result=SharedPrefsUtil.getString(this,"saveGroupName", "saveGroupName", "");
    		JSONArray selectedArray;
    		if (isNonEmpty(result)){
    			selectedArray=new JSONArray(result);
    		}else{
    			selectedArray=new JSONArray();
    		}
    		selectedArray.put(newGroup);
    		SharedPrefsUtil.putString(this, "saveGroupName", "saveGroupName", selectedArray.toString());
			groupList.setAdapter(new GroupNameCardAdapter(this,selectedArray));
			groupList.setOnItemClickListener(groupClickListener);
			groupList.setOnItemLongClickListener(groupLongClickListener);
			groupArray = selectedArray;
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	public void uploadCards(){
		String defaultGroupId=SharedPrefsUtil.getString(this, "defaultGroupId", "defaultGroupId", "");
		// Short payloads are skipped; for example an empty JSON array "[]" has 2 characters and
		// sends nothing, and no progress is shown.
		if (cardData.length() > 10) {
			Log.i("tu", "into post");
			showProgress("正在将新的名片同步到云端...");
			ContactsApi.addCardPersons(defaultGroupId, cardData, 5, handler);
		}
	}
	
	/**
	 * Replaces top bar, tab and background images with theme drawables; it touches allCardButton,
	 * groupCardButton and searchBar, so initViews must have run first.
	 */
	public void applyTheme(){
		LinearLayout linear = (LinearLayout) findViewById(R.id.linear);
		ContactsApi.applyThemeColors(this, searchBar, null, null, null, null);
        ((RelativeLayout)findViewById(R.id.top_bar)).setBackgroundDrawable(CrashApplication.dingIcon);
    	allCardButton.setBackgroundDrawable(CrashApplication.allBtPress);
    	groupCardButton.setBackgroundDrawable(CrashApplication.groupFenzu);
    	ContactsApi.applyThemeBackground(this,null, linear);
	}
	
	public void applyThemeIfNeeded(){
		// With no stored theme the empty default differs from the compared name, so applyTheme
		// runs.
		String themeName = SharedPrefsUtil.getString(BusinessCard.this, "whichThemeINeed", "whichThemeINeed", "");
		if(!themeName.equals("jingdianzhuti")){
			applyTheme();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.all_name_card:{
				showAllCards();
				break;
			}
			case R.id.group_name_card:{
				showGroups();
				break;
			}
			case R.id.creat_card_group:{
				// A group created from this button is passed group id "0", no cards and flag 1.
				showAddGroupDialog("0", null, 1);
				break;
			}
			default:
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name_card);
		// Order matters: the views must exist before uploadCards and before applyThemeIfNeeded
		// touches the tab buttons.
		initViews();
		uploadCards();
		applyThemeIfNeeded();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Reloads groups on every resume so changes saved to preferences while away show up; on
		// first start this repeats the load done in initViews.
		groupList = (ListView) findViewById(R.id.business_card_group_list);
		groupArray = loadGroupList(groupList);
		groupList.setOnItemClickListener(groupClickListener);
		groupList.setOnItemLongClickListener(groupLongClickListener);
	}
}
