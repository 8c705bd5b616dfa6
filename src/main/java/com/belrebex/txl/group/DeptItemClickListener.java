/*
 * Records a tapped department row in ShowAllDept: its position becomes selectedIndex and its
 * "deptid" becomes selectedDeptId, the value the set button sends. notifyDataSetChanged then
 * redraws the rows so the check image moves.
 */
package com.belrebex.txl.group;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

class DeptItemClickListener implements AdapterView.OnItemClickListener {
	final ShowAllDept dept;
	private final DeptAdapter adapter;

	DeptItemClickListener(final ShowAllDept dept, final DeptAdapter adapter) {
		this.dept = dept;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		try {
			dept.selectedIndex = position;
			// If the lookup throws, selectedIndex has already changed while selectedDeptId keeps
			// its previous value.
			dept.selectedDeptId = dept.deptArray.getJSONObject(position).optString("deptid");
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
