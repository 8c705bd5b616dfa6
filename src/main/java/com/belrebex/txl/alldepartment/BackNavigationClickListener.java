/*
 * Handles the back button on the department page by picking one of four cases from the current
 * view state. When the first list shows members opened from a department (switch button hidden,
 * title not the root), it restores that department's child list from cachedDepts. When
 * inFlipperPage is set it flips back two pages, and when the second list shows it flips back one.
 * Otherwise it climbs one level using deptCache and the parent id of the listed rows. Each
 * department-list outcome then resyncs the set/cancel usual icons against the "deptid" saved in
 * the "addressbook" preferences.
 */
package com.belrebex.txl.alldepartment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.belrebex.txl.R;
import com.belrebex.txl.contacts.ContactDatabase;

import org.json.JSONArray;
import org.json.JSONException;

class BackNavigationClickListener implements OnClickListener {
	final DeptItemSelectListener	parent;

	BackNavigationClickListener(DeptItemSelectListener parent) {
		this.parent = parent;
	}

	public void onClick(View v) {
		// The hidden switch button on ltListViewOne marks the member-selection state that
		// ShowDeptTreeClickListener enters, since that listener hides the button.
		if (this.parent.dept.viewFlipper.getCurrentView().equals(
				this.parent.dept.findViewById(R.id.ltListViewOne))
				&& !this.parent.dept.deptNameView.getText().toString().equals("所有部门")
				&& this.parent.dept.switchButton.getVisibility() == View.GONE) {
			// 判断是否常用部门，如果是，则显示取消常用按钮，否则显示设为常用按钮,将cancelUsualImage的可见性和setusualImage的可见性相反
			SharedPreferences sp = this.parent.dept.getSharedPreferences("addressbook",
					Context.MODE_PRIVATE);
			String mydeptid = sp.getString("deptid", "");
			// A department equal to the saved usual one shows the cancel icon, any other non-root
			// department shows the set icon, and the root title hides both.
			if (mydeptid.equals(AllDept.currentDeptId)) {
				this.parent.dept.setUsualImage.setVisibility(View.GONE);
				this.parent.dept.cancelUsualImage.setVisibility(View.VISIBLE);
			} else if (!mydeptid.equals(AllDept.currentDeptId)
					&& !this.parent.dept.deptNameView.getText().equals("所有部门")) {
				this.parent.dept.setUsualImage.setVisibility(View.VISIBLE);
				this.parent.dept.cancelUsualImage.setVisibility(View.GONE);
			}
			if (this.parent.dept.deptNameView.getText().equals("所有部门")) {
				this.parent.dept.setUsualImage.setVisibility(View.GONE);
				this.parent.dept.cancelUsualImage.setVisibility(View.GONE);
			}
			AllDept.sendSmsButton.setVisibility(View.GONE);
			// 显示返回按钮和切换按钮
			this.parent.dept.backListButton.setVisibility(View.VISIBLE);
			this.parent.dept.switchButton.setVisibility(View.VISIBLE);
			RelativeLayout dlayout = (RelativeLayout) this.parent.dept
					.findViewById(R.id.relativeLayout1);
			// 显示顶部布局
			dlayout.setVisibility(View.VISIBLE);
			// Re-attaching the department adapter and its item listener undoes the
			// SelectAllAdapter and userItemClickListener that the selection state installed.
			this.parent.dept.adapter = new DeptAdapter(this.parent.dept.context,
					this.parent.dept.cachedDepts);
			this.parent.dept.listViewOne.setAdapter(this.parent.dept.adapter);
			this.parent.dept.listViewOne.setOnItemClickListener(this.parent.dept.deptItemListener);
		} else if (this.parent.dept.inFlipperPage) {
			this.parent.dept.viewFlipper.showPrevious();
			this.parent.dept.viewFlipper.showPrevious();
			// 显示切换按钮
			this.parent.dept.switchButton.setVisibility(View.VISIBLE);
			RelativeLayout dlayout = (RelativeLayout) this.parent.dept
					.findViewById(R.id.relativeLayout1);
			// 显示顶部布局
			dlayout.setVisibility(View.VISIBLE);
			// Cleared so that the next back press falls through to the other cases.
			this.parent.dept.inFlipperPage = false;
		} else if (this.parent.dept.viewFlipper.getCurrentView().equals(
				this.parent.dept.findViewById(R.id.ltListViewTwo))) {
			this.parent.dept.viewFlipper.showPrevious();
		} else {
			try {
				if (AllDept.currentDepts != null && AllDept.currentDepts.length() > 0) {
					// Climbing takes two lookups. The shown rows' parent id is the department
					// whose children are listed, and deptCache maps that id to the sibling list it
					// was chosen from. Example: rows under department 12 give pid 12, deptCache
					// returns the list holding 12, and that list's parent id becomes the new
					// current department.
					String pid = AllDept.findFirstPid(AllDept.currentDepts);
					AllDept.currentDepts = (JSONArray) this.parent.dept.deptCache.get(pid);
					if (AllDept.currentDepts != null && AllDept.currentDepts.length() > 0) {
						String newPid = AllDept.findFirstPid(AllDept.currentDepts);
						AllDept.logger.logInfo("newpid is " + newPid);
						AllDept.currentDeptId = newPid;
						// A parent id of "000" means the top level was reached, so the title
						// returns to the root name and the navigation buttons and usual icons are
						// hidden.
						if (newPid != null && newPid.equals("000")) {
							this.parent.dept.deptNameView.setText("所有部门");
							this.parent.dept.backListButton.setVisibility(View.GONE);
							AllDept.sendSmsButton.setVisibility(View.GONE);
							this.parent.dept.switchButton.setVisibility(View.GONE);
							this.parent.dept.setUsualImage.setVisibility(View.GONE);
							this.parent.dept.cancelUsualImage.setVisibility(View.GONE);
						} else {
							this.parent.dept.deptNameView.setText(ContactDatabase
									.getDeptName(newPid));
							this.parent.dept.backListButton.setVisibility(View.VISIBLE);
							this.parent.dept.switchButton.setVisibility(View.VISIBLE);
							RelativeLayout dlayout = (RelativeLayout) this.parent.dept
									.findViewById(R.id.relativeLayout1);
							// 显示顶部布局
							dlayout.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even if the JSON lookup failed, so the icons follow whatever currentDeptId
			// holds at this point.
			SharedPreferences sp = this.parent.dept.getSharedPreferences("addressbook",
					Context.MODE_PRIVATE);
			String mydeptid = sp.getString("deptid", "");
			AllDept.logger.logDebug("mydeptid===" + AllDept.currentDeptId + "------------" + mydeptid);
			if (mydeptid.equals(AllDept.currentDeptId)) {
				this.parent.dept.setUsualImage.setVisibility(View.GONE);
				this.parent.dept.cancelUsualImage.setVisibility(View.VISIBLE);
			} else if (!mydeptid.equals(AllDept.currentDeptId)
					&& !this.parent.dept.deptNameView.getText().equals("所有部门")) {
				this.parent.dept.setUsualImage.setVisibility(View.VISIBLE);
				this.parent.dept.cancelUsualImage.setVisibility(View.GONE);
			}
			if (this.parent.dept.deptNameView.getText().equals("所有部门")) {
				this.parent.dept.setUsualImage.setVisibility(View.GONE);
				this.parent.dept.cancelUsualImage.setVisibility(View.GONE);
			}
			this.parent.dept.adapter = new DeptAdapter(this.parent.dept.context, AllDept.currentDepts);
			this.parent.dept.listViewOne.setAdapter(this.parent.dept.adapter);
			this.parent.dept.listViewOne.setOnItemClickListener(this.parent.dept.deptItemListener);
		}
	}
}
