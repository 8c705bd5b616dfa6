package com.belrebex.txl.utils;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one group-member row's child views; GroupMemberAdapter stores it as the row view's tag
 * and reads it back when the row is recycled.
 */
public final class GroupMemberViewHolder {
	public TextView titleView;
	public TextView cellView;
	public TextView contentView;
	public TextView phoneTitleView;
	public ImageView avatarView, deleteButton;
	public CheckBox checkBox;

	final GroupMemberAdapter adapter;
	public GroupMemberViewHolder(GroupMemberAdapter adapter) {
		this.adapter = adapter;
	}

}
