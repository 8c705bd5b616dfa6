/*
 * Caches one list row's title, subtitle, avatar and checkbox views so DeptAdapter can rebind a
 * recycled row without repeated lookups.
 */
package com.belrebex.txl.alldepartment;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
	public TextView title;
	public TextView content;
	public ImageView image;
	public CheckBox checkBox;

	final DeptAdapter adapter;

	public ViewHolder(DeptAdapter adapter) {
		this.adapter = adapter;
	}
}
