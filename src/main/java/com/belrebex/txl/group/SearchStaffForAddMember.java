/*
 * Search screen for picking staff to add to a group. Each edit of the search box goes to
 * StaffSearchTextWatcher, taps on results go to StaffSearchItemClickListener, and the back button
 * goes to StaffSearchBackClickListener. Each of these holds this activity. getSelectedIds reads
 * the ids already chosen from the static GroupChosenMember.chosenArray. selectedArray and
 * memberList start empty in onCreate.
 */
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
	List<Integer> memberList;
	Button backButton;
	SearchIndexer searchAdapter = null;
	public String mode = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_search_group_add);
        
    		
    	searchList = (ListView)findViewById(R.id.searchDeptList);
        searchInput = (EditText)findViewById(R.id.inputSearch_two);
       
        // The listener fields are set by field initializers when the activity is constructed, so
        // they are already non-null when onCreate registers them.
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
			// optInt turns numeric strings into ints and gives 0 for a missing id, so
			// [{"id":3},{"id":"9"}] yields [3, 9]. A JSONException stops the loop and returns the
			// ids gathered so far.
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
	private AdapterView.OnItemClickListener itemClickListener = new StaffSearchItemClickListener(this);

	/**
	 * 搜索框的监听，获取搜索框中的内容，每次更新时都要调用搜索函数
	 */
	private TextWatcher textWatcher = new StaffSearchTextWatcher(this);

	/**
	 * 点击左键返回
	 */
	private View.OnClickListener backClickListener = new StaffSearchBackClickListener(this);

	public void applyTheme() {
		this.findViewById(R.id.relativeLayout).setBackgroundDrawable(CrashApplication.dingIcon);
		backButton.setBackgroundDrawable(CrashApplication.backBt);
		ContactsApi.applyThemeBackground(this,(RelativeLayout)findViewById(R.id.rela), null);

	}

	public void applyThemeIfNeeded() {
		String type = SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "");
		// Any stored value other than this one, including the empty default, applies the custom
		// background and back button.
		if(!type.equals("jingdianzhuti")){
			applyTheme();
		}
	}
}
