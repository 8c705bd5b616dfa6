/*
 * Handles server replies for the group-detail screen. arg1 names the request: 1 for adding
 * members, sent by SubmitClickListener, and 2 for removing them, sent by SubmitGroupClickListener.
 * arg2 carries the status code, and the progress indicator is hidden before the status is checked.
 */
package com.belrebex.txl.icenter;

import android.os.Handler;
import android.os.Message;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.adapter.CardListAdapter;
import com.belrebex.txl.alldepartment.DeptAdapter;
import com.belrebex.txl.contacts.ContactDatabase;

class GroupDetailHandler extends Handler {
	final BusinessCardGroupDetail detail;

	GroupDetailHandler(BusinessCardGroupDetail detail) {
		this.detail = detail;
	}

	public void handleMessage(Message msg) {
		switch (msg.arg1) {
			case 1:
				this.detail.hideProgress();
					switch (msg.arg2) {
					case 200:
						this.detail.saveGroupMembers();
						break;
					// A 403 or 500 only shows the failure toast, while any unlisted code also
					// switches back to the group view.
					case 403:
						this.detail.showToast("添加失败");
						break;
					case 500:
						this.detail.showToast("添加失败");
						break;
					default:
						this.detail.showToast("添加失败");
						this.detail.showGroupView();
						break;
				}
				break;
			case 2:
				this.detail.hideProgress();
					switch (msg.arg2) {
					// On success the list is rebuilt from the local database, and the right button
					// returns to its manage style and action, which ends delete mode.
					case 200:
						this.detail.cardList
								.setAdapter(new CardListAdapter(
										this.detail,
										ContactDatabase.getCardsInGroup(this.detail.groupName)));
						this.detail.cardList
								.setOnItemClickListener(this.detail.cardItemClickListener);
						if (DeptAdapter
								.isDefaultTheme(this.detail))
							this.detail.rightButton
									.setBackgroundDrawable(CrashApplication.manageBt);
						else
							this.detail.rightButton
									.setBackgroundResource(R.drawable.guanlibt);
						this.detail.rightButton
								.setOnClickListener(this.detail.manageClickListener);
						this.detail.deleteFlag = false;
						this.detail.showGroupView();
						break;
					// On failure the list is still rebuilt from the local database, which
					// SelectItemClickListener has already changed, but the button and deleteFlag
					// stay as they are.
					default:
						this.detail.cardList
								.setAdapter(new CardListAdapter(
										this.detail,
										ContactDatabase.getCardsInGroup(this.detail.groupName)));
						this.detail.cardList
								.setOnItemClickListener(this.detail.cardItemClickListener);
						this.detail.showGroupView();
						break;
				}
				break;
		}
	}
}
