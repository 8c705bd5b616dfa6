package com.belrebex.txl.group;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.search.SearchIndexer;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//搜索界面
public class SearchStaffForAddMember extends BaseActivity {
	ListView searchList;
	EditText searchInput;
	JSONArray selectedArray;
	List memberList;
	Button backButton;
	SearchIndexer searchAdapter = null;
	/**
	 * A public string field that starts as "0"; nothing in this class reads it.
	 */
	public String mode = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_search_group_add);
        
    		
    	searchList = (ListView)findViewById(R.id.searchDeptList);
        searchInput = (EditText)findViewById(R.id.inputSearch_two);
       
        searchInput.addTextChangedListener(textWatcher);
        //搜索结果测列表
        searchList.setOnItemClickListener(itemClickListener);
        
        backButton = (Button)findViewById(R.id.qianhuanback);
        searchAdapter = new SearchIndexer();
        backButton.setOnClickListener(backClickListener);
		selectedArray = new JSONArray();
		memberList = new ArrayList();
		applyThemeIfNeeded();
	}
	
	/**
	 * 获取已选组员的ID列表
	 */
	public List getSelectedIds() {
		List selectedIds = new ArrayList();
		try {
			for (int i = 0; i < GroupChosenMember.chosenArray.length(); i++) {
				selectedIds
						.add(GroupChosenMember.chosenArray.getJSONObject(i).optInt(
								"id"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return selectedIds;

	}
	/**
	 * 点击搜索结果列表
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		

		@SuppressLint("ShowToast")
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// The clicked position in the search results is also used to set the selection in
			// GroupAddMember's full list.
			GroupAddMember.listView.setSelection(arg2);
		
			GroupAddMember.selectedDepts.removeAllViews();
			try {
				JSONObject json= searchAdapter.searchArray.getJSONObject(arg2);
				String name = json.getString("shortName");
				// getString throws when "phone" is absent; the catch then skips adding the member
				// but still finishes the activity.
				String phone = json.getString("phone");
				if(phone.equals("")){
					showToast("未录入号码");
				}else{
					JSONObject params = new JSONObject();
					params.put("name", name);
					params.put("phone",phone);
					params.put("id", json.getInt("id"));
					GroupAddMember.chosenArray.put(params);
					String positionall = json.getString("pinyin");
					// An empty pinyin string throws StringIndexOutOfBoundsException here, which
					// the JSONException catch does not handle.
					char ch = positionall.charAt(0);
					 // Uses the selected-views child count minus one after removeAllViews, which
					 // gives -1.
					 GroupAddMember.alphaIndexer.put(String.valueOf(ch), GroupAddMember.selectedDepts.getChildCount()-1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			finish();
			
		}
	};

	/**
	 * 搜索框的监听，获取搜索框中的内容，每次更新时都要调用搜索函数
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String text = s.toString();
			// An empty query brings back the alphabet index and full list; any other text shows
			// only the search results.
			if (text.equals("")) {
				GroupAddMember.alpha.setVisibility(View.VISIBLE);
				GroupAddMember.listView.setVisibility(View.VISIBLE);
				searchList.setVisibility(View.GONE);
			} else {
				GroupAddMember.alpha.setVisibility(View.GONE);
				GroupAddMember.listView.setVisibility(View.GONE);
				searchList.setVisibility(View.VISIBLE);
				// Passes the ids that are already chosen to the search.
				List selectedIds = getSelectedIds();
				//直接对联系人列表进行搜索
				searchAdapter.search(GroupAddMember.contactSearcher
						.searchStaff(text, selectedIds));
				searchList.setAdapter(searchAdapter);
			}
		}

	};

	/**
	 * 点击左键返回
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}

	};

	public void applyTheme() {
		((RelativeLayout) this.findViewById(R.id.relativeLayout)).setBackgroundDrawable(CrashApplication.z);
		backButton.setBackgroundDrawable(CrashApplication.d);
		ContactsApi.applyThemeBackground(this,(RelativeLayout)findViewById(R.id.rela), null);

	}

	public void applyThemeIfNeeded() {
		String type = SharedPrefsUtil.getString2(this, "whichThemeINeed", "whichThemeINeed", "");
		if(!type.equals("jingdianzhuti")){
			applyTheme();
		}
	}
}
