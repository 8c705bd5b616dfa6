/*
 * Matches the numbers saved under cellPhonesNeedSend against the local contact index and the
 * name-card table and lists the hits, together with stored call_record rows, in a MatchingAdapter.
 * onCreate runs initViews, which fills contacts and unmatchedPhones and clears the saved numbers,
 * then writes contacts into call_record through saveCallRecords, and then startMatch sends the
 * unmatched numbers to ContactsApi.checkNameCards with reply code 1 to matchHandler. onResume
 * replaces the list with the call_record table after ContactUtils.distinctMembers.
 */
package com.belrebex.txl.icenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.Validate;
import com.belrebex.txl.adapter.MatchingAdapter;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.search.SearchIndexer;
import com.belrebex.txl.utils.AddressBookLogger;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能匹配
 * 
 */
public class IntelligentMatching extends BaseActivity {

	ListView				matchList		= null;

	/**
	 * Receives the reply to the checkNameCards request made in startMatch.
	 */
	Handler matchHandler=new MatchingMessageHandler(this);

	/**
	 * Comma-terminated string of numbers with no local match, e.g. "111,222,"; when empty, nothing
	 * is sent to the server.
	 */
	private String			unmatchedPhones	= "";

	static final AddressBookLogger logger=AddressBookLogger.getInstance();
	private MatchingAdapter			matchAdapter;
	private TextView				titleView		= null;
	private Button					leftButton		= null;

	private JSONArray				contacts		= null;
	private SearchIndexer	contactSearcher	= new SearchIndexer();

	SQLiteDatabase database = null;

