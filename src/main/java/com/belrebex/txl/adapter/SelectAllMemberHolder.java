/*
 * Holds the checkbox and two text views of one select-all list row, looked up once at inflation by
 * SelectAllMemberAdapter.
 */
package com.belrebex.txl.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

public final class SelectAllMemberHolder {
	public TextView cardNameView;
    public TextView orgNameView;
    public CheckBox checkBox;
    final SelectAllMemberAdapter adapter;
    public SelectAllMemberHolder(SelectAllMemberAdapter adapter) {
    	this.adapter = adapter;
    }
}
