/*
 * Loads one page of department rows from ContactDatabase on a background thread and appends it to
 * the shared AllDept.topDepts array on the UI thread. The AllDept instance's isPaged flag picks
 * the query, and its allLoaded flag is true while a load runs and after an empty page, false after
 * a non-empty one.
 */
package com.belrebex.txl.alldepartment;

import android.os.AsyncTask;
import android.util.Log;

import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.GroupMemberAdapter;

import org.json.JSONArray;

class DeptLoadTask extends AsyncTask {

	final AllDept dept;

	DeptLoadTask(AllDept dept) {
		this.dept = dept;
	}

	protected JSONArray loadDepartments(Integer... params) {
		int lastOne = params[0];
		JSONArray result = new JSONArray();
		if (this.dept.isPaged) {
			result = ContactDatabase.getUsersInDeptPaged(
					AllDept.currentDeptId, lastOne);
		} else {
			result = ContactDatabase.getDeptContactsPage(
					AllDept.currentDeptId, lastOne);
		}
		Log.i("q", "result.length()=" + result.length());
		return result;
	}

	protected void applyResult(JSONArray result) {
		super.onPostExecute(result);

		if (result.length() != 0) {
			for (int i = 0; i < result.length(); i++) {
				try {
					AllDept.topDepts.put(result.get(i));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The first non-empty page creates the list adapter and attaches it; later pages
			// re-point the static member list and refresh the existing adapter.
			if (this.dept.userListAdapter == null) {
				this.dept.userListAdapter = new GroupMemberAdapter(
						this.dept.context, AllDept.topDepts, this.dept.isPaged, false);
				this.dept.listViewTwo.setAdapter(this.dept.userListAdapter);
			}
			else {
				GroupMemberAdapter.members = AllDept.topDepts;
				this.dept.userListAdapter.notifyDataSetChanged();
			}
			this.dept.allLoaded = false;
		} else {
			this.dept.allLoaded = true;
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadDepartments((Integer) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		applyResult((JSONArray) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.dept.allLoaded = true;
	}
}