	private void initViews() {

		try {

			contacts = new JSONArray();

			titleView = (TextView) findViewById(R.id.tvTitle);
			titleView.setText("智能匹配");

			matchList = (ListView) findViewById(R.id.list_match);

			// collectMatches and addCallRecords both append to the same contacts array, which the
			// adapter then shows.
			unmatchedPhones = collectMatches(contacts);

			addCallRecords(contacts);

			matchAdapter = new MatchingAdapter(this, contacts);
			matchList.setAdapter(matchAdapter);

			// Cleared only after collectMatches has read it, so each pending number is matched
			// once.
			SharedPrefsUtil.putString(this,"cellPhonesNeedSend","cellPhonesNeedSend","");

			leftButton = (Button) findViewById(R.id.btnLeft);
			leftButton.setOnClickListener(new MatchingBackClickListener(this));

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Splits the pending string on commas, removes duplicates and walks the numbers from last to
	 * first. A contact-index hit wins: it is listed with group "NoGroup" and an org name taken
	 * from the saved org name or the top department, depending on the org count. Otherwise a
	 * name-card hit is listed with the card's own name, phone, org and group. Numbers with neither
	 * are added to the returned string.
	 */
	public String collectMatches(JSONArray contacts) throws JSONException {

		SharedPreferences preferences=getSharedPreferences("orgVersion", Context.MODE_PRIVATE);
		Map<String, ?> orgs=preferences.getAll();
		String phonesNeedSend=SharedPrefsUtil.getString(this,"cellPhonesNeedSend","cellPhonesNeedSend","");
		String unmatchedPhones = "";

		JSONObject matchedJsonObject=null;

		// An empty saved string splits into one empty element, which the check below skips, so
		// contacts stays empty.
		String   splitPhones[]=phonesNeedSend.split(",");
		String[]phones=dedupe(splitPhones);

		//逆向遍历号码
		for (int index = phones.length-1; index >-1 ; index--) {

			if (phones[index] != null &&!phones[index].equals("")&&phones[index].length()>0) {
				
				String orgName = "";
				String username = "";

				//本地搜索联系人或是名片夹
				JSONArray memberArray = contactSearcher.search(phones[index], "000");
				JSONObject card=ContactDatabase.getCardByPhone(phones[index]);

				if (memberArray.length() ==0&&card.length()==0) {

					// contains is a substring test on the whole string built so far.
					if (!unmatchedPhones.contains(phones[index])) {
						unmatchedPhones += phones[index] +",";
					}

				} else if(memberArray.length()>0) {

					matchedJsonObject = memberArray.getJSONObject(0);
					username = matchedJsonObject.optString("name");
					String phone=phones[index];
					if (orgs.size() == 1) {

						orgName=SharedPrefsUtil.getString(this, "orgName", "orgName", "");
					} else if (orgs.size() > 1) {

						orgName=ContactDatabase.getTopDeptName(matchedJsonObject.optString("deptID"));
					}

					JSONObject object=new JSONObject();
					object.put("name", username);
					object.put("orgName", orgName);
					object.put("phone", phone);
					object.put("group", "NoGroup");

					contacts.put(object);
				}else if(card.length()>0){

					String matchedName=card.optString("fullname");
					String matchedNumber=card.optString("phone");
					String cardGroup=card.optString("group");
					String cardOrgName=card.optString("orgName");

					JSONObject object=new JSONObject();
					object.put("name", matchedName);
					object.put("phone", matchedNumber);
					object.put("orgName", cardOrgName);
					object.put("group", cardGroup);

					contacts.put(object);
				}
			}
		}
		return unmatchedPhones;
	}

	/**
	 * Does nothing when every number matched locally, so no progress dialog is shown.
	 */
	public void startMatch() {

		if (!unmatchedPhones.equals("")) {

			showProgress("正在进行匹配");
			ContactsApi.checkNameCards(unmatchedPhones, Validate.token, matchHandler, 1);
		}
	}
	
	/**
	 * remove the duplicate phone numbers
	 * @param phones
	 * @return
	 */
	public String[] dedupe(String[] phones) {

		Set<String> set = new HashSet<String>();
		for (String phone : phones) {
			set.add(phone);
		}
		List<String> list = new ArrayList<String>(set);
		String[] result = new String[list.size()];
		for (int index = 0; index < list.size(); index++) {
			result[index]=list.get(index);
		}
		return result;
	}
	
	public void applyTheme(){

		RelativeLayout topBar = (RelativeLayout)findViewById(R.id.topbar);
		topBar.setBackgroundDrawable(CrashApplication.dingIcon);
		leftButton.setBackgroundDrawable(CrashApplication.backBt);
        ContactsApi.applyThemeBackground(this, (RelativeLayout) findViewById(R.id.rela), null);
	}

	/**
	 * Inserts entries from last to first as call_record rows; missing fields arrive as "" from
	 * optString.
	 */
	public void saveCallRecords(JSONArray contacts){
		try {
			for (int i=contacts.length()-1;i>-1;i--){
				JSONObject contactsObj=contacts.getJSONObject(i);
				String phone=contactsObj.optString("phone");
				String name=contactsObj.optString("name");
				String orgName=contactsObj.optString("orgName");
				String cardGroup=contactsObj.optString("group");
				ContactDatabase.insertCardRecord(name,phone,orgName,cardGroup,"","call_record");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void applyThemeIfNeeded(){

		if (!SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "").equals("jingdianzhuti")) {

			applyTheme();
		}
	}
	/**
	 * A row is added only if its phone string does not appear anywhere in the current JSON text of
	 * contacts; the text is rebuilt on each pass, so rows added earlier in the loop count too.
	 */
	public void addCallRecords(JSONArray contacts) throws JSONException {

		JSONArray calledRecords=ContactDatabase.getCardsFromTable("call_record");
		if (calledRecords.length()>0){

			for (int i=calledRecords.length()-1;i>-1;i--){

				String contactsStr=contacts.toString();
				JSONObject calledObject=calledRecords.getJSONObject(i);
				String phone=calledObject.optString("phone");
				if (!contactsStr.contains(phone)){

					contacts.put(calledObject);
				}
			}
		}else {

			return;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intelligent_matching);
		initViews();
		saveCallRecords(contacts);
		startMatch();
		applyThemeIfNeeded();

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Runs after onCreate as well, so the table contents replace the list built in initViews.
		JSONArray calledRecords=ContactDatabase.getCardsFromTable("call_record");
		calledRecords=ContactUtils.distinctMembers(calledRecords);
		matchAdapter = new MatchingAdapter(this, calledRecords);
		matchList.setAdapter(matchAdapter);

	}
}
