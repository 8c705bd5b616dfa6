/*
 * Handles a tap on a member row in a released note's detail. It looks up the member's contact by
 * work cell phone and caches that contact's data for the personal-info screen. It then opens
 * either the personal-info screen or the feedback screen, depending on the member's status.
 */
package com.belrebex.txl.ReleaseNotes;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.department.DeptForSearch;
import com.belrebex.txl.usually.PersonalInfo;

import org.json.JSONException;
import org.json.JSONObject;

class NoteMemberClickListener implements AdapterView.OnItemClickListener {
    final ReleaseNoteDetail detail;

    NoteMemberClickListener(ReleaseNoteDetail releaseNoteDetail) {
        this.detail = releaseNoteDetail;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		try {
			ContactDatabase.matchCount = 0;
			JSONObject member = detail.members.getJSONObject(index);
			String status = member.optString("memberStuta");
			String userName = member.optString("userName");
			String reason = member.optString("reason_note");
			String phone = member.optString("workcellPhone");
			JSONObject user = ContactDatabase.getUserByPhone(phone);
			String userId = user.optString("id");
			// With an empty id the cached depts keep their old value, and Integer.parseInt is
			// never given an empty string.
			if (!userId.equals(""))
				DeptForSearch.cachedDepts = ContactDatabase
						.getContactById(Integer.parseInt(userId));
			// Status readed, unread or empty opens personal info only when a contact id was found.
			// refused opens the feedback screen with the member's reason and phone. Any other
			// status does nothing.
			if (!userId.equals("") && (status.equals("readed") || status.equals("")
					|| status.equals("unread"))) {
				Intent intent = new Intent(detail, PersonalInfo.class);
				detail.startActivity(intent);
			} else if (status.equals("refused")) {
				Intent intent = new Intent(detail, NoteFeedBack.class);
				intent.putExtra("userName", userName);
				intent.putExtra("reason", reason);
				intent.putExtra("phone", phone);
				detail.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
