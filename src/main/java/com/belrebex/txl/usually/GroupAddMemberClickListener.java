/*
 * Opens GroupAddMember with "where" set to "usual" so that screen is told it was reached from the
 * frequent-contacts list; Usually binds it to its add-many button.
 */
package com.belrebex.txl.usually;

import android.content.Intent;
import android.view.View;

import com.belrebex.txl.group.GroupAddMember;

class GroupAddMemberClickListener implements View.OnClickListener {

	final Usually usually;

	GroupAddMemberClickListener(Usually usually) {
		this.usually = usually;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(usually, GroupAddMember.class);
		intent.putExtra("where", "usual");
		usually.startActivity(intent);
		
	}

}
